/*
 * Stand-in for EZUIKit of the EZVIZ UIKit SDK (com.ezvizuikit.open), a vendor camera SDK that no
 * registry serves: keeps the app key and access token the app sets.
 */
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application application, String key) {
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
