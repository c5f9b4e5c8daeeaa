/*
 * Pairs a shop id with a shipping price as a plain bean. Neither value is validated or rounded.
 */
package com.nornefen.struct;

public class ShipPriceItem {
    private long shopid;
    private double shipprice;

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    public double getShipprice() {
        return shipprice;
    }

    public void setShipprice(double shipprice) {
        this.shipprice = shipprice;
    }
}
