/*
 * Adds follow and fan flags, a like count and a position in a list to ContentUserItem.
 */
package com.nornefen.struct;

/**
 * 点赞用户，带关注状态和点赞数；FriendInfo也用它
 */
public class ParisedUser extends ContentUserItem {
	public int isfollowed;
	public int isfans;
	public int likecnt;
	/** 在列表中的位置，只在界面使用 */
	private transient int position;

	public int getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(int isfollowed) {
		this.isfollowed = isfollowed;
	}

	public int getIsfans() {
		return isfans;
	}

	/**
	 * Because the field is transient, Java serialization does not carry the position.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
