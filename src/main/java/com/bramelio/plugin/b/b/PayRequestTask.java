/*
 * Posts one form-encoded body to the pay server address held by PluginConfig on a background
 * thread. It parses the form-encoded answer into a PayResult and hands that to the PayPresenter on
 * the main thread. The loading dialog is shown before the request starts. Any exception is turned
 * into a result with status "01" instead of being thrown, so the presenter receives exactly one
 * result for each task that runs.
 */
package com.bramelio.plugin.b.b;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.bramelio.plugin.b.b.a.PayResult;
import com.bramelio.plugin.c.a.PluginConfig;
import com.bramelio.plugin.d.PayPresenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * A request to the pay server: the loading dialog shows while the form is posted, and the
 * form-encoded answer goes to the presenter on the main thread.
 */
public class PayRequestTask extends AsyncTask<String, Void, PayResult> {
    private static final String TAG = "bramelio";
    private static final int TIMEOUT_MILLIS = 15000;
    private final PayPresenter presenter;
    /**
     * Used only to label the failure log line.
     */
    private final int requestType;
    private final ProgressDialog loading;

    public PayRequestTask(PayPresenter presenter, int requestType, ProgressDialog loading) {
        this.presenter = presenter;
        this.requestType = requestType;
        this.loading = loading;
    }

    @Override
    protected void onPreExecute() {
        this.loading.show();
    }

    @Override
    protected PayResult doInBackground(String... forms) {
        PayResult payResult = new PayResult();
        try {
            // The address comes from the PluginConfig singleton, so setContext must have been
            // called on it before the task runs.
            HttpURLConnection connection = (HttpURLConnection) new URL(PluginConfig.getInstance().getPayServerUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // Only the first argument is sent, so execute must be given the whole body already
            // encoded, for example "a=1&b=2".
            out.write(forms[0].getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            connection.disconnect();
            // Each "&"-separated pair is split at its first '=' and both halves are URL-decoded.
            // For example, "status=00&respMsg=ok%21" gives status "00" and respMsg "ok!". A pair
            // with no '=' or with a leading '=' (eq <= 0) is skipped, and a repeated key
            // overwrites the earlier one.
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    payResult.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            // A key missing from the answer leaves its field null; the answer's respMsg becomes
            // errorMsg.
            payResult.status = payResult.fields.get("status");
            payResult.errorCode = payResult.fields.get("errorCode");
            payResult.errorMsg = payResult.fields.get("respMsg");
        } catch (Exception e) {
            Log.e(TAG, "request " + this.requestType + " failed", e);
            payResult.status = "01";
            payResult.errorCode = "network";
            payResult.errorMsg = String.valueOf(e);
        }
        return payResult;
    }

    @Override
    protected void onPostExecute(PayResult payResult) {
        this.presenter.onPayResult(payResult);
    }
}
