/*
 * Serializable specification entry. pic has a getter but no setter in this class.
 */
package com.nornefen.struct;

import java.io.Serializable;

/**
 * 商品规格：属性和值（如 颜色：红色），pic为该规格的图片。
 * 相等只看属性（去掉首尾空格）和值，不看图片。
 */
public class ProductSpecs implements Serializable {
	private String attribute;
	private String value;
	private String pic;

	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getPic() {
		return pic;
	}

	private static String trim(String s) {
		// Turns null into an empty string, so a null attribute matches an attribute that is only
		// spaces.
		return s == null ? "" : s.trim();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProductSpecs)) {
			return false;
		}
		ProductSpecs other = (ProductSpecs) o;
		// The value is compared exactly, without trimming, so "Red " and "Red" are different.
		return trim(attribute).equals(trim(other.attribute))
				&& (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// Built from the same trimmed attribute and raw value as equals, so equal specs always
		// hash alike; " Colour" and "Colour" give one hash.
		return trim(attribute).hashCode() * 31 + (value == null ? 0 : value.hashCode());
	}
}
