/*
 * Gives BiaoQianPoint's values the short names id, t, s and vs. Each getter forwards to the
 * inherited one, and no state is added.
 */
package com.nornefen.struct;

import com.nornefen.BiaoQianClass.BiaoQianPoint;

/**
 * 图片上的标签，与标记点BiaoQianPoint同一结构（id、x、y、s、vs、t）
 */
public class HomeItemLables extends BiaoQianPoint {

	public int getId() {
		return getMarkTempId();
	}

	public int getT() {
		return getItype();
	}

	public String getS() {
		return getMarkStr();
	}

	public String getVs() {
		return getVideoStr();
	}
}
