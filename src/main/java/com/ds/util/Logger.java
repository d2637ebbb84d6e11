package com.ds.util;

import android.util.Log;

import com.ds.event.LogEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every line goes to android.util.Log; lines of level INFO and above are posted as
 * a LogEvent for HomeActivity's log view; write/writeDebug and the log* failures also go to a daily
 * file under AppPaths.logDir.
 */
public class Logger {

    private static final String TAG = "DsLauncher";
    private static final String FAILURE_DIR = "failure";

    /**
     * These aliases differ only in level and tag, and all end in print(). trace is VERBOSE; log
     * and logDebug are DEBUG.
     */
    public static void verbose(String msg) { print(Log.VERBOSE, TAG, msg, null); }
    public static void verbose(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void trace(String msg) { print(Log.VERBOSE, TAG, msg, null); }
    public static void trace(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }

    public static void debug(String msg) { print(Log.DEBUG, TAG, msg, null); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }
    public static void d(String msg) { print(Log.DEBUG, TAG, msg, null); }
    public static void log(String msg) { print(Log.DEBUG, TAG, msg, null); }
    public static void logDebug(String msg) { print(Log.DEBUG, TAG, msg, null); }

    public static void info(String msg) { print(Log.INFO, TAG, msg, null); }
    public static void info(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void tagInfo(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void i(String msg) { print(Log.INFO, TAG, msg, null); }
    public static void logInfo(String msg) { print(Log.INFO, TAG, msg, null); }
    public static void logInfo(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void logMessage(String msg) { print(Log.INFO, TAG, msg, null); }

    public static void warn(String msg) { print(Log.WARN, TAG, msg, null); }
    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg, null); }
    public static void warn(String tag, String msg, Throwable e) { print(Log.WARN, tag, msg, e); }
    public static void logWarn(String msg) { print(Log.WARN, TAG, msg, null); }

    public static void error(String msg) { print(Log.ERROR, TAG, msg, null); }
    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg, null); }
    public static void error(String tag, String msg, Throwable e) { print(Log.ERROR, tag, msg, e); }
    /**
     * The fresh Throwable prints the caller's stack under an empty message.
     */
    public static void e() { print(Log.ERROR, TAG, "", new Throwable()); }
    public static void e(String msg) { print(Log.ERROR, TAG, msg, null); }
    public static void e(String msg, Throwable e) { print(Log.ERROR, TAG, msg, e); }
    public static void logError(String msg) { print(Log.ERROR, TAG, msg, null); }
    public static void logError(String tag, String msg, Throwable e) { print(Log.ERROR, tag, msg, e); }

    /** Milestones of downloads and schedules; kept in the log file too. */
    public static void logNotice(String msg) { write(FAILURE_DIR, msg); }
    public static void logProgress(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void logFailure(String msg) { write(FAILURE_DIR, msg); }
    /**
     * The full stack goes to logcat; the file gets only the message and e.toString().
     */
    public static void logException(String msg, Throwable e) { print(Log.ERROR, TAG, msg, e); write(FAILURE_DIR, msg + " " + e); }
    public static void logInvalidBatch(String msg) { write(FAILURE_DIR, msg); }
    /**
     * Goes to the folder AppConfig.scheduleDir under AppPaths.logDir.
     */
    public static void logScheduleFailure(String msg) { write(AppConfig.scheduleDir, msg); }

    /** Logs at INFO and appends the line to today's file in AppPaths.logDir/dir. */
    public static void write(String dir, String msg) {
        // dir doubles as the logcat tag.
        print(Log.INFO, dir, msg, null);
        append(dir, msg);
    }

    /** Logs at DEBUG and appends the line to today's file in AppPaths.logDir/dir. */
    public static void writeDebug(String dir, String msg) {
        print(Log.DEBUG, dir, msg, null);
        append(dir, msg);
    }

    private static void print(int level, String tag, String msg, Throwable e) {
        // String.valueOf prints a null message as "null". A throwable's trace follows on new
        // lines.
        String text = e == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(e);
        Log.println(level, tag, text);
        // Posted only while a LogEvent subscriber is registered. The event carries tag and
        // message, never the trace.
        if (level >= Log.INFO && EventBus.getDefault().hasSubscriberForEvent(LogEvent.class)) {
            EventBus.getDefault().post(new LogEvent(tag + ": " + msg));
        }
    }

    /**
     * synchronized, so lines from several threads are appended one at a time.
     */
    private static synchronized void append(String dir, String msg) {
        // One Date serves both file name and stamp, so a line written around midnight lands in the
        // file of the day its time shows.
        Date now = new Date();
        File folder = new File(AppPaths.logDir, dir);
        // If the folder cannot be made, the line is left out of the file; logcat still has it.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        // Locale.US keeps the digits in file names and stamps ASCII, whatever the device locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(folder, day + ".log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file " + dir + " not written: " + e);
        }
    }
}
