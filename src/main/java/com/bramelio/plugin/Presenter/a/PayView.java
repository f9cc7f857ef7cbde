/*
 * Receives each pay server answer after the presenter hands it on.
 */
package com.bramelio.plugin.Presenter.a;

import com.bramelio.plugin.b.b.a.PayResult;

/**
 * The view of a pay request: it takes the pay server's answer.
 */
public interface PayView {
    /**
     * Called on the main thread with a result that is never null, which may be a network failure
     * result with status "01".
     */
    void onPayResult(PayResult payResult);
}
