/*
 * Pairs a list of Long ids (restpids) with a list of XiuGouItem products; both are plain fields
 * that stay null until set.
 */
package com.nornefen.struct;

import java.util.List;

public class SearchProductItem {
    private List<Long> restpids;
    private List<XiuGouItem> productlist;

    public List<Long> getRestpids() {
        return restpids;
    }

    public void setRestpids(List<Long> restpids) {
        this.restpids = restpids;
    }

    public List<XiuGouItem> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<XiuGouItem> productlist) {
        this.productlist = productlist;
    }
}
