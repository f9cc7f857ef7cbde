package com.bramelio.plugin.d;

import android.app.ProgressDialog;

/**
 * The presenter of a pay request: it keeps the view and its loading dialog, and hands the pay
 * server's answer to the view.
 */
public class a_2 {
    public final ProgressDialog a;
    private final com.bramelio.plugin.Presenter.a.a view;

    public a_2(com.bramelio.plugin.Presenter.a.a view, ProgressDialog loading) {
        this.view = view;
        this.a = loading;
    }

    public void a(com.bramelio.plugin.b.b.a.a payResult) {
        this.view.a(payResult);
    }
}
