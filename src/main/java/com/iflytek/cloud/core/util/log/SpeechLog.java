/*
 * Keeps one shared logging switch and a LogLevel, and checks both before printing stack traces;
 * the one-argument log overload adds the default tag.
 */
package com.iflytek.cloud.core.util.log;

public class SpeechLog {
	private static String TAG = "MscSpeechLog";
	
	private static LogLevel level = LogLevel.normal;
	private static boolean enabled = true;
	
	public static void log(String tag, String msg) {
		if(!shouldLogNormal())
			return ;
	}
	
	public static void log(String msg) {
		log(TAG, msg);
	}
	
	public static void printStackTrace(Throwable e) {
		if(!shouldPrintStackTrace() || null == e)
			return;
		
		e.printStackTrace();
	}
	
	public static LogLevel getLevel() {
		return level;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	private static boolean shouldLogNormal() {
		// With the enum order all, detail, normal, low, none, this check fails only for low and
		// none.
		return isEnabled() && getLevel().ordinal() <= LogLevel.normal.ordinal();
	}
	
	private static boolean shouldPrintStackTrace() {
		// Only none stops stack traces.
		return isEnabled() && LogLevel.none != getLevel();
	}
		
	public static enum LogLevel {all, detail, normal, low, none}
	
}
