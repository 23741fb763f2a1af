/*
 * Forwards each call to android.util.Log at the same level. The two-argument forms use the
 * caller's tag, and the one-argument forms use TAG.
 */
package com.lanvevan.util;

import android.util.Log;

/**
 * android.util.Log with a default tag for the one-argument calls. A null message is logged as
 * "null".
 */
public class LogUtils {

	private static final String TAG = "fitsport";

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void w(String msg) {
		Log.w(TAG, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}

	/**
	 * Passes the throwable on so that Log appends its stack trace.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, "" + msg, tr);
	}
}
