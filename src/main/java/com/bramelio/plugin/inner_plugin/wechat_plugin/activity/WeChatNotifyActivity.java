/*
 * Finishes as soon as it is created, with RESULT_OK and a result intent that copies every extra of
 * the starting intent. The caller therefore gets back the same voucher fields or error fields it
 * sent.
 */
package com.bramelio.plugin.inner_plugin.wechat_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands what it was started with (appId, mhtOrderNo and payVoucher, or errorCode and respMsg)
 * back to the activity that started it, as its result, and finishes. The WeChat app that would
 * take the voucher is not part of the plug-in.
 */
public class WeChatNotifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
