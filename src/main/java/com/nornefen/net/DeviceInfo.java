/*
 * Static holder for the version and source values sent with requests; both stay as initialised
 * until something sets them.
 */
package com.nornefen.net;

/**
 * 请求里带的设备信息：版本号（vc）和来源渠道（suc），启动时由 DeviceUtil.getDeviceInfo 填入
 */
public class DeviceInfo {

	public static String sourcce = "";

	private static String appVersion = "";

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}
}
