/*
 * Stand-in for the Weibo SDK's API request in the background. The Weibo API can't be reached from here,
 * so the listener hears at once that the request failed.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	private final Context context;

	public AsyncWeiboRunner(Context context) {
		this.context = context;
	}

	public void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
		try {
			listener.onComplete(HttpManager.openUrl(context, url, method, params));
		} catch (WeiboException e) {
			listener.onWeiboException(e);
		}
	}
}
