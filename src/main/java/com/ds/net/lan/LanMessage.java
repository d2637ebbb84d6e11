/*
 * Defines the envelope that devices exchange on the local network. It carries an integer type
 * taken from the constants below, a payload already encoded as JSON text, a transport tag that
 * defaults to UDP, and an id built from the sender's IP address and the current time.
 */
package com.ds.net.lan;

import com.ds.util.IpUtils;

public class LanMessage {
    //同步播放
    public static final int TYPE_SYNC_PLAY = 1;
    public static final int TYPE_MARQUEE = 3;
    //音量控制
    public static final int TYPE_VOLUME_CONTROL = 4;
    //音量减
    public static final int TYPE_VOLUME_REDUCE = 5;
    //音量加
    public static final int TYPE_VOLUME_INCREASE = 6;
    //检查授权
    public static final int TYPE_CHECK_AUTH = 8;
    //搜索设备
    public static final int TYPE_SEARCH = 9;
    //搜索回应
    public static final int TYPE_SEARCH_BACK = 10;
    //呼叫
    public static final int TYPE_CALLING = 11;
    //呼叫回应
    public static final int TYPE_CALLING_BACK = 12;
    //开启语音
    public static final int TYPE_RECODE_START = 13;
    //停止语音
    public static final int TYPE_RECODE_STOP = 14;
    //开启回应
    public static final int TYPE_RECODE_START_BACK = 15;
    //语音对讲传输语音
    public static final int TYPE_RECODE_DATA = 16;
    //语音对讲传输语音回应
    public static final int TYPE_RECODE_DATA_BACK = 17;
    //停止语音回应
    public static final int TYPE_RECODE_STOP_BACK = 18;
    //收银呼叫
    public static final int CASHIER_TYPE_CALLING = 20;

    public static final int TYPE_SWITCH_BATCH = 101;
    public static final int TYPE_PLAY_BATCH_SYNC = 102;


    /**
     * Values for pro; receivers compare against these, and MarqueeController drops any marquee
     * message tagged TCP.
     */
    public static final String PRO_UDP = "udp";
    public static final String PRO_TCP = "tcp";

    public byte[] dataQueue;
    public int type;
    public String messageId;
    public String message;
    public String pro = PRO_UDP;
    public int devicePosition;

    public String ip;

    private LanMessage() {
    }

    public LanMessage(int type, Object message) {
        this.type = type;
        this.messageId = IpUtils.ipAddress + System.currentTimeMillis();
        // The payload is kept as JSON text, so receivers must parse it back with the matching
        // class, as MarqueeController does with its Message.
        this.message = LanMessenger.gson.toJson(message);
    }

}
