package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.plugin.b.b.b_2;
import com.bramelio.plugin.d.a_2;
import com.bramelio.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;

import java.util.HashMap;

/**
 * Entry point for a pay request. The activity, the dialog and the listener are held in static
 * fields, so a second call replaces the state of the first.
 */
public final class a implements com.bramelio.plugin.Presenter.a.a {
    private static Activity b = null;
    private static ProgressDialog a_4 = null;
    private static a_2 c = null;

    public static void a(Activity context, String payInfo) {
        com.bramelio.plugin.c.a.a.e().b(context.getApplicationContext()).f();
        a.b = context;
        // A dialog set through setPayLoading is reused while it belongs to this activity. One is
        // built when none is set, for example after the WeChat branch clears it, or when the
        // dialog was built on another activity.
        if (null == a.a_4 || ((ContextWrapper) a.a_4.getContext()).getBaseContext() != context) {
            a.a_4 = new ProgressDialog(a.b, 3);
        }
        a.a_4.setMessage("支付安全环境扫描");
        com.bramelio.plugin.a.a.a(a.b.getApplicationContext());
        a.c = new a_2(new a(), a.a_4);
        // For example, "a=1" is sent as "a=1&funcode=B001&deviceType=01".
        String value = payInfo + "&funcode=" + "B001" + "&deviceType=" + "01";
        new b_2(a.c, 1, a.c.a).execute(new String[]{value});
    }

    public static void setPayLoading(ProgressDialog loading) {
        a.a_4 = loading;
    }

    @Override // com.bramelio.plugin.Presenter.a.a
    public final void a(com.bramelio.plugin.b.b.a.a payResult) {
        a.a_4.dismiss();
        String status = payResult.z;
        // Statuses "01" and "02" only forward the error code and message. The result map is not
        // read on this path.
        if (status.equals("01") || status.equals("02")) {
            String errorCode = payResult.B;
            String errorMsg = payResult.C;
            Activity context = a.b;
            Intent notifyIntent = new Intent(context, WeChatNotifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("errorCode", errorCode);
            bundle.putString("respMsg", errorMsg);
            notifyIntent.putExtras(bundle);
            context.startActivityForResult(notifyIntent, 0);
            return;
        }
        HashMap hashMap = payResult.D;
        String payChannelType = (String) hashMap.get("payChannelType");
        String orderNo = (String) hashMap.get("mhtOrderNo");
        String appId = (String) hashMap.get("appId");
        String payVoucher = (String) hashMap.get("payVoucher");
        // Only channel type "13" starts an activity. Any other channel ends here after the dialog
        // is dismissed.
        if (payChannelType.equals("13")) {
            // Cleared so the next call builds a dialog on the activity current at that time.
            a.a_4 = null;
            Activity context2 = a.b;
            Intent wechatPayIntent = new Intent(context2, WeChatNotifyActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString("appId", appId);
            bundle2.putString("mhtOrderNo", orderNo);
            bundle2.putString("payVoucher", payVoucher);
            wechatPayIntent.putExtras(bundle2);
            context2.startActivityForResult(wechatPayIntent, 0);
        }
    }
}
