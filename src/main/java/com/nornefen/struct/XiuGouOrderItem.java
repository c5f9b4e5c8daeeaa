/*
 * Serializable order record that holds identity (id, code, type), price and freight, several
 * status codes, the list of ordered product lines, and the payment, shipping and delivery-tracking
 * strings. Two methods derive values from the product list: isConsumerOrder checks whether the
 * order is a single product flagged as a consumer product, and getBody builds a short text from
 * the first product's name. Equality is by order id only. Every other member stores and returns
 * its field unchanged.
 */
package com.nornefen.struct;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization writes every field, so serialization succeeds only if the list's
 * runtime class and each OrderProdItem in it are serializable.
 */
public class XiuGouOrderItem implements Serializable {
	private long orderid;
	private String ordercode;
	private String ordertype;
	private long timestamp;
	private double orderprice;
	private int orderstatus;
	private int paymentstatus;
	private int shippingstatus;//发货状态
	private int groupbuystatus;
	/**
	 * orderitemcnt is stored on its own and is not derived from orderitemlist.size(), so the two
	 * can differ.
	 */
	private int orderitemcnt;
	private long shopshowupid;
	/**
	 * May be null or empty; isConsumerOrder and getBody both check for that before reading the
	 * first element.
	 */
	private List<OrderProdItem> orderitemlist;
	/**
	 * Counts of orders waiting for payment or receipt, set from outside; nothing in this class
	 * computes them.
	 */
	private int waitpaycnt;
	private int waitreceivecnt;
	private int tag_position;//记录单击位置

    private String paymentgateway;  //支付方式

    private String remark;//留言
    private String expresscompany;//物流公司
   
    private int paymenttypeid;//配送方式
    private String paymenttypename;//配送方式名称

    private double freight;
    
    private String shipname;//收货人
    private String shipcellphone;//收货电话    
    private String shipaddress;//收货地址

    private String realshippingmodename;//物流名称
    private String shipordernumber;//物流订单号    
    
    
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public String getOrdercode() {
		return ordercode;
	}
	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public double getOrderprice() {
		return orderprice;
	}
	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}
	public int getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
	public int getPaymentstatus() {
		return paymentstatus;
	}
	public void setPaymentstatus(int paymentstatus) {
		this.paymentstatus = paymentstatus;
	}
	public int getShippingstatus() {
		return shippingstatus;
	}
	public void setShippingstatus(int shippingstatus) {
		this.shippingstatus = shippingstatus;
	}
	public int getGroupbuystatus() {
		return groupbuystatus;
	}
	public void setGroupbuystatus(int groupbuystatus) {
		this.groupbuystatus = groupbuystatus;
	}
	public int getOrderitemcnt() {
		return orderitemcnt;
	}
	public void setOrderitemcnt(int orderitemcnt) {
		this.orderitemcnt = orderitemcnt;
	}
	public List<OrderProdItem> getOrderitemlist() {
		return orderitemlist;
	}
	public void setOrderitemlist(List<OrderProdItem> orderitemlist) {
		this.orderitemlist = orderitemlist;
	}
	public int getWaitpaycnt() {
		return waitpaycnt;
	}
	public void setWaitpaycnt(int waitpaycnt) {
		this.waitpaycnt = waitpaycnt;
	}
	public int getWaitreceivecnt() {
		return waitreceivecnt;
	}
	public void setWaitreceivecnt(int waitreceivecnt) {
		this.waitreceivecnt = waitreceivecnt;
	}
	
	public long getShopshowupid() {
		return shopshowupid;
	}
	public void setShopshowupid(long shopshowupid) {
		this.shopshowupid = shopshowupid;
	}
	
	/**
	 * Returns true only when the list has exactly one element, that element is non-null, and its
	 * isconsumerproduct flag equals 1. A two-line order where both lines are flagged returns
	 * false, and so do a null or empty list and a flag of 0 or 2.
	 */
	public boolean isConsumerOrder() {
		if (orderitemlist != null && orderitemlist.size() == 1) {
			OrderProdItem item = orderitemlist.get(0);
			if (item != null) {
				return item.getIsconsumerproduct() == 1;
			}
		}
		return false;
	}
	public int getTag_position() {
		return tag_position;
	}
	public void setTag_position(int tag_position) {
		this.tag_position = tag_position;
	}

    public String getPaymentgateway() {
        return paymentgateway;
    }

    public void setPaymentgateway(String paymentgateway) {
        this.paymentgateway = paymentgateway;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getExpresscompany() {
        return expresscompany;
    }

    public void setExpresscompany(String expresscompany) {
        this.expresscompany = expresscompany;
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

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getShipcellphone() {
        return shipcellphone;
    }

    public void setShipcellphone(String shipcellphone) {
        this.shipcellphone = shipcellphone;
    }

    public String getShipaddress() {
        return shipaddress;
    }

    public void setShipaddress(String shipaddress) {
        this.shipaddress = shipaddress;
    }

    public String getRealshippingmodename() {
        return realshippingmodename;
    }

    public void setRealshippingmodename(String realshippingmodename) {
        this.realshippingmodename = realshippingmodename;
    }

    public String getShipordernumber() {
        return shipordernumber;
    }

    public void setShipordernumber(String shipordernumber) {
        this.shipordernumber = shipordernumber;
    }
    /**
     * Takes XiuGouOrderItem rather than Object, so it overloads instead of overriding
     * Object.equals; it is picked only when the argument's static type is XiuGouOrderItem, and
     * hashCode is left as inherited.
     */
    public boolean equals(XiuGouOrderItem obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact-class check means a subclass instance is never equal to a plain instance, even
        // when both have the same order id.
        if (getClass() != obj.getClass())
            return false;

        // Only orderid decides equality, so two records with the same id but different status or
        // items count as equal.
        if (getOrderid() != obj.getOrderid())
            return false;
        return true;
    }
    
    /**
     * Builds a short text from the first product's name followed by "...", for example "Green
     * tea..." when that line is named "Green tea". A null or empty list gives just "...". The list
     * is checked but not the element, so a null first element throws NullPointerException.
     */
    public String getBody() {
        StringBuilder body = new StringBuilder();

        List<OrderProdItem> itemList = getOrderitemlist();
     
        if(itemList != null && itemList.size()>0) {
            OrderProdItem item = itemList.get(0);
            body.append(item.getProductname());
        }
        body.append("...");

        return body.toString();
    }

}
