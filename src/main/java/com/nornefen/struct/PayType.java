package com.nornefen.struct;

/**
 * 确认订单中的支付方式，与PayMentItem同一结构
 */
public class PayType extends PayMentItem {
}
