/*
 * Writes one info line to the log with the device model, the Android release and whether an active
 * network is connected. It keeps no state and returns nothing.
 */
package com.bramelio.plugin.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

/**
 * The pay environment scan: it logs what it finds of the device.
 */
public final class EnvironmentScan {
    private static final String TAG = "bramelio";

    public static void scan(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so the null check below
        // reports that case as not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Log.i(TAG, "environment scan: model " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", network connected " + (network != null && network.isConnected()));
    }
}
