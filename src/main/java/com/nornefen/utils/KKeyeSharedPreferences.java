/*
 * One instance opens the preference file named by KKeyeKeyConfig.SP_NAME through the application
 * context; strings are read with a fallback and written at once.
 */
package com.nornefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornefen.MainApplication;

/**
 * 页面之间传递的标记，存在 KKeyeKeyConfig.SP_NAME 偏好文件里（KKeyeKeyConfig.remove 清除的也是这里）
 */
public class KKeyeSharedPreferences {

	private static KKeyeSharedPreferences instance;

	private final SharedPreferences sp;

	private KKeyeSharedPreferences() {
		sp = MainApplication.getInstance().getSharedPreferences(KKeyeKeyConfig.SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized KKeyeSharedPreferences getInstance() {
		if (instance == null) {
			instance = new KKeyeSharedPreferences();
		}
		return instance;
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when putString returns.
		sp.edit().putString(key, value).commit();
	}
}
