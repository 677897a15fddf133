/*
 * Sends debug, info and error messages to the Android log under the single tag jzdb.
 */
package jz.jzdb.utils;

import android.util.Log;

/**
 * 日志工具，统一的TAG
 */
public class LogUtils {
	private static final String TAG = "jzdb";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
