/*
 * Links a shop id with a vuserid and an isanonymousshare flag, and defines value equality for
 * comparisons and hash-based collections.
 */
package com.nornefen.struct;

public class ShopBigVItem {
    private long shopid;
    private long vuserid;
    private int isanonymousshare;

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    public long getVuserid() {
        return vuserid;
    }

    public void setVuserid(long vuserid) {
        this.vuserid = vuserid;
    }

    public int getIsanonymousshare() {
        return isanonymousshare;
    }

    public void setIsanonymousshare(int isanonymousshare) {
        this.isanonymousshare = isanonymousshare;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the (vuserid, shopid) pair only, so items that differ just in
        // isanonymousshare are equal. hashCode uses the same two fields.
        if (o == null || !(o instanceof  ShopBigVItem)) {
            return false;
        } else {
            ShopBigVItem temp = (ShopBigVItem)o;
            if (temp.getVuserid() == this.getVuserid() && temp.getShopid() == this.getShopid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int by XORing its high and low halves, then combines the two with
        // 31. For example, vuserid 1 and shopid 2 give 31 * 1 + 2 = 33.
        int result = (int) (vuserid ^ (vuserid >>> 32));
        result = 31 * result + (int) (shopid ^ (shopid >>> 32));
        return result;
    }
}
