/*
 * Represents one purchased coupon entry: code and status, validity window, quantity, product data,
 * amount, item id, creation date and used time. It is a Serializable bean of paired getters and
 * setters with no checks, so any status or time value is stored as given.
 */
package com.nornefen.struct;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing the fields
 * breaks reading copies serialized before the change.
 */
public class Orderlist implements Serializable{
	
	private String consumptionvolume;	//劵号
    private int consumptionvolumestatus;//	[int] 卡券号状态 0:未消费 1:已消费 2:申请退货 3:申请退货成功 4:申请退货失败
    private long volumestarttime;//	[DateTime] 商品卷有效期开始时间，注:2015-07-06 00:00:00表示有效期不限
    private long volumeendtime;//	[DateTime] 商品卷有效期结束时间，注:2015-07-06 00:00:00表示有效期不限
    private int quantity;   //商品卷份数(产品数)
    private long productid;   //商品Id
    private String productname;//卷名称
    private String pic;		   //卷图片
    /**
     * A float here, while OrderProdItem keeps its adjusted price as a double, so copying from that
     * class to this one narrows precision.
     */
    private float adjustedprice;//消费金额(商品卷的金额)
	private long itemid;
	private long createddate;
	//0不可用，1可用/可用
	private long usedtime;

	public long getUsedtime() {
		return usedtime;
	}

	public void setUsedtime(long usedtime) {
		this.usedtime = usedtime;
	}

	public float getAdjustedprice() {
		return adjustedprice;
	}

	public void setAdjustedprice(float adjustedprice) {
		this.adjustedprice = adjustedprice;
	}

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getVolumeendtime() {
		return volumeendtime;
	}

	public void setVolumeendtime(long volumeendtime) {
		this.volumeendtime = volumeendtime;
	}

	public long getVolumestarttime() {
		return volumestarttime;
	}
	public void setVolumestarttime(long volumestarttime) {
		this.volumestarttime = volumestarttime;
	}
	public long getItemid() {
		return itemid;
	}
	public void setItemid(long itemid) {
		this.itemid = itemid;
	}
	public String getConsumptionvolume() {
		return consumptionvolume;
	}
	public void setConsumptionvolume(String consumptionvolume) {
		this.consumptionvolume = consumptionvolume;
	}
	/**
	 * No range check: values outside the 0 to 4 codes listed on the field are kept as they are.
	 */
	public int getConsumptionvolumestatus() {
		return consumptionvolumestatus;
	}
	public void setConsumptionvolumestatus(int consumptionvolumestatus) {
		this.consumptionvolumestatus = consumptionvolumestatus;
	}
	public long getCreateddate() {
		return createddate;
	}
	public void setCreateddate(long createddate) {
		this.createddate = createddate;
	}

}
