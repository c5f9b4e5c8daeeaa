package com.nornefen.struct;

/**
 * 要晒单的订单商品，在晒单页面间传递
 */
public class ShaiDanItem extends OrderProdItem {
}
