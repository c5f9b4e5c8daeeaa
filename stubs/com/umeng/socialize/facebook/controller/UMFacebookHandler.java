/* Stand-in for the Umeng socialize SDK's Facebook handler. */
package com.umeng.socialize.facebook.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMFacebookHandler extends UMSsoHandler {

	public UMFacebookHandler(Activity activity) {
	}
}
