/*
 * Stand-in for the Weibo SDK's API request in the background. The Weibo API can't be reached from here,
 * so the listener hears at once that the request failed. The last request's parameters are kept in
 * lastParams (a test reads them).
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	private final Context context;
	/** The parameters of the last request. */
	public static WeiboParameters lastParams;

	public AsyncWeiboRunner(Context context) {
		this.context = context;
	}

	public void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
		lastParams = params;
		try {
			listener.onComplete(HttpManager.openUrl(context, url, method, params));
		} catch (WeiboException e) {
			listener.onWeiboException(e);
		}
	}
}
