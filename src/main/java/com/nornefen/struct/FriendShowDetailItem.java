/*
 * Read-only record of one posted show. It holds the ids, a visibility flag, the main picture, the
 * text, the poster's avatar and nickname, and a timestamp.
 */
package com.nornefen.struct;

/**
 * 商品的晒单，subimgs为图片列表的JSON文字
 */
public class FriendShowDetailItem {
	private long showid;
	private long userid;
	private int ispublic;
	private String pic;
	private String description;
	private String userimg;
	private String usernick;
	/**
	 * Kept as raw JSON text, so callers must parse it themselves to get the individual images.
	 */
	private String subimgs;
	private long timestamp;

	public long getShowid() {
		return showid;
	}
	public long getUserid() {
		return userid;
	}
	public int getIspublic() {
		return ispublic;
	}
	public String getPic() {
		return pic;
	}
	public String getDescription() {
		return description;
	}
	public String getUserimg() {
		return userimg;
	}
	public String getUsernick() {
		return usernick;
	}
	public String getSubimgs() {
		return subimgs;
	}
	public long getTimestamp() {
		return timestamp;
	}
}
