/*
 * Sits between a PayRequestTask and a PayView. The task calls onPayResult on the main thread, and
 * the answer goes to the view unchanged. The loading dialog is kept in a public field for its
 * callers.
 */
package com.bramelio.plugin.d;

import android.app.ProgressDialog;

import com.bramelio.plugin.Presenter.a.PayView;
import com.bramelio.plugin.b.b.a.PayResult;

/**
 * The presenter of a pay request: it keeps the view and its loading dialog, and hands the pay
 * server's answer to the view.
 */
public class PayPresenter {
    public final ProgressDialog loading;
    private final PayView view;

    public PayPresenter(PayView view, ProgressDialog loading) {
        this.view = view;
        this.loading = loading;
    }

    public void onPayResult(PayResult payResult) {
        this.view.onPayResult(payResult);
    }
}
