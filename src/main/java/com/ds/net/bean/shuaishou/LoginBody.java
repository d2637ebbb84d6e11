package com.ds.net.bean.shuaishou;

/**
 * Login request body of the order platform.
 */
public class LoginBody {

    /**
     * Gson writes these private fields as the request JSON keys.
     */
    private String userName;
    private String password;

    public LoginBody(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
