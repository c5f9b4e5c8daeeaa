/*
 * Stand-in for the Umeng socialize SDK's WeChat handler. It tells whether the WeChat client is installed
 * on this device, as the platform would.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private final Context context;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.context = context;
	}

	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
