/*
 * Fills DeviceInfo at start-up: the installed versionName, skipped with a log if the lookup
 * throws, then the source from PackageConfig.Sourcce in every case.
 */
package com.nornefen.utils;

import android.content.Context;

import com.nornefen.activity.PackageConfig;
import com.nornefen.net.DeviceInfo;

public class DeviceUtil {

	/**
	 * 启动时填入 DeviceInfo
	 */
	public static void getDeviceInfo(Context context) {
		try {
			DeviceInfo.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			LogDebugUtil.e("DeviceUtil", e.getMessage());
		}
		DeviceInfo.sourcce = PackageConfig.Sourcce;
	}
}
