/*
 * Stand-in for the Umeng socialize SDK's configuration of a service. No platform client is started for a
 * result here, so no SSO handler ever waits for one.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void closeToast() {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor, boolean support) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
