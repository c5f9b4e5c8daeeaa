/*
 * Holds one consumer order as a serializable bean: its identity, creation time, price and status
 * codes for order, payment, refund, shipping and group buying, plus the shops and item rows that
 * belong to it. Each field is reached through a plain getter and setter pair with no checks,
 * conversion or derived values. Whatever fills the object is therefore responsible for keeping the
 * fields consistent with each other.
 */
package com.nornefen.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsumeOrderInfoList implements Serializable
{
    /**
     * Stored exactly as set; no format or length check is made here.
     */
    private String shipcellphone;
    //该订单所指定店铺的数量
    private int hxshopscount;  
    //该订单所指定店铺的列表
    private List<HXShop> hxshops = new ArrayList<HXShop>();  
    //订单创建时间
    private long createtime;
    //拼团状态
    private int groupbuystatus;
    //订单号
    private String ordercode;  
    //orderid
    private long orderid;  
    //商品条目数量
    private int orderitemcnt;
    //商品条目列表
    private List<ConsumeOrderInfoItem> orderitemlist = new ArrayList<ConsumeOrderInfoItem>();
    //订单价格
    private float orderprice;
    //订单状态
    private int orderstatus;  
    //订单类型
    private String ordertype;
    //支付方式名称
    private String paymentgateway; 
    //支付状态
    private int paymentstatus; 
    //订单支付类型
    private int paymenttypeid;
    //订单支付类型名称
    private String paymenttypename;
    //商品图
    private String pic;
    //商品名称
    private String productname;  
    //退款状态
    private int refundstatus;
    //订单的标记
    private String remark;
    //配送状态
    private int shippingstatus;  
    /**
     * Kept apart from createtime; both are set independently and nothing here relates one to the
     * other.
     */
    private long timestamp;
    
    public String getShipcellphone() {
		return shipcellphone;
	}
	public void setShipcellphone(String shipcellphone) {
		this.shipcellphone = shipcellphone;
	}
	public int getHxshopscount() {
		return hxshopscount;
	}
	public void setHxshopscount(int hxshopscount) {
		this.hxshopscount = hxshopscount;
	}
	
	/**
	 * Returns the live list, so adding or removing entries through it changes this order. It
	 * starts as an empty list and is null only if null was passed to the setter.
	 */
	public List<HXShop> getHxshops() {
		return hxshops;
	}
	/**
	 * Keeps the caller's list reference without copying it and leaves hxshopscount untouched. The
	 * count and the list size can therefore differ unless both setters are called with matching
	 * values.
	 */
	public void setHxshops(List<HXShop> hxshops) {
		this.hxshops = hxshops;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public int getGroupbuystatus() {
		return groupbuystatus;
	}
	public void setGroupbuystatus(int groupbuystatus) {
		this.groupbuystatus = groupbuystatus;
	}
	public String getOrdercode() {
		return ordercode;
	}
	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public int getOrderitemcnt() {
		return orderitemcnt;
	}
	public void setOrderitemcnt(int orderitemcnt) {
		this.orderitemcnt = orderitemcnt;
	}
	public List<ConsumeOrderInfoItem> getOrderitemlist() {
		return orderitemlist;
	}
	/**
	 * Replaces the list reference as given; orderitemcnt is not updated, so code that reads the
	 * count must set it as well.
	 */
	public void setOrderitemlist(List<ConsumeOrderInfoItem> orderitemlist) {
		this.orderitemlist = orderitemlist;
	}
	/**
	 * The price is a float, so a decimal amount such as 19.99 is held only approximately; allow
	 * for that when comparing or formatting it.
	 */
	public float getOrderprice() {
		return orderprice;
	}
	public void setOrderprice(float orderprice) {
		this.orderprice = orderprice;
	}
	public int getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getPaymentgateway() {
		return paymentgateway;
	}
	public void setPaymentgateway(String paymentgateway) {
		this.paymentgateway = paymentgateway;
	}
	public int getPaymentstatus() {
		return paymentstatus;
	}
	public void setPaymentstatus(int paymentstatus) {
		this.paymentstatus = paymentstatus;
	}
	public int getPaymenttypeid() {
		return paymenttypeid;
	}
	public void setPaymenttypeid(int paymenttypeid) {
		this.paymenttypeid = paymenttypeid;
	}
	public String getPaymenttypename() {
		return paymenttypename;
	}
	public void setPaymenttypename(String paymenttypename) {
		this.paymenttypename = paymenttypename;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public int getRefundstatus() {
		return refundstatus;
	}
	public void setRefundstatus(int refundstatus) {
		this.refundstatus = refundstatus;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getShippingstatus() {
		return shippingstatus;
	}
	public void setShippingstatus(int shippingstatus) {
		this.shippingstatus = shippingstatus;
	}
	
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
