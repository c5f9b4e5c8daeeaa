/*
 * Nickname paired with a public isuse flag; the flag has no accessors.
 */
package com.nornefen.struct;

/**
 * 匿名头像的昵称，isuse表示已被分配
 */
public class TouXiangListItem {
	private String nick;
	public boolean isuse;

	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
}
