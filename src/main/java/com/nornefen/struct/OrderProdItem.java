/*
 * Holds one product line of an order: product identity and display data, quantity, adjusted price,
 * review and order state, and flags. It is a Serializable bean with a getter and setter for every
 * field and no logic.
 */
package com.nornefen.struct;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field makes previously serialized copies unreadable.
 */
public class OrderProdItem implements Serializable{
	
    private long productid;    //主键
    private String productname;//	产品名称
    private String pic;   //产品图片
    private int quantity;//购买数量
    private long orderid;
    /** 该产品属性集 **/
    private List<orderProdSpecsItem> specs;
    private double adjustedprice;//产品调价价格
    private int isreview; //[int] 是否点评了订单项
    /** 星评评分. */
    private int star;
    /** 对应订单的当前状态*/
	private int orderstatus;
	private long itemid;
	/**
	 * 是否是消费商的商品
	 */
	private int isconsumerproduct=-1;//-1未赋值 0消费商 1非消费商
	/**要申请退货的订单明细ID**/
	private  Integer returnstatus;
	public long getProductid() {
		return productid;
	}
	public String getProductname() {
		return productname;
	}
	public String getPic() {
		return pic;
	}
	public int getQuantity() {
		return quantity;
	}
	public long getOrderid() {
		return orderid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public List<orderProdSpecsItem> getSpecs() {
		return specs;
	}
	public void setSpecs(List<orderProdSpecsItem> specs) {
		this.specs = specs;
	}
	public double getAdjustedprice() {
		return adjustedprice;
	}
	/**
	 * Returns the boxed field, which is null until set; unboxing that null into an int throws
	 * NullPointerException.
	 */
	public Integer getReturnstatus() {
		return returnstatus;
	}
	public void setReturnstatus(Integer returnstatus) {
		this.returnstatus = returnstatus;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public void setAdjustedprice(double adjustedprice) {
		this.adjustedprice = adjustedprice;
	}
	public int getIsreview() {
		return isreview;
	}
	public void setIsreview(int isreview) {
		this.isreview = isreview;
	}

	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
	public long getItemid() {
		return itemid;
	}
	public void setItemid(long itemid) {
		this.itemid = itemid;
	}
	/**
	 * Reports -1 until a setter runs, letting callers tell an unset flag from 0 or 1.
	 */
	public int getIsconsumerproduct() {
		return isconsumerproduct;
	}

	public void setIsconsumerproduct(int isconsumerproduct) {
		this.isconsumerproduct = isconsumerproduct;
	}

}
