/*
 * Bus message whose command string names what happened or what to do. Its optional msg stays null
 * when the one-argument constructor is used. The constants are the command values. Receivers
 * compare against them with equals, so each new command needs its own constant and a matching
 * check in the subscriber.
 */
package com.ds.event;

public class NetEvent {
    private String command;
    private String msg;

    public NetEvent(String command) {
        this.command = command;
    }

    public NetEvent(String command, String msg) {
        this.command = command;
        this.msg = msg;
    }

    public String getCommand() {
        return command;
    }

    public String getMsg() {
        return msg;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * NetworkChangeReceiver posts this when an active network is available. MyApplication then
     * registers for push again if no device token is ready yet.
     */
    public static final String NET_AVAILABLE = "NET_AVAILABLE";
    public static final String CHECK_UPDATE = "check_update";
    /**
     * MyApplication posts this as a sticky event once a push device token arrives, so subscribers
     * that register later still receive it.
     */
    public static final String UMENG_TOKEN_INIT = "UMENG_TOKEN_INIT";

    public static final String CLIENT_REGISTER_SUCCESS = "CLIENT_REGISTER_SUCCESS";
    /**
     * MyApplication posts this when the push device token differs from the stored one, so that
     * device information is sent again.
     */
    public static final String CLIENT_INIT_TO_SERVER = "CLIENT_INIT_TO_SERVER";

    public static final String CLIENT_NEW_DEVICE = "CLIENT_NEW_DEVICE";

    public static final String CLIENT_GET_AD = "CLIENT_GET_AD";
    public static final String CLIENT_LOGIN_IN = "CLIENT_LOGIN_IN";
    public static final String CLIENT_LOGIN_IN_RETRY = "CLIENT_LOGIN_IN_RETRY";
    public static final String CLIENT_GET_DEVICE_INFO = "CLIENT_GET_DEVICE_INFO";
    public static final String CLIENT_GET_SNAPSHOT = "CLIENT_GET_SNAPSHOT";
    public static final String CLIENT_GET_VIEW_SNAPSHOT = "CLIENT_GET_VIEW_SNAPSHOT";
    public static final String CLIENT_LOGIN_SUCCESS = "CLIENT_LOGIN_SUCCESS";
    public static final String CLIENT_GET_INSERT_MESSAGE = "CLIENT_GET_INSERT_MESSAGE";

    /**
     * Posted only on the periodic check_network broadcast, not on system connectivity changes.
     */
    public static final String NET_NOT_AVAILABLE = "NET_NOT_AVAILABLE";

}
