/*
 * Wraps a list of ShopsListingItem entries together with a separately stored count.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

public class ShopsListingList {
    /**
     * Starts as an empty list, so getHxshops returns non-null unless setHxshops is given null.
     * hxshopscount is not derived from the list's size.
     */
    private List<ShopsListingItem> hxshops = new ArrayList<ShopsListingItem>();
    private int hxshopscount;

    public List<ShopsListingItem> getHxshops() {
        return hxshops;
    }

    public void setHxshops(List<ShopsListingItem> hxshops) {
        this.hxshops = hxshops;
    }

    public int getHxshopscount() {
        return hxshopscount;
    }

    public void setHxshopscount(int hxshopscount) {
        this.hxshopscount = hxshopscount;
    }
}
