/*
 * Holds a third-party login's openid and its integer login type, each set and read through plain
 * accessors.
 */
package com.nornefen.struct;

/**
 * 
 *         第三方登陆
 */
public class BindThrid {
	private String openid; // 第三方登陆的openid

	private int type; // 第三方登陆类型

	public void setOpenid(String openid) {

		this.openid = openid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public String getOpenid() {
		return this.openid;
	}
}
