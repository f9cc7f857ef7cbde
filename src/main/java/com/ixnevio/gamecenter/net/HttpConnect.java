/*
 * Each call starts a new thread that sends a POST with an empty body and reads the answer as UTF-8
 * text. The text, or null after any exception, goes to the CallBack on the main looper. Every post
 * is followed by exactly one callback. Concurrent posts may answer in any order.
 */
package com.ixnevio.gamecenter.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts to a URL off the main thread and hands the answer's body, or null on a failure, to the
 * callback on the main thread.
 */
public class HttpConnect {
    private static final String TAG = "HttpConnect";
    private static final int TIMEOUT_MILLIS = 15000;

    public void post(final String url, final CallBack callBack) {
        // Bound to the main looper, so the callback runs on the main thread whatever thread called
        // post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = request(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(result);
                    }
                });
            }
        }).start();
    }

    private static String request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            // Opening and closing the output stream sends an empty body, so all data travels in
            // the URL's query.
            connection.getOutputStream().close();
            // HttpURLConnection throws here for a status of 400 or above, so such answers reach
            // the callback as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "post failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on both the success path and the failure path.
                connection.disconnect();
            }
        }
    }
}
