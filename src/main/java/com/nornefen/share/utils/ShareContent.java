/*
 * Carries what one share needs and derives the rest on demand: getUrl builds the link from from
 * and showid, getTempImageFilePath and getDimensionalCodeFile write the bitmap, or a QR code of
 * that link, to a file each time they are called, and getWeiboContent prefixes the nickname. The
 * dimensionalcode and isSendImage fields are set after construction and tell senders such as
 * sharebyweixin which image to use and whether to send it alone.
 */
package com.nornefen.share.utils;

import android.graphics.Bitmap;

import com.nornefen.net.UrlConfig;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.ZxingEncodingHandler;

import java.io.File;

/**
 * 分享的内容。from：0 秀，1 商品，2 店铺，3 邀请好友；showid 相应为秀、商品或店铺的 id
 */
public class ShareContent {

	/**
	 * 分享图片的来源：image 位图、picUrl 路径或地址、二维码
	 */
	public static final int IMAGE_BITMAP = 1;
	public static final int IMAGE_PATH = 2;
	public static final int IMAGE_DIMEN = 3;

	/**
	 * 微信发图片而不是网页
	 */
	public static final int SEND_IMAGE = 1;

	/**
	 * getTempImageFilePath 写图片的质量
	 */
	public int quality = 80;

	private String title;
	private String showid;
	private Bitmap image;
	private String content;
	private String picUrl;
	private int from;
	private String nickname;
	private String screenshotImgUrl;
	private int viewHeight;
	private int dimensionalcode;
	private int isSendImage;

	public ShareContent(String title, String showid, Bitmap image, String content, String picUrl) {
		// from defaults to 0, the show case, so getUrl uses the show share page.
		this(title, showid, image, content, picUrl, 0);
	}

	public ShareContent(String title, String showid, Bitmap image, String content, String picUrl, int from) {
		// Nickname is null, so getWeiboContent returns content unchanged.
		this(title, showid, image, content, picUrl, from, null);
	}

	public ShareContent(String title, String showid, Bitmap image, String content, String picUrl, int from,
			String nickname) {
		this.title = title;
		this.showid = showid;
		this.image = image;
		this.content = content;
		this.picUrl = picUrl;
		this.from = from;
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getShowid() {
		return showid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFrom() {
		return from;
	}

	/**
	 * 分享的链接：商品、店铺和邀请各用在线参数里的页面，秀用 UrlConfig 的分享页
	 */
	public String getUrl() {
		// Example: from 1 and showid 42 give SHOPHOST followed by 42; any from outside 1 to 3,
		// including 0, falls to the show page.
		switch (from) {
		case 1:
			return shareAppKeyUtils.SHOPHOST + showid;
		case 2:
			return shareAppKeyUtils.SHOP_SI + showid;
		case 3:
			// The invite link ignores showid.
			return shareAppKeyUtils.SHOPHOMEHOST;
		default:
			return UrlConfig.HOST + UrlConfig.SHAREURL + showid;
		}
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * image 按 quality 写成临时文件，返回路径；没有图片返回 ""
	 */
	public String getTempImageFilePath() {
		// A recycled bitmap cannot be compressed, so it is treated like no image.
		if (image == null || image.isRecycled()) {
			return "";
		}
		// Every call compresses and saves the bitmap again, so keep the returned path rather than
		// calling twice.
		String path = ImageUtil.getfilename();
		ImageUtil.saveBitmapToFile(image, path, quality);
		return path;
	}

	public String getScreenshotImgUrl() {
		return screenshotImgUrl;
	}

	public void setScreenshotImgUrl(String screenshotImgUrl) {
		this.screenshotImgUrl = screenshotImgUrl;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public int getDimensionalcode() {
		return dimensionalcode;
	}

	public void setDimensionalcode(int dimensionalcode) {
		this.dimensionalcode = dimensionalcode;
	}

	/**
	 * 分享链接的二维码图片文件
	 */
	public File getDimensionalCodeFile() {
		String path = ImageUtil.getfilename();
		// The QR code encodes getUrl and is saved at quality 100, ignoring the quality field;
		// every call renders and writes the image again.
		ImageUtil.saveBitmapToFile(ZxingEncodingHandler.createQRImage(getUrl()), path, 100);
		return new File(path);
	}

	public int getIsSendImage() {
		return isSendImage;
	}

	public void setIsSendImage(int isSendImage) {
		this.isSendImage = isSendImage;
	}

	/**
	 * 微博正文：有昵称时带上昵称
	 */
	public String getWeiboContent() {
		// If either part is empty the content is returned as is, so no nickname is followed by a
		// bare colon.
		if (StringUtils.isEmpty(nickname) || StringUtils.isEmpty(content)) {
			return content;
		}
		return nickname + "：" + content;
	}
}
