/*
 * A Serializable pair of a QR mode and its value, where the mode defaults to "coupon" until set.
 */
package com.nornefen.struct;

import java.io.Serializable;

public class OrderItemJson implements Serializable{

	private String qrtype="coupon";/** 二维码方式，现支持：卡券编号 **/
	private String value;          /** 卡券编号 **/

	public String getQrtype() {
		return qrtype;
	}

	public void setQrtype(String qrtype) {
		this.qrtype = qrtype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
