package com.ds.util.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ds.event.NetEvent;
import com.ds.launcher.MyApplication;
import com.ds.util.AppPaths;
import com.ds.util.BitmapUtil;
import com.ds.util.Logger;

import app.device.sync.ScreenShotUploader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class XiaomiDevice {

    public static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("xiaomi")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Xiaomi devices below Android 6.0.
     */
    public static boolean isOldXiaomi() {
        return isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    // 获取小米设备序列号
    public static String getXiaomiSerial() {
        // Build.SERIAL is used as is unless Android 8.0+ with READ_PHONE_STATE granted allows
        // Build.getSerial. Invalid serials return null so getDeviceId moves to the next source.
        String buildSn = Build.SERIAL;

        // 高版本读取build sn需要手机信息权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                buildSn = Build.getSerial();
            }
        }

        // 实际序列号
        String realSN = buildSn;
        Logger.d("xiaomi getRealSerialNo=" + realSN);
        if (DeviceControl.isInvalidId(buildSn)) {
            return null;
        }

        // 没有'/'时，把第一个'm'替换为'/'，没有'm'则在第5位后插入'/'
        try {
            // Example: "ABCDm12345" has no '/', and its first 'm' (either case) at index 4 becomes
            // '/', giving "ABCD-12345". "ABCDEF123" has neither, so '/' is inserted after five
            // characters and it ends as "ABCDE-F123". Serials of five characters or fewer stay
            // unchanged.
            int pos = buildSn.indexOf("/");
            if (pos >= 0) {
                // 老版本设备中已存在/，则直接使用
                buildSn = realSN;
            } else {
                pos = buildSn.toLowerCase().indexOf("m");
                if (pos >= 0) {
                    StringBuffer sb = new StringBuffer(buildSn);
                    sb.replace(pos, (pos + 1), "/");
                    buildSn = sb.toString();
                } else {
                    if (realSN.length() > 5) {
                        StringBuffer sb = new StringBuffer(realSN);
                        sb.insert(5, "/");
                        buildSn = sb.toString();
                    } else {
                        buildSn = realSN;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 将'/'替换为'-'
        return buildSn.replaceAll("/", "-");
    }

    public static void silentInstallXiaomi(String path) {
        Context context = MyApplication.getInstance();
        String packageName = context.getPackageName();
        try {
            Bundle params = new Bundle();
            params.putString("packageURI", Uri.fromFile(new File(path)).toString());
            // Requests the install with a file URI under the "packageURI" key; provider errors are
            // only logged.
            params.putInt("flags", 2);

            context.getContentResolver().call(Uri.parse("content://com.mitv.security.permission"),
                    "installPackage", packageName, params);
        } catch (Exception e) {
            Logger.e( "静默安装失败：", e);
        }
    }

    /**
     * 检查是否已开机自启。return true if enable,else disable
     */
    public static boolean isBootStartEnabled() {
        try {
            String startstatus = Settings.System
                    .getString(MyApplication.getInstance().getContentResolver(), "start_3rd_app");
            // True only when the setting equals this app's package name; a missing setting or a
            // read failure gives false.
            return TextUtils.equals(startstatus, MyApplication.getInstance().getPackageName());
        } catch (Exception e) {
            Logger.d("get boot start settings failed=" + e);
        }

        return false;
    }

    /**
     * Asks the provider to power off after 500 ms. rebootXiaomi sends the same "shutDown" method
     * with reboot set to true.
     */
    public static void shutDownXiaomi(){
        Context context = MyApplication.getInstance();
        String packageName = context.getPackageName();
        try {
            Bundle params = new Bundle();
            // 延迟时间，ms
            params.putLong("delaytime", 500);
            context.getContentResolver().call(Uri.parse("content://com.mitv.security.permission"),
                    "shutDown", packageName, params);
        } catch (Exception e) {
            Logger.e( "关机失败：", e);
        }
    }


    public static void rebootXiaomi() {
        Context context = MyApplication.getInstance();
        String packageName = context.getPackageName();
        try {
            Bundle params = new Bundle();
            // 延迟时间，ms
            params.putLong("delaytime", 500);
            params.putBoolean("reboot", true);
            context.getContentResolver().call(Uri.parse("content://com.mitv.security.permission"),
                    "shutDown", packageName, params);
        } catch (Exception e) {
            Logger.e( "重启失败：", e);
        }
    }

    public static boolean enableBootStart() {
        try {
            String packagename = MyApplication.getInstance().getPackageName();
            Settings.System.putString(MyApplication.getInstance().getContentResolver(), "start_3rd_app",
                    packagename);

            // Re-reads the setting to confirm it. Writing Settings.System needs the WRITE_SETTINGS
            // permission, and a refused write ends in the catch with false.
            return isBootStartEnabled();
        } catch (Exception e) {
            Logger.d("set boot start failed=" + e);
        }

        return false;
    }

    public static boolean disableBootStart() {
        try {
            // Any value other than this app's package name turns boot start off; the re-read
            // confirms it.
            Settings.System.putString(MyApplication.getInstance().getContentResolver(), "start_3rd_app",
                    "aaa");

            return !isBootStartEnabled();
        } catch (Exception e) {
            Logger.d("close boot start failed=" + e);
        }

        return false;
    }

    public static void captureScreenshot(final String path) {
        // 挪出主线程去处理
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = MyApplication.getInstance();
                String packageName = context.getPackageName();
                try {
                    Bundle params = new Bundle();
                    // Requests a capture sized to the current display metrics.
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels; // 拿不到的话可以去掉，使用原始分辨率
                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    params.putInt("screenWidth", screenWidth);
                    params.putInt("screenHeight", screenHeight);
                    Bundle result = context.getContentResolver().call(Uri.parse("content://com.mitv.security.permission"),
                            "screenShot", packageName, params);
                    Bitmap bitmap = result.getParcelable("bitmap");
                    // When no bitmap comes back, a view snapshot is requested through EventBus
                    // instead. A null result Bundle throws here and is only logged.
                    if (bitmap == null) {
                        Logger.e("截屏失败：使用view截图");
                        EventBus.getDefault().post(new NetEvent("CLIENT_GET_VIEW_SNAPSHOT"));
                        return;
                    }

                    Logger.i("" + bitmap.getWidth() + " bitmap size =" + (bitmap.getByteCount() / 1024));
                    // The file is written with BitmapUtil before it is uploaded from the same
                    // path.
                    BitmapUtil.saveBitmap(bitmap, path, 240 * 640);
                    ScreenShotUploader.uploadScreenShot(path);
                } catch (Exception e) {
                    Logger.e( "截屏失败：", e);
                }
            }
        });
    }

    /** The tools APK (AppPaths.basePath + "Tools.apk", fetched by ApkUpgrader.downloadToolsApk) is offered on Xiaomi boxes. */
    public static boolean isToolsSupported() {
        return isXiaomi();
    }

    public static boolean isToolsApkPresent() {
        return new File(AppPaths.basePath + "Tools.apk").exists();
    }

    /** The package of the downloaded tools APK is installed. */
    public static boolean isToolsInstalled() {
        // getInstalledToolsVersion gives -1 when the APK is absent or unparsable or its package is
        // not installed, so any installed versionCode of 0 or more counts.
        return getInstalledToolsVersion() >= 0;
    }

    /** The installed tools are at least the version of the downloaded tools APK. */
    public static boolean isToolsUpdated() {
        PackageInfo apk = getToolsApkInfo();
        // Compares the installed versionCode with the archive's. For example, an archive at 12 and
        // an installed 11 give false, and a missing archive gives false.
        return apk != null && getInstalledToolsVersion() >= apk.versionCode;
    }

    private static PackageInfo getToolsApkInfo() {
        // Parses the APK archive on every call, so isToolsUpdated parses it twice.
        return MyApplication.getInstance().getPackageManager()
                .getPackageArchiveInfo(AppPaths.basePath + "Tools.apk", 0);
    }

    private static int getInstalledToolsVersion() {
        PackageInfo apk = getToolsApkInfo();
        if (apk == null) return -1;
        try {
            return MyApplication.getInstance().getPackageManager().getPackageInfo(apk.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
