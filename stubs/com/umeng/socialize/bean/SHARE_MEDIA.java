/* Stand-in for the Umeng socialize SDK's platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA, FACEBOOK, TWITTER
}
