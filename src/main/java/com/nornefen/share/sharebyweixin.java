/*
 * Shares to WeChat through a system ACTION_SEND intent aimed at the WeChat package, after
 * recording the target in WXState. It picks a local image file from the ShareContent, then sends
 * either that image alone or text with the image attached. When no activity can take the intent it
 * shows a toast instead of starting anything.
 */
package com.nornefen.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nornefen.share.utils.ShareContent;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.io.File;

/**
 * 分享到微信好友或朋友圈。没有可用的微信 SDK，内容经系统的分享 Intent 交给微信；
 * 去向记在 WXState 里
 */
public class sharebyweixin {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	private static sharebyweixin instance;

	public static synchronized sharebyweixin getInstance() {
		if (instance == null) {
			instance = new sharebyweixin();
		}
		return instance;
	}

	/**
	 * toTimeline 为 true 分享到朋友圈，否则分享给好友。设了 SEND_IMAGE 且有图片文件时只发图片，否则发标题、内容和链接，
	 * 有图片文件时带上它作缩略图
	 */
	public void share(Activity activity, ShareContent content, boolean toTimeline) {
		// The state is set before the installed check, so it changes even when the share then
		// stops.
		WXState.changeWXState(toTimeline ? WXState.TIMELINE : WXState.SESSION);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WEIXIN_PACKAGE);
		String image = imagePath(content);
		// picture decides both the MIME type and whether the stream extra is added.
		boolean picture = ImageUtil.fileExists(image);
		intent.setType(picture ? "image/*" : "text/plain");
		if (picture) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		}
		// Text goes along unless an image exists and image-only sending was asked for; the body
		// falls back to the title when content is empty, then a space and the link are appended.
		if (!picture || content.getIsSendImage() != ShareContent.SEND_IMAGE) {
			intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, (StringUtils.isEmpty(content.getContent()) ? content.getTitle()
					: content.getContent()) + " " + content.getUrl());
		}
		if (!Utils.isIntentSafe(activity, intent)) {
			MimiSunToast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Picks by dimensionalcode: the QR code file, a file written from the bitmap, or picUrl; any
	 * other value yields no path.
	 */
	private static String imagePath(ShareContent content) {
		if (content.getDimensionalcode() == ShareContent.IMAGE_DIMEN) {
			return content.getDimensionalCodeFile().getAbsolutePath();
		} else if (content.getDimensionalcode() == ShareContent.IMAGE_BITMAP) {
			// A bitmap that the caller saved and recycled is shared from its saved copy.
			String path = content.getTempImageFilePath();
			// Falls back to screenshotImgUrl only when no bitmap was written and a screenshot path
			// was set.
			return path.isEmpty() && content.getScreenshotImgUrl() != null ? content.getScreenshotImgUrl() : path;
		} else if (content.getDimensionalcode() == ShareContent.IMAGE_PATH) {
			return content.getPicUrl();
		}
		return "";
	}
}
