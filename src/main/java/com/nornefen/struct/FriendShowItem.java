/*
 * One friend's row: name, picture, purchase count, show count, friend id and an integer star
 * value. The getters and setters do no checks, so zero or negative counts are stored as given.
 */
package com.nornefen.struct;

public class FriendShowItem {
	private String name;
	private String pic;
	private int buycnt;
	private int showcnt;
	private long friendid;
	private int star;

	public long getFriendid() {
		return friendid;
	}

	public void setFriendid(long friendid) {
		this.friendid = friendid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getBuycnt() {
		return buycnt;
	}

	public void setBuycnt(int buycnt) {
		this.buycnt = buycnt;
	}

	public int getShowcnt() {
		return showcnt;
	}

	public void setShowcnt(int showcnt) {
		this.showcnt = showcnt;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

}
