/*
 * Carries one comment entry for a show: its author, the user and comment it answers, its text, an
 * anonymity flag, the publish time and an image count. Three getters replace a null field with a
 * default and store it. Equality and hashing depend only on id.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

public class ContentPlListItem extends ResponseObject {

	private long id;
	private long showid;
	private int type;
	private long userid;
	private long foruserid;
	// 对应评论id 或者为空
	private String forcommentid;
	private String content;
	// 是否匿名
	private int anonymous;
	private long pubtimestamp;
	private int imgno;
	private String localid;

	public int getImgno() {
		return imgno;
	}

	public void setImgno(int imgno) {
		this.imgno = imgno;
	}

	/**
	 * On the first read a null localid is replaced by an empty string and kept. Later reads then
	 * return that string until null is set again.
	 */
	public String getLocalid() {
		if (localid == null) {
			localid = "";
		}
		return localid;
	}

	public void setLocalid(String localid) {
		this.localid = localid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setShowid(long showid) {
		this.showid = showid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPubtimestamp(long pubdate) {
		this.pubtimestamp = pubdate;
	}

	public void setForuserid(long foruserid) {
		this.foruserid = foruserid;
	}

	public long getShowid() {
		return showid;
	}

	public long getUserid() {
		return userid;
	}

	public String getContent() {
		if (content == null)
			content = "";
		return content;
	}

	public long getPubtimestamp() {
		return pubtimestamp;
	}

	public long getForuserid() {
		return foruserid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Uses the same lazy default as getLocalid, but the stored default is the string "0", so a
	 * missing target reads as comment id 0.
	 */
	public String getForcommentid() {
		if (forcommentid == null)
			forcommentid = "0";
		return forcommentid;
	}

	public void setForcommentid(String forcommentid) {
		this.forcommentid = forcommentid;
	}

	/**
	 * Two items are equal only when both carry the same nonzero id; an item whose id is 0 is
	 * unequal to every object, itself included. Because instanceof is used, a subclass instance
	 * with the same id also counts as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ContentPlListItem) {
			if (((ContentPlListItem) o).getId() == this.getId() && this.getId() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id
	 * 4294967297 has a high half of 1 and a low half of 1, so it hashes to 0.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

}
