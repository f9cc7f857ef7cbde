package com.bramelio.plugin.Presenter.a;

/**
 * The view of a pay request: it takes the pay server's answer.
 */
public interface a {
    void a(com.bramelio.plugin.b.b.a.a payResult);
}
