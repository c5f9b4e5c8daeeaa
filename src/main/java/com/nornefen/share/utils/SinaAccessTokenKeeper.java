/*
 * Saves, loads and clears the Weibo OAuth token as four keys in one SharedPreferences file.
 * keepAccessToken and readAccessToken must use the same key names. With a null context, writes and
 * clears are skipped and the read returns an empty token.
 */
package com.nornefen.share.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的授权存在 "com_weibo_sdk_android" 偏好里，与 sharebysinaweibo 写的是同一处
 */
public class SinaAccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously on the calling thread before returning.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 不会返回 null；没有授权时 token 为空，isSessionValid 为 false
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (context == null) {
			return token;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// Removes every key in the file, not only the four written here.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit().clear().commit();
	}
}
