/* Stand-in for the Umeng socialize SDK's content of a Facebook share. */
package com.umeng.socialize.facebook.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class FaceBookShareContent extends BaseShareContent {
	private UMImage shareImage;
	private String title;
	private String caption;

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
