/*
 * Static helpers used across the app: logging wrappers, size and duration formatting, app version
 * lookup, time-of-day arithmetic in seconds since midnight, date parsing and expiry checks,
 * screenshots, keyboard hiding and toasts. The time helpers work together. parseTimeToSeconds
 * turns "HH:mm[:ss]" text into seconds, getCurrentTimeSeconds uses it for the current time, and
 * millisUntil uses the resulting values to find the delay to an end time.
 */
package com.ds.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ds.launcher.MyApplication;
import com.ds.media.ijk.IRenderView;
import com.ds.media.ijk.TextureRenderView;
import com.ds.ui.EtbVideoLayout;
import com.ds.ui.EtbVideoView;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.IjkVideoView;
import app.multiscreen.MultiScreenPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils2 {
    private static Toast toast;
    /**
     * Works out to 24*3600 = 86400, the number of seconds in a day, which millisUntil uses for the
     * wrap past midnight.
     */
    private static int dayEndSeconds = parseTimeToSeconds("24:00:00");

    public static Date addDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    /**
     * logInfo, logTrace and writeLog have empty bodies, so only the Logger calls in logWarn and
     * logError produce output.
     */
    public static void logInfo(String tag, String msg) {
        // logging is disabled
    }

    public static void logDebug(String tag, String msg) {
        writeLog(tag, msg, 0);
    }

    public static void logWarn(String tag, String msg) {

        Logger.warn(tag,msg);
        writeLog(tag, msg, 2);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Logger.error(tag,msg,e);
        writeLog(tag, msg, 2);
    }

    public static void logTrace(String tag, String msg) {
        // logging is disabled
    }

    public static void writeLog(String tag, String msg, int level) {
        // file logging is disabled
    }

    /**
     * Uses binary units with one decimal place and a US locale, so the decimal separator is always
     * a dot. Examples: 1536 gives "1.5KB", 512 gives "512B", and zero or a negative value gives
     * "0KB".
     */
    public static String formatFileSize(int size) {
        if (size <= 0) return "0KB";
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024.0f / 1024.0f);
        } else if (size >= 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0f);
        } else {
            return String.format(Locale.US, "%dB", (long) size);
        }
    }

    /**
     * Returns {versionName, versionCode}. Both are empty strings when the version name is empty or
     * the package lookup fails.
     */
    public static String[] getVersionInfo(Context mContext) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = String.valueOf(info.versionCode);
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
                versionCode = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return new String[]{versionName, versionCode};
    }

    /**
     * Shows hours and zero-padded minutes and drops the seconds. Example: 3725 s gives h=1 and
     * m=2, so the result is "1:02".
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = duration % 3600 / 60;

        StringBuilder sb = new StringBuilder();
        sb.append(h).append(":");
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        return sb.toString();
    }


    /**
     * Takes the current time formatted as HH:mm:ss and converts it back to seconds since midnight.
     */
    public static int getCurrentTimeSeconds() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        return parseTimeToSeconds(df.format(now));
    }

    /**
     * Returns 00:00:02 on the next calendar day. The milliseconds keep their current value.
     */
    public static Date getNextDayStart() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 2);
        return c.getTime();
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". Text that cannot be parsed is logged and gives 0.
     */
    public static long parseTimestamp(String str) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = df.parse(str);
        } catch (ParseException e) {
            Log.e("LauncherUtils", "occure exception when parse time ", e);
        }
        return d != null ? d.getTime() : 0;
    }

    /**
     * Both arguments are seconds since midnight, and the result is in milliseconds. If the end
     * time is earlier than the current time it is taken to be tomorrow. Example: current 82800
     * (23:00) and end 3600 (01:00) give 86400 - 82800 + 3600 = 7200 s, which is 7200000 ms.
     */
    public static int millisUntil(int current, int endTime) {
        int timeDiff;
        if (current <= endTime) {
            timeDiff = endTime - current;
        } else {
            timeDiff = dayEndSeconds - current + endTime;
        }
        return timeDiff * 1000;

    }


    /**
     * Adds hours*3600 + minutes*60 + seconds, with seconds counted only when there are three
     * fields. Examples: "08:30" gives 30600 and "08:30:15" gives 30615. Empty text, text with no
     * colon, or a field that is not a number gives 0.
     */
    public static int parseTimeToSeconds(String time) {
        try {
            int ret = 0;

            if (!TextUtils.isEmpty(time)) {
                if (time.split(":").length > 1) {
                    time = time.trim();
                    String[] arr = time.split(":");
                    ret = Integer.parseInt(arr[0]) * 60 * 60 + Integer.parseInt(arr[1]) * 60
                            + (arr.length == 3 ? Integer.parseInt(arr[2]) : 0);
                }
            }
            return ret;
        } catch (Exception ex) {
            Logger.info("error to parse time:" + time);
        }

        return 0;

    }

    public static void hideKeyboard(Activity activity) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, getCurrentFocus is null. The exception that follows is caught
        // and printed, so the method has no effect.
        try {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time with the given pattern and compares the result to deadline as text.
     * This ordering is only correct when the pattern puts larger units first with fixed widths, as
     * yyyyMMdd does. Equality counts as expired, and a missing deadline or format also returns
     * true.
     */
    public static boolean isExpired(String deadline, String format) {
        if (TextUtils.isEmpty(deadline) || TextUtils.isEmpty(format)) {
            return true;
        }

        SimpleDateFormat df = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        String output = df.format(c.getTime());
        logDebug("LauncherUtils", "deadline = " + deadline + ", format = " + format + ", now = " + output);

        return deadline.compareTo(output) <= 0;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    public static Date parseDate(String dateStr, String formatStr) throws ParseException {

        DateFormat format = new SimpleDateFormat(formatStr);
        return format.parse(dateStr);

    }

    /**
     * Expects "H:mm". It returns today's date at that hour and minute with seconds set to 0, and
     * the milliseconds keep their current value.
     */
    public static Date parseTimeOfDay(String str) throws ParseException {
        String[] times = str.split(":");
        int hour = Integer.valueOf(times[0]);
        int min = Integer.valueOf(times[1]);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Tries three sources in order. First is the multi-screen player's video when it is shown on a
     * TextureRenderView. Next is the first flipper's video layout when its IjkVideoView renders to
     * a TextureRenderView. Otherwise it uses the window's decor view drawing cache, which is
     * destroyed after saving. Every path saves the bitmap to path through BitmapUtil.saveBitmap
     * with the same size argument and returns true.
     */
    public static boolean captureScreen(Activity activity, String path,
                                        List<EtbViewFlipper> viewFlippers, MultiScreenPlayer videoPlayer) {
        IjkVideoView videoView;
        if (videoPlayer.getVideoView() != null && videoPlayer.getVideoView().isShown() && videoPlayer.getVideoView().getRenderView() instanceof TextureRenderView) {
            Bitmap b = ((TextureRenderView) videoPlayer.getVideoView().getRenderView()).getBitmap();
            int size = 600 * 256;
            BitmapUtil.saveBitmap(b, path, size);
            return true;
        } else if (viewFlippers != null && !viewFlippers.isEmpty()) {
            EtbVideoLayout vl = viewFlippers.get(0).getVideoLayout();
            if (vl != null && vl.isShown()) {
                if (vl.getVideoView() instanceof IjkVideoView) {
                    videoView = (IjkVideoView) (vl.getVideoView());
                    IRenderView rv = videoView.getRenderView();
                    if (rv instanceof TextureRenderView) {
                        Bitmap b = ((TextureRenderView) rv).getBitmap();
                        int size = 600 * 256;
                        BitmapUtil.saveBitmap(b, path, size);
                        return true;
                    }
                } else if (vl.getVideoView() instanceof EtbVideoView) {
                    // falls back to the decor view capture below
                }
            }
        }

        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow()
                .getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top / 2;// 状态栏高度
        int width = activity.getWindowManager().getDefaultDisplay()
                .getWidth() / 2;
        int height = activity.getWindowManager().getDefaultDisplay()
                .getHeight() / 2;
        Bitmap bitmap = bmp;
        int size = 600 * 256;
        BitmapUtil.saveBitmap(bitmap, path, size);

        v.destroyDrawingCache();
        return true;
    }

    public static void showToastById(int resId) {
        String str = MyApplication.getInstance().getString(resId);
        showToast(str);
    }

    /**
     * Cancels the previous toast before showing a new one, so rapid calls replace the message
     * instead of queuing.
     */
    public static void showToast(String str) {
        if (toast != null) {
            toast.cancel();
        }
        Context ctx = MyApplication.getInstance();
        toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
        toast.show();
    }

}
