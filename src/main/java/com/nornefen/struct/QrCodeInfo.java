/*
 * Serializable, read-only result of a scanned voucher code. It holds the server's current, start
 * and end times, the shop and usage flags, the return status, and the item's picture, name and
 * price.
 */
package com.nornefen.struct;

import java.io.Serializable;

/**
 * 扫描消费券二维码得到的信息，时间为服务器时间
 */
public class QrCodeInfo implements Serializable {
	/**
	 * The server's current time arrives together with the start and end times, so validity can be
	 * judged without using the device clock.
	 */
	private long timenow;
	private long timestart;
	private long timeend;
	/** 1 是核销商家 */
	private int ishxshop;
	/** 0 未使用 1 已使用 */
	private int consumptionvolumestatus;
	/** 为空表示没有退货 */
	private String returnstatus;
	private String pic;
	private String name;
	/**
	 * The price is kept as the text it was sent as.
	 */
	private String price;

	public long getTimenow() {
		return timenow;
	}
	public long getTimestart() {
		return timestart;
	}
	public long getTimeend() {
		return timeend;
	}
	public int getIshxshop() {
		return ishxshop;
	}
	public int getConsumptionvolumestatus() {
		return consumptionvolumestatus;
	}
	public String getReturnstatus() {
		return returnstatus;
	}
	public String getPic() {
		return pic;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
}
