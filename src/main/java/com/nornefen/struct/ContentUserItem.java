/*
 * User record shown in lists, with public fields and accessors. Two items are equal only when
 * their ids match and their exact classes match.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

/**
 * 用户信息（评论、点赞、好友圈等列表里的用户），以id区分
 */
public class ContentUserItem extends ResponseObject {
	public long id;
	public String pic;
	public String nickname;
	public String mobile;
	public Long sex;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * Returns the same value as getPic under a second name.
	 */
	public String getPics() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public Long getSex() {
		return sex;
	}

	public void setSex(Long sex) {
		this.sex = sex;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses getClass rather than instanceof, so a FriendCircle and a ParisedUser with the same
		// id are not equal to each other.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return id == ((ContentUserItem) obj).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
		// consistent with equality on id.
		return (int) (id ^ (id >>> 32));
	}
}
