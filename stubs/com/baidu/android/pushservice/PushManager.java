/*
 * Stand-in for the Baidu push SDK's PushManager. It records in the app's preferences that push was
 * started (with the API key it was started with); no push service runs, so no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
	private static final String PREFERENCES_NAME = "pushservice";

	public static void startWork(Context context, int loginType, String apiKey) {
		getPreferences(context).edit().putBoolean("started", true).putString("api_key", apiKey).apply();
	}

	public static boolean isPushEnabled(Context context) {
		return getPreferences(context).getBoolean("started", false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
