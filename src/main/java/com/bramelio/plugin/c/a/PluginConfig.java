/*
 * A process-wide singleton holding the application context and the pay server address. setContext
 * must come before getPayServerUrl, which uses the context on its first successful lookup and
 * returns the cached value after that.
 */
package com.bramelio.plugin.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The plug-in's state: the application context and the pay server's address, which the app's
 * manifest gives as the meta-data BRAMELIO_PAY_SERVER.
 */
public final class PluginConfig {
    private static PluginConfig instance;
    private Context context;
    private String payServerUrl;

    /**
     * Synchronized, so two threads calling it for the first time share one instance.
     */
    public static synchronized PluginConfig getInstance() {
        if (instance == null) {
            instance = new PluginConfig();
        }
        return instance;
    }

    public PluginConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * @return the pay server's address, read from the manifest once
     */
    public String getPayServerUrl() {
        // Only a non-null value is cached, so when the meta-data key is absent the lookup runs
        // again on every call.
        if (this.payServerUrl == null) {
            try {
                this.payServerUrl = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("BRAMELIO_PAY_SERVER");
            } catch (PackageManager.NameNotFoundException e) {
                // The address stays null and null is returned.
                e.printStackTrace();
            }
        }
        return this.payServerUrl;
    }
}
