/*
 * Stand-in for the Weibo SDK's blocking API request. The Weibo API can't be reached from here, so every
 * request fails as the API refuses one.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboHttpException;

public class HttpManager {
	private static final int UNREACHABLE = -1;

	public static String openUrl(Context context, String url, String method, WeiboParameters params)
			throws WeiboException {
		throw new WeiboHttpException("Weibo API not reachable: " + url, UNREACHABLE);
	}
}
