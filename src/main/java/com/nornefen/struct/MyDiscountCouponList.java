/*
 * Pairs a page of Orderlist coupon entries, starting as an empty list, with a total record count
 * that is stored separately and never derived from the list's size.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountCouponList {
	private List<Orderlist> orderitemlist = new ArrayList<Orderlist>();;    //项目集
    private int list_count;//总记录数

    public List<Orderlist> getOrderitemlist() {
        return orderitemlist;
    }

    public void setOrderitemlist(List<Orderlist> orderitemlist) {
        this.orderitemlist = orderitemlist;
    }

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }
}
