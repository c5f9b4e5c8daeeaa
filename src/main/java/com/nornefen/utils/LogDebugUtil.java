/*
 * Logs through android.util.Log only when BuildConfig.DEBUG is true; String.valueOf prints a null
 * message as the text null.
 */
package com.nornefen.utils;

import android.util.Log;

import com.nornefen.BuildConfig;

/**
 * 调试日志，只在调试版输出。msg 可为 null（如 e.getMessage()）
 */
public class LogDebugUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
