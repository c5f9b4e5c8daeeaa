/*
 * Pairs an account balance with payment option entries; the list starts empty.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

public class PayMentBalance {
    /**
     * 帐户余额
     */
    public double balance;
    /**
     * 支付参数
     */
    public List<PayMentItem> list = new ArrayList<PayMentItem>();
}
