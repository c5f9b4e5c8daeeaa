/*
 * Response wrapper around a list of primsgpublistitem entries; the list starts empty, and setItems
 * replaces the reference.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class primsgpubliclist extends ResponseObject {
    private List<primsgpublistitem> items = new ArrayList<primsgpublistitem>();

    public List<primsgpublistitem> items() {
        return items;
    }

    public void setItems(List<primsgpublistitem> items) {
        this.items = items;
    }

}
