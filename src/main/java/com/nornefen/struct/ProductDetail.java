/*
 * Holds one product's details as a mutable bean: shop identity, pricing, discount and group-buy
 * terms, fan and membership requirements, validity times, linked shop lists, SKUs and pictures.
 * Nearly every member is a plain getter/setter pair over one field with no validation. Two members
 * compute a value. getDiscount scales the stored discount down by 100 on every read.
 * getAllAttributeName walks skus and each SKU's specs to build a delimited list of distinct
 * attribute names. Neither caches anything, so each result reflects the current skus and discount.
 */
package com.nornefen.struct;

import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetail {
    private long productid;
    private long shopid;
    private long shopshowupid;
    private String shopname;
    private String shopimg;
    private long favoriteid;
    private String description;
    private long serverts;
    private int favoritecnt;
    /**
     * Stored in the raw scale that the setter receives. Only getDiscount divides it by 100, so
     * this field and that getter differ by a factor of 100.
     */
    private double discount;
    private String title;
    private double price;
    private int salestatus;
    private int ispostage;
    private int isconsumerproduct;
    private int discountfanscnt;
    private long discountuid;
    private int discounttype;
    private String discountuname;
    private long groupbuyid;
    private double groupbuyprice;
    private int groupbuystatus;
    private int totalcnt;
    private int soldcnt;
    private long startts;
    private long endts;
    private int fanscnt;
    private int needfanscnt;
    private int vip; //会员编号 1 表示会员
    private int needvip; //1 表示需要开通为会员
    private long volumestarttime;
    private long volumeendtime;
    private String userule;
    private List<HXShop> hxshops;
    /**
     * This count is set on its own field, and nothing here keeps it equal to hxshops.size().
     */
    private int hxshopscount;
    private int isfavorite;
    /**
     * This is the source for getAllAttributeName. It may be null, which that method treats like an
     * empty list.
     */
    private ArrayList<ProductSkus> skus;
    private ArrayList<String> pics;

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    /**
     * Divides the stored value by 100 on each read, so a stored 85 reads back as 0.85. The setter
     * does not scale, so passing this result back into setDiscount stores 0.85, which then reads
     * as 0.0085.
     */
    public double getDiscount() {
        return (double)discount / 100;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public long getDiscountuid() {
        return discountuid;
    }

    public void setDiscountuid(long discountuid) {
        this.discountuid = discountuid;
    }

    public int getDiscountfanscnt() {
        return discountfanscnt;
    }

    public void setDiscountfanscnt(int discountfanscnt) {
        this.discountfanscnt = discountfanscnt;
    }

    public int getDiscounttype() {
        return discounttype;
    }

    public void setDiscounttype(int discounttype) {
        this.discounttype = discounttype;
    }

    public String getDiscountuname() {
        return discountuname;
    }

    public void setDiscountuname(String discountuname) {
        this.discountuname = discountuname;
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

    public int getGroupbuystatus() {
        return groupbuystatus;
    }

    public void setGroupbuystatus(int groupbuystatus) {
        this.groupbuystatus = groupbuystatus;
    }

    public int getTotalcnt() {
        return totalcnt;
    }

    public void setTotalcnt(int totalcnt) {
        this.totalcnt = totalcnt;
    }

    public int getSoldcnt() {
        return soldcnt;
    }

    public void setSoldcnt(int soldcnt) {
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

    public int getFanscnt() {
        return fanscnt;
    }

    public void setFanscnt(int fanscnt) {
        this.fanscnt = fanscnt;
    }

    public int getNeedfanscnt() {
        return needfanscnt;
    }

    public void setNeedfanscnt(int needfanscnt) {
        this.needfanscnt = needfanscnt;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getNeedvip() {
        return needvip;
    }

    public void setNeedvip(int needvip) {
        this.needvip = needvip;
    }


    public long getVolumestarttime() {
        return volumestarttime;
    }

    public void setVolumestarttime(long volumestarttime) {
        this.volumestarttime = volumestarttime;
    }

    public long getVolumeendtime() {
        return volumeendtime;
    }

    public void setVolumeendtime(long volumeendtime) {
        this.volumeendtime = volumeendtime;
    }

    public String getUserule() {
        return userule;
    }

    public void setUserule(String userule) {
        this.userule = userule;
    }

    public int getHxshopscount() {
        return hxshopscount;
    }

    public void setHxshopscount(int hxshopscount) {
        this.hxshopscount = hxshopscount;
    }

    public List<HXShop> getHxshops() {
        return hxshops;
    }

    public void setHxshops(List<HXShop> hxshops) {
        this.hxshops = hxshops;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    public long getShopshowupid() {
        return shopshowupid;
    }

    public void setShopshowupid(long shopshowupid) {
        this.shopshowupid = shopshowupid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopimg() {
        return shopimg;
    }

    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getFavoriteid() {
        return favoriteid;
    }

    public void setFavoriteid(long favoriteid) {
        this.favoriteid = favoriteid;
    }

    public int getFavoritecnt() {
        return favoritecnt;
    }

    public void setFavoritecnt(int favoritecnt) {
        this.favoritecnt = favoritecnt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSalestatus() {
        return salestatus;
    }

    public void setSalestatus(int salestatus) {
        this.salestatus = salestatus;
    }

    public int getIspostage() {
        return ispostage;
    }

    public void setIspostage(int ispostage) {
        this.ispostage = ispostage;
    }

    public int getIsconsumerproduct() {
        return isconsumerproduct;
    }

    public void setIsconsumerproduct(int isconsumerproduct) {
        this.isconsumerproduct = isconsumerproduct;
    }

    public ArrayList<ProductSkus> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<ProductSkus> skus) {
        this.skus = skus;
    }

    /**
     * Collects each distinct, trimmed spec attribute across all SKUs in first-seen order and joins
     * them with splitChar. For example, SKUs with specs (color, size) and (color, size) and
     * splitChar "/" yield "color/size". No SKUs, no specs, or only rejected attributes yield the
     * empty string.
     */
    public String getAllAttributeName(String splitChar) {
        String result = "";
        List<String> attrs = new ArrayList<String>();
        // Null or empty skus and null or empty spec lists are skipped rather than failing, so
        // partial data still produces a result.
        if (skus != null && skus.size() > 0) {
            for (ProductSkus skuItem : skus) {
                List<ProductSpecs> list = skuItem.getSpecs();
                if (list != null && list.size() > 0) {
                    for (ProductSpecs spectItem : list) {
                        String attrItem = spectItem.getAttribute();
                        // Attributes rejected by StringUtils.isNotEmpty are dropped. Trimming
                        // happens before the duplicate check, so " color" and "color" count as one
                        // name.
                        if (StringUtils.isNotEmpty(attrItem)) {
                            attrItem = attrItem.trim();
                            // List.contains filters duplicates while keeping insertion order, at
                            // linear cost per check. The order matters because it decides the
                            // joined output.
                            if (!attrs.contains(attrItem)) {
                                attrs.add(attrItem);
                            }
                        }
                    }
                }
            }
        }
        if (attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                String attrName = attrs.get(i);
                // The first name starts the string with no leading separator, and each later name
                // is prefixed by splitChar, so n names give n-1 separators.
                if (i == 0) {
                    result = attrName;
                } else {
                    result += (splitChar + attrName);
                }
            }
        }
        return result;
    }
}
