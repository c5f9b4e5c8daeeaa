/*
 * One image of a home item, with its URL, thumbnail URL, original size, main-image flag, index and
 * labels. The fields are public and are also exposed through getters and setters.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.List;

public class HomeItemImgs extends ResponseObject {
	public String imgurl;
	public String imgThumbnail;// 缩略图的url
	public double imgwidth;// 图片宽度,原图片
	public double imgheight;// 图片高度,原图片
	public int mainimg;// 是否为主图 1,主图 0非主图
	public int index;// 当前图片的索引,从1开始
	public List<HomeItemLables> labels;

	public void setImgThumbnail(String thumbnail) {
		this.imgThumbnail = thumbnail;
	}

	/**
	 * Width is stored as a double but returned truncated toward zero, so 1079.9 comes back as
	 * 1079. The int setter widens the value back to a double.
	 */
	public int getImgwidth() {
		return (int) imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return (int) imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public int getMainimg() {
		return mainimg;
	}

	public void setMainimg(int mainimg) {
		this.mainimg = mainimg;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<HomeItemLables> getLabels() {
		return labels;
	}

	public void setLabels(List<HomeItemLables> labels) {
		this.labels = labels;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
