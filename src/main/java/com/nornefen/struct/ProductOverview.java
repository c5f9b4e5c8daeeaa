/*
 * Read-only pair of a title and a thumbnail image, with no setters.
 */
package com.nornefen.struct;

/**
 * 商品概要，分享时使用
 */
public class ProductOverview {
	private String title;
	private String thumbimage;

	public String getTitle() {
		return title;
	}
	public String getThumbimage() {
		return thumbimage;
	}
}
