/*
 * Forwards info and error logs to android.util.Log, with output using the fixed tag
 * "acchargingpile".
 */
package com.evlero.acchargingpile.frame.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	private static final String TAG = "acchargingpile";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void output(String msg) {
		Log.i(TAG, msg);
	}
}
