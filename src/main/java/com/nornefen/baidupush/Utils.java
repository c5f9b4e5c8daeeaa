/*
 * Reads one string from the application's manifest meta-data, turning a missing bundle or any
 * lookup failure into null.
 */
package com.nornefen.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 百度推送用到的工具
 */
public class Utils {

	/**
	 * 应用清单里 application 的 meta-data 值，没有返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// getString also yields null when the key is absent or holds a non-string value.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (Exception e) {
			return null;
		}
	}
}
