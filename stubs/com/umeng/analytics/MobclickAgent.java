/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent. Analytics record nothing. The online parameters
 * (getConfigParams) come from the settings file assets/online_params.properties that ships with the app,
 * "" for a key it lacks.
 * Test hook: setTestServerBase("http://127.0.0.1:<port>") makes every value read afterwards that starts
 * with the file's base http://127.0.0.1:8765 start with the given base instead, so that the app talks to
 * the test's own in-process server; setTestServerBase(null) undoes it. The app copies the values when
 * shareAppKeyUtils loads and in MainApplication.onCreate, so a test sets it before those run.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final String PARAMS_FILE = "online_params.properties";
	private static final String BASE = "http://127.0.0.1:8765";

	private static Properties params;
	private static String testServerBase;

	public static void setTestServerBase(String base) {
		testServerBase = base;
	}

	/** Reads the settings file again. */
	public static void updateOnlineConfig(Context context) {
		params = null;
		getParams(context);
	}

	public static String getConfigParams(Context context, String key) {
		String value = getParams(context).getProperty(key, "");
		if (testServerBase != null && value.startsWith(BASE)) {
			value = testServerBase + value.substring(BASE.length());
		}
		return value;
	}

	private static synchronized Properties getParams(Context context) {
		if (params == null) {
			Properties p = new Properties();
			try {
				InputStream in = context.getAssets().open(PARAMS_FILE);
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				Log.w(TAG, "no " + PARAMS_FILE + ": " + e.getMessage());
			}
			params = p;
		}
		return params;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void onKillProcess(Context context) {
	}
}
