/*
 * Plain data holder for one shop product entry, with no logic beyond getters and setters. It
 * carries the basic listing (picture, title, price, a discount with the uid and name tied to it, a
 * timestamp) and a group-buy block: group-buy price, total and sold counts, start, end and server
 * timestamps, required fan count and vip level next to the user's own, a status, and a reminder
 * flag. Every value is stored exactly as set, with no checks or derived fields, so any rule that
 * links these fields is up to the callers.
 */
package com.nornefen.struct;

public class XiuGouItem {
	private long productid;
	private String pic;
	private double price;
	private double discount;
	private int discountuid;
	private String discountuname;
	private long timestamp;
	private String title;
	
	/**
	 * Group-buy fields; they default to zero for items that are not group-buy listings, because
	 * nothing here sets them.
	 */
	private long groupbuyid;
	private double groupbuyprice;
	/**
	 * Neither setter checks soldcnt against totalcnt, so this object never enforces that soldcnt
	 * does not exceed totalcnt.
	 */
	private long totalcnt;
	private long soldcnt;
	private long startts; //活动开始时间戳
	private long endts;	//活动结束时间戳
	private long serverts; //服务器当前时间时间戳 
	/**
	 * Each requirement (needfanscnt, needvip) sits beside the matching user value (fanscnt, vip);
	 * no comparison between them is made in this class.
	 */
	private int needfanscnt;
	private int needvip;
	private int fanscnt;
	private int vip;
	private int status;
	private int isremind;
		
	private int discounttype;	//折扣类型
	private int discountfanscnt;
	private int isconsumerproduct;//是否消费红包可抵扣

	public int getDiscounttype() {
		return discounttype;
	}
	public void setDiscounttype(int discounttype) {
		this.discounttype = discounttype;
	}
	public int getIsconsumerproduct() {
		return isconsumerproduct;
	}
	public void setIsconsumerproduct(int isconsumerproduct) {
		this.isconsumerproduct = isconsumerproduct;
	}
	public int getDiscountfanscnt() {
		return discountfanscnt;
	}
	public void setDiscountfanscnt(int discountfanscnt) {
		this.discountfanscnt = discountfanscnt;
	}
	public String getPic() {
		return pic;
	}
	public double getPrice() {
		return price;
	}
	public double getDiscount() {
		return discount;
	}
	public int getDiscountuid() {
		return discountuid;
	}
	/**
	 * The primitive field is autoboxed into a Long, so this never returns null; comparing two
	 * results with == compares boxed references, while equals compares the values.
	 */
	public Long getProductid() {
		return productid;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getDiscountuname() {
		return discountuname;
	}
	public String getTitle() {
		return title;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public void setDiscountuid(int discountuid) {
		this.discountuid = discountuid;
	}
	public void setDiscountuname(String discountuname) {
		this.discountuname = discountuname;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getGroupbuyid() {
		return groupbuyid;
	}
	public void setGroupbuyid(long groupbuyid) {
		this.groupbuyid = groupbuyid;
	}
	public double getGroupbuyprice() {
		return groupbuyprice;
	}
	public void setGroupbuyprice(double groupbuyprice) {
		this.groupbuyprice = groupbuyprice;
	}
	public long getTotalcnt() {
		return totalcnt;
	}
	public void setTotalcnt(long totalcnt) {
		this.totalcnt = totalcnt;
	}
	public long getSoldcnt() {
		return soldcnt;
	}
	public void setSoldcnt(long soldcnt) {
		this.soldcnt = soldcnt;
	}
	public long getStartts() {
		return startts;
	}
	public void setStartts(long startts) {
		this.startts = startts;
	}
	public long getEndts() {
		return endts;
	}
	public void setEndts(long endts) {
		this.endts = endts;
	}
	public long getServerts() {
		return serverts;
	}
	public void setServerts(long serverts) {
		this.serverts = serverts;
	}
	public int getNeedfanscnt() {
		return needfanscnt;
	}
	public void setNeedfanscnt(int needfanscnt) {
		this.needfanscnt = needfanscnt;
	}
	public int getNeedvip() {
		return needvip;
	}
	public void setNeedvip(int needvip) {
		this.needvip = needvip;
	}
	public int getFanscnt() {
		return fanscnt;
	}
	public void setFanscnt(int fanscnt) {
		this.fanscnt = fanscnt;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getIsremind() {
		return isremind;
	}
	public void setIsremind(int isremind) {
		this.isremind = isremind;
	}
	
}
