package com.ds.util;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.launcher.PlayerType;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.XiaomiDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide mutable settings shared as static fields. Nothing here synchronizes access to them.
 */
public class AppConfig {
    public static String zipSuffix = ".zip";
    public static String scheduleDir = "schedule";
    public static String playPlanDir = "play_plan";

    public static List<String> pathList = new ArrayList<>();
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    public static boolean mediaFlag;
    public static String mediaPath, mediaUrl;
    /**
     * Chosen once when the class loads. Older Xiaomi and TCL devices use the system player, and
     * all others use IJK.
     */
    public static PlayerType playerType = !XiaomiDevice.isOldXiaomi() && !DeviceControl.isTclDevice() ? PlayerType.IJK : PlayerType.SYSTEM;

    public static boolean enabled = true;
    public static boolean serverMode = false;
    public static boolean autoStart;
    /**
     * Also read by DeviceInfo.getScreenResolution, where a value of +/-90 swaps the reported width
     * and height.
     */
    public static int volumeLevel = 0;
    public static LocalWeatherLive weatherLive;
    public static JSONObject offlineConfig = new JSONObject();
    public static JSONObject scheduleConfig = new JSONObject();
    public static JSONObject playPlanConfig = new JSONObject();
}
