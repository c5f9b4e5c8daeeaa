/*
 * Stand-in for the Umeng socialize SDK's handler of a platform's sign-in. No platform client runs here, so
 * adding a handler changes nothing and no result comes back to it.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
