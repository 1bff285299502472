package com.sap.maf.utilities.logger;

import android.util.Log;

/**
 * Logger of the MAF components (logon core, logon UI, UI controls): writes to android.util.Log the
 * messages at or above its level (android.util.Log priorities, INFO by default).
 */
public final class MAFLogger {
	private static final MAFLogger LOGGER = new MAFLogger();
	private static final int LOG_LEVEL = Log.INFO;

	private MAFLogger() {
	}

	public static MAFLogger getLogger() {
		return LOGGER;
	}

	public static int getLogLevel() {
		return LOG_LEVEL;
	}

	/** Whether this logger writes at all; it always does. */
	public boolean canLog() {
		return true;
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL <= Log.DEBUG) Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable t) {
		if (LOG_LEVEL <= Log.DEBUG) Log.d(tag, msg, t);
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL <= Log.INFO) Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable t) {
		if (LOG_LEVEL <= Log.INFO) Log.i(tag, msg, t);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
