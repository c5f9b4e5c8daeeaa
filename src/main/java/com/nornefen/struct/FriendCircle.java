/*
 * Ranked user that adds a point string and a level string to the user fields.
 */
package com.nornefen.struct;

/**
 * 好友圈排行中的用户，point为贡献值
 */
public class FriendCircle extends ContentUserItem {
	public String point;
	private String level;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
