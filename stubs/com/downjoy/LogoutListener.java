// Stand-in for the Downjoy game-centre SDK (a sign-in and billing service that can't be had here).
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String message);
}
