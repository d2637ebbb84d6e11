package com.ds.net.bean.shuaishou;

/**
 * Login answer of the order platform: the token later uploads send.
 */
public class LoginResult {

    /**
     * Null when the answer carries no token.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
