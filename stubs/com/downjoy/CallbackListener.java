// Stand-in for the Downjoy game-centre SDK (a sign-in and billing service that can't be had here).
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int code, T data);
}
