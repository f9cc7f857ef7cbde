package com.bramelio.plugin.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The plug-in's state: the application context and the pay server's address, which the app's
 * manifest gives as the meta-data BRAMELIO_PAY_SERVER.
 */
public final class a {
    private static a instance;
    private Context context;
    private String payServerUrl;

    public static synchronized a e() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public a b(Context context) {
        this.context = context;
        return this;
    }

    /**
     * @return the pay server's address, read from the manifest once
     */
    public String f() {
        if (this.payServerUrl == null) {
            try {
                this.payServerUrl = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("BRAMELIO_PAY_SERVER");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.payServerUrl;
    }
}
