/*
 * Process-wide settings shared as public static fields that any class can read or overwrite at run
 * time: archive suffix and folder names, screen size and rotation, playback flags and batch
 * numbers, the last weather reading, and JSON objects for image, loop-play and price data.
 */
package com.ds.util;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.launcher.PlayerType;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.XiaomiDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppConfig {
    public static String zipSuffix = ".zip";
    public static String scheduleDir = "schedule";
    public static String playPlanDir = "play_plan";

    public static List<String> unPlayBatchNos = new ArrayList<>();
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    public static boolean callAuthority;
    public static String loopBatchNo, loopBgmBatchNo;
    /**
     * Chosen once at class load: IJK on most devices, SYSTEM when the device is an old Xiaomi
     * model or a TCL device; it is not re-evaluated later unless code assigns it.
     */
    public static PlayerType playerType = !XiaomiDevice.isOldXiaomi() && !DeviceControl.isTclDevice() ? PlayerType.IJK : PlayerType.SYSTEM;

    public static boolean autoRestart = true;
    public static boolean syncPlay = false;
    public static boolean registrationSkipped;
    public static int screenOrientation = 0;
    public static LocalWeatherLive weatherLive;
    public static JSONObject imageSettings = new JSONObject();
    public static JSONObject loopPlayFileConfig = new JSONObject();
    public static JSONObject priceData = new JSONObject();
}
