/*
 * Response object carrying showid and toid as long values, with plain getters and setters and no
 * other logic.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

public class primsgpubtojson extends ResponseObject {
    public long showid;
    public long toid;

    public void setShowid(long showid) {
        this.showid = showid;
    }

    public void setToid(long toid) {
        this.toid = toid;
    }

    public long getShowid() {
        return showid;
    }

    public long getToid() {
        return toid;
    }


}
