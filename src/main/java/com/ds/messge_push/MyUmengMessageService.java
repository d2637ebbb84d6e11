package com.ds.messge_push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ds.util.Logger;
import com.google.gson.Gson;
import com.umeng.message.UmengMessageService;

/**
 * Receives the push messages (JSON of a MessagePushBean) and hands each new one to
 * MessagePushUtils; a message whose record id was seen within the last ten minutes is dropped.
 */
public class MyUmengMessageService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra(MESSAGE_BODY);
        Logger.info("Umeng", "push message=" + body);
        // Any exception, including malformed JSON from Gson, is only logged so one bad message
        // cannot crash the service.
        try {
            MessagePushBean bean = new Gson().fromJson(body, MessagePushBean.class);
            // A message without a record id or a type is dropped without a log line.
            if (bean == null || TextUtils.isEmpty(bean.getRecordId()) || bean.getMessageType() == null) {
                return;
            }
            if (MessagePushUtils.contains(bean.getRecordId())) {
                Logger.info("Umeng", "repeated push message dropped: " + bean.getRecordId());
                return;
            }
            MessagePushUtils.dealMessage(bean);
        } catch (Exception e) {
            Logger.error("Umeng", "push message not handled: " + e);
        }
    }
}
