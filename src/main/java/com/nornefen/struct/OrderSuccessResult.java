/*
 * Holds what placing an order returns: a gateway string, the numeric order id and the expiry as
 * text. Each field starts at null or zero.
 */
package com.nornefen.struct;

public class OrderSuccessResult {

    private String gateway;
    private long orderid;
    private String orderexpiry;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public String getOrderexpiry() {
        return orderexpiry;
    }

    public void setOrderexpiry(String orderexpiry) {
        this.orderexpiry = orderexpiry;
    }
}
