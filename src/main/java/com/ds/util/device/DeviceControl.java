/*
 * Defines what the launcher asks of a device: shutdown, install, reboot, screenshot, volume,
 * settings and a timed power switch. Shell-based defaults cover these, and vendor subclasses
 * override them. Reboot and install choose a vendor path from brand checks and fall back to shell
 * commands. A static, process-wide device ID is resolved by getDeviceId in a fixed order: Xiaomi
 * serial, Skyworth box sequence id, Skyworth active id, hotel id, library id, then a stored ID,
 * then build serial, Android ID or a random UUID. The value lives in deviceIdCache, and of those
 * sources only the final fallback is written back to preferences and file.
 */
package com.ds.util.device;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ds.launcher.MyApplication;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.UuidEncoder;

import app.device.sync.ApkUpgrader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 设备功能抽象接口，用于定义所有需要的操作，具体实现是在各个设备特定的类中
 */
public abstract class DeviceControl {
    /**
     * Holds the resolved ID for the whole process; null or empty makes getDeviceId resolve it
     * again. getDeviceId, resetDeviceId and setDeviceId change it under the class lock, but
     * setAdrgDeviceId writes it without the lock.
     */
    private static String deviceIdCache;


    public abstract void shutDown();

    /**
     * 安装应用
     */
    public abstract void notifyInstall(String url, String md5);

    public abstract void release();

    /**
     * The fallback below runs only when the chosen call throws. rebootXiaomi catches its own
     * provider errors, so in practice it is mostly a failing exec in rebootSystem that lands
     * there.
     */
    public void reboot(Context context) {
        try {
            if (XiaomiDevice.isXiaomi()) {
                XiaomiDevice.rebootXiaomi();
            } else {
                SystemShell.rebootSystem();
            }
        }
        catch (Exception e) {
            // Instead of rebooting the device, relaunch this app: the launch activity starts in a
            // fresh task, then the process exits. With no launch intent, nothing happens at all.
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }

            ComponentName componentName = intent.getComponent();
            Intent restartIntent = Intent.makeRestartActivityTask(componentName);
            context.startActivity(restartIntent);
            // Kills the current process right after queueing the restart, so the relaunched
            // activity comes up in a new process.
            System.exit(0);
        }
    }

    /**
     * The next power-off and power-on times ("h:mm") handed to the board's timed switch; null when
     * the switch is off. A board without a power timer only keeps them.
     */
    protected String offTime, onTime;

    public void setOnOffTime(String offTime, String onTime) {
        this.offTime = offTime;
        this.onTime = onTime;
        Logger.i("timed switch: off " + offTime + ", on " + onTime);
    }

    public void cancelOnOffTime() {
        offTime = null;
        onTime = null;
        Logger.i("timed switch off");
    }

    /**
     * Lifecycle hooks with no base behaviour; subclasses override onStart and onStop as needed.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Receives the file path once the screenshot is judged complete; the base implementation calls
     * it from a pool thread, not the caller's.
     */
    public interface ScreenshotCallback {
        void onScreenshot(String path);
    }

    /**
     * Exact, case-sensitive strings that isInvalidId rejects as device IDs, in addition to null
     * and empty. The set is public and mutable, so entries added at runtime affect every later
     * check.
     */
    public static Set<String> invalidIds = new HashSet<>();

    static {
        invalidIds.add("unknown");
        invalidIds.add("0123456789abcdef");
        invalidIds.add("01234567890ABCDEF");
        invalidIds.add("123456789");
        invalidIds.add("1234567890");
        invalidIds.add("12345678900");
        invalidIds.add("0123456789");
        invalidIds.add("01234/56789abcdef");

        invalidIds.add("9774d56d682e549c");
        invalidIds.add("mFI6AJOnP8qewnna9tgrhA");
    }

    /**
     * 截屏，需要兼容各种设备
     *
     * @param path     图片保存地址
     */
    public void takeScreenshot(final ScreenshotCallback callback, final String path) {
        // runShell does not wait for screencap to finish, so a pool thread polls the output file
        // until it looks complete.
        SystemShell.screenCap(path);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long lastSize = 0;
                // Up to 51 polls, 500 ms apart or 3000 ms on a TCL-branded device, so the wait is
                // at most about 25.5 s or 153 s. If the file never qualifies, the callback is
                // never called.
                for (int i = 0; i <= 50; i++) {
                    try {
                        int sleeptime = 500;
                        if (ServiceBinder.isTclDevice())
                            sleeptime = 3000;
                        // An interrupt is only printed; the loop goes on polling.
                        Thread.sleep(sleeptime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    File file = new File(path);
                    long size = file.length();

                    // On a Skyworth box or boct device on Android 9+, two consecutive equal
                    // non-zero sizes are required. For example, sizes 0, 40960, 81920, 81920 fire
                    // the callback on the fourth poll.
                    if ((SkyworthDevice.isSkyworthBox() || isBoctDevice()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (size > 0 && size == lastSize) {
                            // 如果文件大于0且和上次一样，说明大小稳定，则认为文件生成成功
                            callback.onScreenshot(path);
                            break;
                        } else {
                            lastSize = size;
                        }
                    } else {
                        // Elsewhere the first poll that finds a non-empty file fires the callback.
                        if (file.exists() && size > 0) {
                            callback.onScreenshot(path);
                            break;
                        }
                    }
                }
            }
        });
    }

    public void setVolume(int volume) {
        // volume is an index on the music stream, and FLAG_PLAY_SOUND makes the system play its
        // feedback sound on the change.
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // 设置音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 安装应用
     *
     * @param packageName 包名
     * @param path        安装包路径
     */
    public void silentInstall(String packageName, String path, Context context) {
        // On Skyworth boxes below Android 8.0 the path argument is ignored: the APK at
        // AppPaths.apkPath goes through ApkUpgrader, and a screen tap at (800, 700) is injected 5
        // s later.
        if (SkyworthDevice.isSkyworthBox() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ApkUpgrader.installApk(context, AppPaths.apkPath);
            // new Handler() binds to the calling thread's Looper, so this branch must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemShell.tap(800, 700);
                }
            }, 5000);
            return;
        }
        // Other devices run pm install -r, which replaces an installed package; whether the
        // install succeeded is not checked.
        SystemShell.silentInstallApk(path);
    }

    public void openSettings(Context context) {
        try {
            // Xiaomi gets its own settings action with FLAG_ACTIVITY_NEW_TASK. The generic intent
            // below sets no such flag, so callers should pass an Activity context; any failure
            // ends in the catch.
            if (XiaomiDevice.isXiaomi()) {
                Intent intent = new Intent();
                intent.setAction("com.xiaomi.mitv.settings.SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {
                Intent intentSet = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intentSet);
            }
        } catch (Exception e) {
            Logger.e();
            e.printStackTrace();
        }
    }

    /**
     * Builds the fallback ID in three tiers, each used only when the previous one fails
     * isInvalidId: build serial (Build.getSerial on Android 8.0+ when READ_PHONE_STATE is
     * granted), then Android ID, then an encoded random UUID. The random tier differs on every
     * call and stays stable only because getDeviceId stores it.
     */
    private static String readSerialNumber() {
        Context context = MyApplication.getInstance();
        String serialNumber = Build.SERIAL;

        // 高版本读取build sn需要读取手机信息权限，也可能被禁止
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                serialNumber = Build.getSerial();
                Logger.d("getDeviceSN Build.getSerial=" + serialNumber);
            }
        }

        // 如果没拿到SN，则使用android id
        String androidId = null;
        if (isInvalidId(serialNumber)) {
            androidId = Secure.getString(
                    context.getContentResolver(),
                    Secure.ANDROID_ID);
            Logger.d("getDeviceSN Settings.ANDROID_ID=" + androidId);
            serialNumber = androidId;
        }

        // 还没有的话则生成
        UUID uuid = null;
        if (isInvalidId(serialNumber)) {
            // nameUUIDFromBytes hashes the text of a fresh random UUID into a name-based UUID, so
            // the result is still random per call.
            uuid = UUID.nameUUIDFromBytes(UUID.randomUUID().toString().getBytes());
            serialNumber = null;
            Logger.d("invalid device id=" + androidId);
        }

        // Reached only from the random tier, since the earlier tiers leave a non-empty
        // serialNumber.
        if (serialNumber == null) {
            UuidEncoder encoder = new UuidEncoder();
            serialNumber = encoder.encodeUuid(uuid);
        }

        // Surrounding whitespace is stripped, so an ID padded with spaces comes back shorter than
        // the source value.
        return serialNumber.trim();
    }

    // 得到设备id
    public static synchronized String getDeviceId(){

        // Any non-empty cached value is returned as is, including one set by setDeviceId or
        // setAdrgDeviceId.
        if(!TextUtils.isEmpty(deviceIdCache))
            return deviceIdCache;

        // 1.小米设备
        if (XiaomiDevice.isXiaomi()) {
            // Each vendor step writes its value into the cache even when it is invalid; an invalid
            // value just falls through, and the later steps overwrite it. IDs returned from these
            // steps are not stored.
            deviceIdCache = XiaomiDevice.getXiaomiSerial();
            if (!DeviceControl.isInvalidId(deviceIdCache))
                return deviceIdCache;
        }

        // 2.Skyworth盒子
        if (SkyworthDevice.isSkyworthBox()) {
            deviceIdCache = SkyworthDevice.getSeqId();
            if (!DeviceControl.isInvalidId(deviceIdCache))
                return deviceIdCache;
        }

        // 3.Skyworth设备
        if (SkyworthDevice.isSkyworth()) {
            deviceIdCache = SkyworthDevice.getActiveId();
            if (!DeviceControl.isInvalidId(deviceIdCache))
                return deviceIdCache;
        }

        // 4.海信
        if (isHisenseSystem() ) {
            deviceIdCache = HotelDevice.getHotelDeviceId();
            if (!DeviceControl.isInvalidId(deviceIdCache))
                return deviceIdCache;
        }

        // 5.boct 版本
        if (isBoctDevice()) {
            deviceIdCache = LibraryDevice.getLibraryDeviceId();
            if (!DeviceControl.isInvalidId(deviceIdCache))
                return deviceIdCache;
        }

        // 6.其他设备
        deviceIdCache = loadStoredId();
        if (isInvalidId(deviceIdCache))
            deviceIdCache = readSerialNumber();

        storeDeviceId(deviceIdCache);

        return deviceIdCache;
    }
    /**
     * These flavour checks compare the fixed string "skwtv" with a literal, so among them only
     * isSkwtvDevice returns true. ServiceBinder.isTclDevice is a separate, brand-based check.
     */
    public static boolean isTclD9Device() {
        return TextUtils.equals("skwtv", "tclD9");
    }
    public static boolean isTclDevice() {
        return TextUtils.equals("skwtv", "tcl");
    }
    public static boolean isBoctDevice() {
        return TextUtils.equals("skwtv", "boct");
    }
    public static boolean isHisenseSystem() {return TextUtils.equals("skwtv", "hisense");}
    public static boolean isHisiDevice() {return TextUtils.equals("skwtv", "hisi");}

    public static boolean isTpvDevice() {return TextUtils.equals("skwtv", "tpv");}
    public static boolean isSkwtvDevice() {return TextUtils.equals("skwtv", "skwtv");}
    /**
     * True for null, empty or an exact member of invalidIds; for example "UNKNOWN" counts as valid
     * because the match is case-sensitive.
     */
    public static boolean isInvalidId(String id) {
        return TextUtils.isEmpty(id) || invalidIds.contains(id);
    }

    // 设备id存在多个地方，避免丢失
    public static synchronized String resetDeviceId() {
        // The ID lives in the cache, a preference and a file, and each copy is reset here. A copy
        // left behind would be picked up again by loadStoredId. With no vendor or serial source,
        // the recomputed ID is a new random one.
        deviceIdCache = null;
        PreferenceUtils.putPreference("file_device_id", "device_id", null);
        File file = new File(AppPaths.deviceIdFile);
        if (file.exists()) {
            file.delete();
        }

        return getDeviceId();
    }

    /**
     * Preferences take priority over the file. The file's content is returned unchecked, and
     * getDeviceId validates it with isInvalidId.
     */
    private static String loadStoredId() {
        // 1.优先从SharedPreferences读取
        String storedId = (String) PreferenceUtils.getPreference("file_device_id", "device_id", "");
        if (!TextUtils.isEmpty(storedId))
            return storedId;

        // 2.其次从文件读取
        storedId = FileOperator.readFile(AppPaths.deviceIdFile);

        return storedId;
    }

    /**
     * Writes to preferences and to AppPaths.deviceIdFile, creating AppPaths.basePath first. The
     * file is created with writeFile when absent and overwritten with writeText otherwise.
     */
    private static void storeDeviceId(String newId) {
        PreferenceUtils.putPreference("file_device_id", "device_id", newId);

        // 存储到持久存储中
        if(!FileOperator.fileExists(AppPaths.basePath)) {
            FileOperator.makeDirs(AppPaths.basePath);
        }

        String path = AppPaths.deviceIdFile;
        if(!FileOperator.fileExists(path)) {
            FileOperator.writeFile(path, newId, true, true);
        }
        else {
            FileOperator.writeText(path, newId);
        }
    }

    /**
     * Replaces the cache and both stores. After a restart, though, getDeviceId tries the vendor
     * sources before it reads the stored value.
     */
    public static synchronized void setDeviceId(String newId){
				deviceIdCache = newId;
        storeDeviceId(newId);
    }
    /**
     * Sets only the cache, without storing or locking; the value lasts until the process ends or
     * resetDeviceId runs.
     */
    public static void setAdrgDeviceId() {deviceIdCache = "adrg";}
}
