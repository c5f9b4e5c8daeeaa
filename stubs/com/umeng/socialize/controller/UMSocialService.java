/*
 * Stand-in for the Umeng socialize SDK's share and sign-in service. No platform can be reached here: a
 * share answers cancelled, and a sign-in answers cancelled unless a test handed UMServiceFactory an
 * account, which it then reports under the keys the platforms' answers carry. Answers come at once,
 * through the app's listeners. What a share hands over is kept in lastShared (a test reads it).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final int OK = 200;
	private static final int CANCELLED = -1;

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;
	/** The content of the last share, whatever platform it went to. */
	public static BaseShareContent lastShared;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia = content;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		lastShared = shareMedia;
		listener.onStart();
		listener.onComplete(platform, CANCELLED, null);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (UMServiceFactory.accountUid == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", UMServiceFactory.accountUid);
		value.putString("openid", UMServiceFactory.accountUid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (UMServiceFactory.accountUid == null) {
			listener.onComplete(CANCELLED, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", UMServiceFactory.accountUid);
		info.put("openid", UMServiceFactory.accountUid);
		info.put("screen_name", UMServiceFactory.accountNickname);
		info.put("nickname", UMServiceFactory.accountNickname);
		info.put("profile_image_url", UMServiceFactory.accountPicture);
		info.put("headimgurl", UMServiceFactory.accountPicture);
		listener.onComplete(OK, info);
	}

	/** Forgets this device's sign-in of the platform; the stand-in keeps none. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(OK, null);
	}
}
