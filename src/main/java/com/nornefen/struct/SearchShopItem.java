/*
 * A plain bean for one shop entry in a search result: supplier id, name, logo and image strings,
 * favourite count and flag, a showup user id, and a nested list of SearchShopProductItem entries.
 * Every member is a getter/setter pair over one field, with no checks or derived values.
 */
package com.nornefen.struct;

import java.util.List;

public class SearchShopItem {
    private long supplierid;
    private String shopname;
    private String shoplogo;
    /**
     * Held as a long here, while ProductDetail keeps its favoritecnt as an int.
     */
    private long favouritecnt;
    private int isfavourite;
    private long showupuserid;
    private String shopimg;
    /**
     * Has no initializer, so it is null until setProductlist runs, unlike the pre-made list in
     * ShopsListingList. Callers iterating it must handle null.
     */
    private List<SearchShopProductItem> productlist;

    public long getSupplierid() {
        return supplierid;
    }

    public void setSupplierid(long supplierid) {
        this.supplierid = supplierid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public long getFavouritecnt() {
        return favouritecnt;
    }

    public void setFavouritecnt(long favouritecnt) {
        this.favouritecnt = favouritecnt;
    }

    public int getIsfavourite() {
        return isfavourite;
    }

    public void setIsfavourite(int isfavourite) {
        this.isfavourite = isfavourite;
    }

    public long getShowupuserid() {
        return showupuserid;
    }

    public void setShowupuserid(long showupuserid) {
        this.showupuserid = showupuserid;
    }

    public String getShopimg() {
        return shopimg;
    }

    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }

    public List<SearchShopProductItem> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<SearchShopProductItem> productlist) {
        this.productlist = productlist;
    }
}
