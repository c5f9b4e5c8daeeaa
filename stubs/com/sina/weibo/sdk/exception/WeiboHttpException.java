/* Stand-in for the Weibo SDK's error of an API request, with its status code. */
package com.sina.weibo.sdk.exception;

public class WeiboHttpException extends WeiboException {
	private final int statusCode;

	public WeiboHttpException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
