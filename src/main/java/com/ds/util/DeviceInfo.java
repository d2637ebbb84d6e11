/*
 * Device identity and multi-screen settings, read from the "file_device_info" preferences file,
 * plus helpers for brightness, resolution, music-stream volume, reboot and sleep/wake broadcasts.
 * String settings are cached in static fields on first non-empty read; count, position and server
 * flag are re-read from preferences on every call. saveMultiScreenInfo writes both the cache and
 * the stored values, so later getters return the new strings. The row/column and position points
 * are parsed once from "A*B" strings and kept.
 */
package com.ds.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ds.event.RemoteCommand;
import com.ds.launcher.MyApplication;
import com.ds.util.device.DeviceControl;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    /**
     * The application instance, captured when the class loads; every preference, audio and
     * broadcast call below uses it.
     */
    private static Context context = MyApplication.getInstance();
    private static boolean serverDevice = false;
    private static int deviceCount = 1;
    private static int devicePosition = 0;
    private static String groupServerId = "";
    private static String shopNumber;
    private static String rowColumn = "";
    private static String multiScreenPosition = "";
    /**
     * Parsed form of rowColumn: x is the number before '*', y the number after; null until the
     * first successful parse.
     */
    public static Point rowColumnSize;
    public static Point multiScreenPositionSize;
    private static String companyName;

    public static int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            // Throws SettingNotFoundException when the setting is absent; the method then returns
            // 0.
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public static String getCompanyName() {
        // An empty value is never cached, so the preference is read again on each call until a
        // non-empty name is stored or set.
        if (TextUtils.isEmpty(companyName)) {
            companyName = (String) PreferenceUtils.getPreference("file_device_info", "company_name", "");
        }
        return companyName;
    }

    public static int getDeviceCount() {
        // Always re-read rather than served from the field, so it reflects the latest stored value
        // (default 1).
        deviceCount = (int) PreferenceUtils.getPreference("file_device_info", "deviceCount", 1);
        return deviceCount;
    }

    public static String getDeviceName() {
        // Falls back to the hardware device id when no name has been stored.
        return (String) PreferenceUtils.getPreference("file_device_info", "device_name", DeviceControl.getDeviceId());
    }


    public static int getDevicePosition() {
        devicePosition = (int) PreferenceUtils.getPreference("file_device_info", "device_position", 0);
        return devicePosition;
    }

    public static String getGroupServerId() {
        if (TextUtils.isEmpty(groupServerId)) {
            groupServerId = (String) PreferenceUtils.getPreference("file_device_info", "group_server_id", "");
        }
        return groupServerId;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRowColumn() {
        if (TextUtils.isEmpty(rowColumn)) {
            rowColumn = (String) PreferenceUtils.getPreference("file_device_info", "RowColumn", "");
        }
        return rowColumn;
    }

    /**
     * Returns the cached point when one exists; otherwise parses the stored string, e.g. "2*3"
     * becomes Point(2, 3). An empty, non-numeric or '*'-less value returns null and is not cached,
     * so the next call tries again.
     */
    public static Point getRowColumnSize() {
        if (rowColumnSize != null) {
            return rowColumnSize;
        }
        if (TextUtils.isEmpty(rowColumn)) {
            rowColumn = (String) PreferenceUtils.getPreference("file_device_info", "RowColumn", "");
        }
        if (TextUtils.isEmpty(rowColumn)) return null;
        try {
            String[] tmp = rowColumn.split("\\*");
            rowColumnSize = new Point(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
            return rowColumnSize;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getMultiScreenPosition() {
        if (TextUtils.isEmpty(multiScreenPosition)) {
            multiScreenPosition = (String) PreferenceUtils.getPreference("file_device_info", "MultiScreenPosition", "");
        }
        return multiScreenPosition;
    }

    /**
     * Same parse-and-cache rule as getRowColumnSize, applied to the multi-screen position string.
     */
    public static Point getMultiScreenPositionSize() {
        if (multiScreenPositionSize != null) {
            return multiScreenPositionSize;
        }
        if (TextUtils.isEmpty(multiScreenPosition)) {
            multiScreenPosition = (String) PreferenceUtils.getPreference("file_device_info", "MultiScreenPosition", "");
        }
        if (TextUtils.isEmpty(multiScreenPosition)) return null;
        try {
            String[] tmp = multiScreenPosition.split("\\*");
            multiScreenPositionSize = new Point(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
            return multiScreenPositionSize;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getScreenResolution(Activity mContext) {
        Display dm = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        String resolution = "";
        int screenWidth = 0, screenHeight = 0;
        try {
            // getRealMetrics is called through reflection; if it fails, width and height stay 0
            // and the result is "0*0".
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(dm, metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Report height first when the configured value is +/-90
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            resolution = screenHeight + "*" + screenWidth;
        } else {
            resolution = screenWidth + "*" + screenHeight;
        }
        return resolution;
    }

    public static String getShopNumber() {
        if (TextUtils.isEmpty(shopNumber)) {
            shopNumber = (String) PreferenceUtils.getPreference("file_device_info", "shop_number", "");
        }
        return shopNumber;
    }

    public static String getDeviceToken() {
        // The push SDK's live registration id comes first; the stored token is used only when that
        // id is empty.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        String device_token = mPushAgent.getRegistrationId();
        if (TextUtils.isEmpty(device_token)) {
            device_token = (String) PreferenceUtils.getPreference("file_device_info", "device_token", "");
        }
        return device_token;
    }

    public static int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns the music volume on a 0 to 10 scale, truncated: with max 15 and current 7, 70 / 15 =
     * 4.67 gives 4.
     */
    public static int getVolumePercent() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return Math.min(Math.max((int) (current * 10f / max), 0), 10);
    }

    /**
     * Takes the same 0 to 10 scale: with max 15, percent 5 gives 7.5, truncated to 7 and clamped
     * to 0..max. The value is set through the app helper, not the AudioManager.
     */
    public static void setVolumeByPercent(int percent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int nVol = Math.min(Math.max((int) (percent * max / 10f), 0), max);
        MyApplication.helper.setVolume(nVol);
    }

    /**
     * Tries the system reboot action first; any exception, such as a missing permission or
     * handler, falls back to the app helper's reboot.
     */
    public static void rebootDevice() {
        try {
            Intent intent = new Intent(Intent.ACTION_REBOOT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            MyApplication.helper.reboot(context);
        }
    }

    public static void sendSleepBroadcast() {
        context.sendBroadcast(new Intent("com.ds.util.time_of_go_to_sleep"));
    }

    public static void sendWakeUpBroadcast() {
        // The EventBus command is posted before the wake-up broadcast is sent.
        EventBus.getDefault().post(new RemoteCommand("show_device_info"));
        context.sendBroadcast(new Intent("com.ds.util.time_of_go_wake_up"));
    }

    public static void increaseVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Steps by a tenth of the maximum using integer division, so a stream whose maximum is
        // below 10 gets a step of 0 and does not change.
        int nVol = Math.min(current + max / 10, max);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, AudioManager.FLAG_SHOW_UI);
    }

    public static boolean isSpecialCompanyDevice() {
        return "mxbc".equals(getCompanyName());
    }

    public static boolean isServerDevice() {
        serverDevice = (boolean) PreferenceUtils.getPreference("file_device_info", "isServerDevice", false);
        return serverDevice;
    }

    public static void decreaseVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Same max/10 step as increaseVolume, stopped at 0.
        int nVol = Math.max(current - max / 10, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Sets only the cached name; the stored preference is not changed, so the value is lost on
     * restart.
     */
    public static void setCompanyName(String companyName) {
        DeviceInfo.companyName = companyName;
    }

    public static void setDevicePosition(int devicePosition) {
        DeviceInfo.devicePosition = devicePosition;
        PreferenceUtils.putPreference("file_device_info", "device_position", devicePosition);
    }

    /**
     * The parsed points rowColumnSize and multiScreenPositionSize are not touched here.
     */
    public static void saveMultiScreenInfo(String MultiScreenPosition, String mRowColumn, boolean mServerDevice, int mDeviceCount, String mGroupServerId) {
        multiScreenPosition = MultiScreenPosition;
        rowColumn = mRowColumn;
        serverDevice = mServerDevice;
        deviceCount = mDeviceCount;
        groupServerId = mGroupServerId;

        PreferenceUtils.putPreference("file_device_info", "MultiScreenPosition", MultiScreenPosition);
        PreferenceUtils.putPreference("file_device_info", "RowColumn", mRowColumn);
        PreferenceUtils.putPreference("file_device_info", "isServerDevice", mServerDevice);
        PreferenceUtils.putPreference("file_device_info", "deviceCount", mDeviceCount);
        PreferenceUtils.putPreference("file_device_info", "group_server_id", mGroupServerId);
    }

}
