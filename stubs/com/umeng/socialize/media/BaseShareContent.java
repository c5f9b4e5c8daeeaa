/* Stand-in for the Umeng socialize SDK's content of a share to one platform. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	protected String shareContent;
	protected String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
