/*
 * Stand-in for the message service of the Umeng push SDK (com.umeng.umsdk:push), which no
 * registry serves: PushAgent starts the app's subclass with each message, whose text is the
 * extra MESSAGE_BODY, and onMessage runs on the service's worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public static final String MESSAGE_BODY = "body";

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
