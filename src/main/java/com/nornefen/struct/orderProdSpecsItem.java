package com.nornefen.struct;

/**
 * 订单商品的规格，与商品规格同一结构
 */
public class orderProdSpecsItem extends ProductSpecs {
}
