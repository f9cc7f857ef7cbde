// Stand-in for the Downjoy game-centre SDK (a sign-in and billing service that can't be had here).
package com.downjoy;

public class LoginInfo {
    private final String umid;
    private final String token;

    LoginInfo(String umid, String token) {
        this.umid = umid;
        this.token = token;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }
}
