/*
 * Runs shell commands and hidden platform calls on behalf of the device classes: reboot, power
 * key, screencap, pm install, system property reads and injected taps. Commands are started and
 * left running without waiting, so callers such as DeviceControl.takeScreenshot have to watch for
 * results themselves.
 */
package com.ds.util.device;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ds.launcher.MyApplication;
import com.ds.util.Logger;

import java.lang.reflect.Method;

import app.net.RetrofitManager;

public class SystemShell {

    private static Instrumentation instrumentation = new Instrumentation();

    private static void runShell( String shell) throws Exception {
        Runtime runtime = Runtime.getRuntime();
        // Runtime.exec(String) splits the command on whitespace, so the trailing " \n" some
        // callers add is dropped, and paths must not contain spaces. The process is not waited on
        // and its output is not read.
        Process proc = runtime.exec(shell);
        // Closing stdin tells the child no input is coming.
        proc.getOutputStream().close();
    }

    public static String getSystemProperty(String key) {
        String value = "";

        try {
            ClassLoader classLoader = MyApplication.getInstance().getClassLoader();
            // Reflects into the hidden android.os.SystemProperties.get(String). Any failure leaves
            // the "" default, so callers cannot tell a missing key from a failed lookup.
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            //参数类型
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;

            Method get = SystemProperties.getMethod("get", paramTypes);

            //参数
            Object[] params = new Object[1];
            params[0] = new String(key);

            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(SystemProperties, params);

        } catch (Exception e) {
            // skip
        }

        return value;
    }

    public static void tap(final float x, final float y) {
        // Instrumentation.sendPointerSync must not run on the main thread, so the tap is sent from
        // a background executor.
        RetrofitManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long downTime = SystemClock.uptimeMillis();
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                downTime,
                                downTime,
                                MotionEvent.ACTION_DOWN,
                                x,
                                y,
                                0
                        )
                );

                // The up event is stamped 500 ms after the down event, but it is sent immediately
                // after it with no real delay.
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                downTime + 500,
                                downTime + 500,
                                MotionEvent.ACTION_UP,
                                x,
                                y,
                                0
                        )
                );
            }
        });
    }

    // adb安装应用
    public static void silentInstallApk(String path) {
        // -r reinstalls over an existing package. Only an exec failure is logged; a failed install
        // is not detected.
        String command = "pm" + " install -r " + path + " \n";

        try {
            runShell(command);
        } catch (Exception e) {
            Logger.e("adb安装失败:" + e);
        }
    }

    // 重启
    public static void rebootSystem() throws Exception {
        String reboot = "reboot";
        runShell(reboot);
    }

    // 截屏
    public static void screenCap(String scrFileName) {
        String adbShell = "screencap -p " + scrFileName + " \n";
        try {
            runShell(adbShell);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关机
    public static void pressPower() throws Exception {
        // Key event 26 is KEYCODE_POWER. Like rebootSystem, this throws on exec failure so that
        // callers can react.
        String pressShutdown = "input keyevent 26";
        runShell(pressShutdown);
    }
}
