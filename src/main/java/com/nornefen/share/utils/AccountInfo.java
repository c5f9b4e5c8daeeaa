/*
 * Only holds the BoundListener callback type; it has no account fields or state.
 */
package com.nornefen.share.utils;

/**
 * 第三方账号
 */
public class AccountInfo {

	/**
	 * 授权后没有待发的分享时，通知实现它的页面账号已绑定
	 */
	public interface BoundListener {
		void onBoundSuccess();
	}
}
