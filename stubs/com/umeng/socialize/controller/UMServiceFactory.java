/*
 * Stand-in for the Umeng socialize SDK's service factory. The platforms' sign-in answers cancelled unless
 * a test hands it an account.
 * Test hook: setTestAccount(uid, nickname, picture) makes every sign-in answer as that platform user
 * (uid is also the openid); setTestAccount(null, null, null) makes it cancel again.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	static String accountUid;
	static String accountNickname;
	static String accountPicture;

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	public static void setTestAccount(String uid, String nickname, String picture) {
		accountUid = uid;
		accountNickname = nickname;
		accountPicture = picture;
	}
}
