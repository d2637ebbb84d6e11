/*
 * Stand-in for AMapLocationClient of the AMap location service (com.amap.api:location), which no
 * registry serves. There is no location service here: startLocation reports, on the main looper,
 * one fix whose city and area code come from the system properties "amap.city" and
 * "amap.adcode" (default 南京市 / 320100, the city the app itself falls back to).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, unlike the AMap client, which applies it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(new AMapLocation(System.getProperty("amap.city", "南京市"),
                        System.getProperty("amap.adcode", "320100"), 0, "success"));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
