/*
 * Read-only record of one balance entry: its time, type, title, amount, linked order and product,
 * consumer-product flag and picture.
 */
package com.nornefen.struct;

/**
 * 余额明细的一条记录，money有正负，date为服务器时间
 */
public class YueDetailItem {
	private long date;
	private int type;
	private String title;
	private double money;
	/**
	 * orderid and productid stay 0 when they are absent, as any unset long field does.
	 */
	private long orderid;
	private long productid;
	private int isconsumerproduct;
	private String showpic;

	public long getDate() {
		return date;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public double getMoney() {
		return money;
	}
	public long getOrderid() {
		return orderid;
	}
	public long getProductid() {
		return productid;
	}
	public int getIsconsumerproduct() {
		return isconsumerproduct;
	}
	public String getShowpic() {
		return showpic;
	}
}
