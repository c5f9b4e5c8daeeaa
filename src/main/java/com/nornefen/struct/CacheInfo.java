/*
 * Row of a local cache, keyed by a session id and a numeric type, that holds its content as one
 * string.
 */
package com.nornefen.struct;

/**
 * 本地缓存（表cacheinfo）：type为缓存类型，showid为会话ID，content为内容
 */
public class CacheInfo {
	private String showid;
	private int type;
	private String content;

	public CacheInfo() {
	}

	/**
	 * Sets only the type, so showid and content stay null until their setters are called.
	 */
	public CacheInfo(int type) {
		this.type = type;
	}

	public CacheInfo(String showid, int type) {
		this.showid = showid;
		this.type = type;
	}

	/**
	 * Chains to the two-argument constructor so the key fields are set in one place, then adds the
	 * content.
	 */
	public CacheInfo(String showid, int type, String content) {
		this(showid, type);
		this.content = content;
	}

	public String getShowid() {
		return showid;
	}
	public void setShowid(String showid) {
		this.showid = showid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
