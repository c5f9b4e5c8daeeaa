/* Stand-in for the Umeng socialize SDK's content of a Twitter share. */
package com.umeng.socialize.media;

public class TwitterShareContent extends BaseShareContent {
	private UMImage shareMedia;

	public void setShareMedia(UMImage image) {
		shareMedia = image;
	}
}
