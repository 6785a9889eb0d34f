/*
 * Writes SDK log lines under one tag. Debug and info lines are dropped unless the app is
 * debuggable, while error lines and stack traces are written regardless.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {

	private static final String TAG = "GPSDK";
	/**
	 * Stays true until initLog runs, so lines logged before then are written even in a release
	 * build.
	 */
	private static boolean isDebug = true;

	public static void initLog(Context ctx) {
		isDebug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void printStackTrace(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
