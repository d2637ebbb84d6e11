/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.umsdk:push), which no registry serves.
 * register() gives this device a token (made once, kept in the preferences file "umeng_push") and
 * then asks the management server stand-in every few seconds for the messages queued for this
 * device (GET <server>/push/messages?deviceId=..., a JSON array of message texts); each message is
 * handed to the service set with setPushIntentServiceClass. The server is the app's own server
 * address, asked only while that is the stand-in on this machine (127.0.0.1), and the device is the
 * app's device id.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.net.RetrofitManager;
import com.ds.util.device.DeviceControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final long POLL_SECONDS = 5;
    private static PushAgent instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private Class<? extends UmengMessageService> serviceClass;
    private ScheduledExecutorService poller;
    private String token = "";

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null) instance.stop();
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void register(IUmengRegisterCallback callback) {
        // The callback runs outside the lock: it may ask getInstance, which locks the class first.
        synchronized (this) {
            start();
        }
        // Called before register returns, with the token at once; the Umeng SDK reports it later,
        // after registering with its servers.
        callback.onSuccess(token);
    }

    private void start() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String stored = prefs.getString("device_token", "");
        if (stored.isEmpty()) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", stored).apply();
        }
        token = stored;
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "push-stand-in");
                t.setDaemon(true);
                return t;
            });
            poller.scheduleWithFixedDelay(this::poll, POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public String getRegistrationId() {
        return token;
    }

    /** Umeng counts app starts here; the stand-in keeps no statistics. */
    public void onAppStart() {
    }

    private synchronized void stop() {
        if (poller != null) poller.shutdownNow();
        poller = null;
    }

    /** Fetches the queued messages once and starts the message service with each. */
    void poll() {
        if (serviceClass == null) return;
        try {
            HttpUrl base = RetrofitManager.getRetrofit().baseUrl();
            if (!base.host().equals("127.0.0.1") && !base.host().equals("localhost")) return;
            HttpUrl url = base.newBuilder()
                    .addPathSegments("push/messages").addQueryParameter("deviceId", DeviceControl.getDeviceId()).build();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) return;
                JSONArray messages = new JSONArray(response.body().string());
                for (int i = 0; i < messages.length(); i++) {
                    Intent intent = new Intent(context, serviceClass);
                    intent.putExtra(UmengMessageService.MESSAGE_BODY, messages.getString(i));
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "push poll failed: " + e);
        }
    }
}
