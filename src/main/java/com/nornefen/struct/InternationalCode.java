/*
 * A dialling code paired with a country name, both plain strings with getters and setters.
 */
package com.nornefen.struct;

/**
 * 国际区号，如 +86 中国
 */
public class InternationalCode {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
