package com.nornefen.struct;

/**
 * 搜索店铺结果中的商品，与XiuGouItem同一结构
 */
public class SearchShopProductItem extends XiuGouItem {
}
