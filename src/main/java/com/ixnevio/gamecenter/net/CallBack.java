package com.ixnevio.gamecenter.net;

/**
 * Receives the answer of an HttpConnect request on the main thread.
 */
public interface CallBack {
    /**
     * @param pResult the answer's body, or null when the request failed
     */
    void callBack(String pResult);
}
