/*
 * Stand-in for the registration callback of the Umeng push SDK (com.umeng.umsdk:push), which no
 * registry serves: PushAgent reports the device token through it.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
