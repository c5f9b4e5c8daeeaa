/*
 * Serializable id and name pair for one level of a region path; neither field is checked.
 */
package com.nornefen.struct;

import java.io.Serializable;

/**
 * 地区（国家、省、市、区县），id为0时表示顶层
 */
public class XGRegpathitem implements Serializable {
	private long id;
	private String name;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
