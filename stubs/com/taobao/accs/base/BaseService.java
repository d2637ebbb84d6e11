/*
 * Stand-in for com.taobao.accs.base.BaseService of the push SDK family (com.umeng.umsdk), which no
 * registry serves: a plain Service the app's monitor services extend; it binds to nothing.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
