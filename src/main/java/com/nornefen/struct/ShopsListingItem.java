package com.nornefen.struct;

/**
 * 商家列表中的核销商家，与HXShop同一结构
 */
public class ShopsListingItem extends HXShop {
}
