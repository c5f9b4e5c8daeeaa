/* Stand-in for the Umeng socialize SDK's image of a share, from a URL or a file. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	private final String url;
	private final File file;

	public UMImage(Context context, String url) {
		this.url = url;
		this.file = null;
	}

	public UMImage(Context context, File file) {
		this.url = null;
		this.file = file;
	}
}
