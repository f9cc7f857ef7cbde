package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.plugin.Presenter.a.PayView;
import com.bramelio.plugin.a.EnvironmentScan;
import com.bramelio.plugin.b.b.PayRequestTask;
import com.bramelio.plugin.b.b.a.PayResult;
import com.bramelio.plugin.c.a.PluginConfig;
import com.bramelio.plugin.d.PayPresenter;
import com.bramelio.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;

/**
 * Entry point for a pay request. The activity, the dialog and the presenter are held in static
 * fields, so a second call replaces the state of the first.
 */
public final class a implements PayView {
    private static Activity activity = null;
    private static ProgressDialog loading = null;
    private static PayPresenter presenter = null;

    public static void a(Activity context, String payInfo) {
        PluginConfig.getInstance().setContext(context.getApplicationContext()).getPayServerUrl();
        activity = context;
        // A dialog set through setPayLoading is reused while it belongs to this activity. One is
        // built when none is set, for example after the WeChat branch clears it, or when the
        // dialog was built on another activity.
        if (null == loading || ((ContextWrapper) loading.getContext()).getBaseContext() != context) {
            loading = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        loading.setMessage("支付安全环境扫描");
        EnvironmentScan.scan(activity.getApplicationContext());
        presenter = new PayPresenter(new a(), loading);
        // For example, "a=1" is sent as "a=1&funcode=B001&deviceType=01".
        String value = payInfo + "&funcode=B001&deviceType=01";
        new PayRequestTask(presenter, 1, presenter.loading).execute(value);
    }

    public static void setPayLoading(ProgressDialog loading) {
        a.loading = loading;
    }

    @Override // com.bramelio.plugin.Presenter.a.PayView
    public final void onPayResult(PayResult payResult) {
        loading.dismiss();
        String status = payResult.status;
        // Statuses "01" and "02" only forward the error code and message. The result map is not
        // read on this path.
        if (status.equals("01") || status.equals("02")) {
            Intent notifyIntent = new Intent(activity, WeChatNotifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("errorCode", payResult.errorCode);
            bundle.putString("respMsg", payResult.errorMsg);
            notifyIntent.putExtras(bundle);
            activity.startActivityForResult(notifyIntent, 0);
            return;
        }
        String payChannelType = payResult.fields.get("payChannelType");
        String orderNo = payResult.fields.get("mhtOrderNo");
        String appId = payResult.fields.get("appId");
        String payVoucher = payResult.fields.get("payVoucher");
        // Only channel type "13" starts an activity. Any other channel ends here after the dialog
        // is dismissed.
        if (payChannelType.equals("13")) {
            // Cleared so the next call builds a dialog on the activity current at that time.
            loading = null;
            Intent wechatPayIntent = new Intent(activity, WeChatNotifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("appId", appId);
            bundle.putString("mhtOrderNo", orderNo);
            bundle.putString("payVoucher", payVoucher);
            wechatPayIntent.putExtras(bundle);
            activity.startActivityForResult(wechatPayIntent, 0);
        }
    }
}
