/*
 * Reads this app's versionCode through the MainApplication instance, returning 0 when lookup
 * fails.
 */
package com.nornefen.utils;

import com.nornefen.MainApplication;

public class VersionUtils {

	/**
	 * 当前应用的版本号，取不到为 0
	 */
	public static int getVersionCode() {
		MainApplication app = MainApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
