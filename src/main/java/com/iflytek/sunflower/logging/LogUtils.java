/*
 * Static flags decide whether messages reach Android's Log. error output depends on debugEnabled
 * and traceError output depends on traceEnabled. Both flags are public and can be changed directly
 * or through the setters at any time.
 */
package com.iflytek.sunflower.logging;

import android.util.Log;

public class LogUtils {
	/**
	 * Defaults to true, so error messages are printed until setDebugEnabled(false) is called.
	 */
	public static boolean debugEnabled = true;
	/**
	 * Defaults to false, so traceError prints nothing until setTraceEnabled(true) is called.
	 */
	public static boolean traceEnabled = false;

	public static void setDebugEnabled(boolean enabled){
		debugEnabled = enabled;
	}
	
	public static void setTraceEnabled(boolean enabled) {
		traceEnabled = enabled;
	}

	public static void error(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable t) {
		if (debugEnabled) {
			Log.e(tag, msg, t);
		}
	}

	public static void warn(String tag, String msg) {
	}

	public static void warn(String tag, String msg, Throwable t) {
	}

	public static void info(String tag, String msg) {
	}

	public static void info(String tag, String msg, Throwable t) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void verbose(String tag, String msg) {
	}

	public static void verbose(String tag, String msg, Throwable t) {
	}
	/**
	 * Logs at error level like error, but it is gated by traceEnabled instead of debugEnabled, so
	 * the two outputs can be switched independently.
	 */
	public static void traceError(String tag, String msg) {
		if (traceEnabled) {
			Log.e(tag, msg);
		}
	}
}
