/*
 * Hotel device helpers: Hisense detection by manufacturer, and a device ID read from the static
 * HotelSystemManager field.
 */
package com.ds.util.device;

import android.os.Build;
import android.text.TextUtils;

import com.zalmevik.hotel.HotelSystemManager;

public abstract class HotelDevice extends DeviceControl {

    private static HotelSystemManager hotelManager;

    /**
     * This static method hides DeviceControl.isHisenseSystem rather than overriding it; the
     * unqualified call inside DeviceControl.getDeviceId uses DeviceControl's own version.
     */
    public static boolean isHisenseSystem() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("hisense")) {
                return true;
            }
        }
        return false;
    }

    public static String getHotelDeviceId() {
        return hotelManager.getDeviceID();
    }

}
