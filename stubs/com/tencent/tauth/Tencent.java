/*
 * Stand-in for the Tencent (QQ) open SDK. There is no QQ client here, so a share to QQ or QZone answers
 * cancelled at once, through the app's listener. What a share hands over is kept in lastShare (a test
 * reads it).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	/** The parameters of the last share to QQ or QZone. */
	public static Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		listener.onCancel();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		listener.onCancel();
	}
}
