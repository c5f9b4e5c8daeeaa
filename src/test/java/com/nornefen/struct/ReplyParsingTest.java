/*
 * Feeds hand-written JSON replies to Gson and checks that the struct classes' fields line up with
 * the keys, including nested lists and keys spelled as the server sends them, such as adress. The
 * three replies are a shop listing, an order preview and a show's image labels.
 */
package com.nornefen.struct;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Replies parsed by Gson into the struct classes, shaped as the shop and social servers send them. */
public class ReplyParsingTest {

	@Test
	public void shopsListingReply() {
		// HxSuppliers: ShopsListingsActivity opens the shop by Integer.parseInt(getShopid()).
		ShopsListingList list = new Gson().fromJson("{\"hxshops\":[{\"shopid\":\"12\",\"shopname\":\"A店\","
				+ "\"shopaddress\":\"一路1号\",\"telphone\":\"0571-1\",\"pic\":\"/a.jpg\"}],\"hxshopscount\":1}",
				ShopsListingList.class);
		// Top-level count next to the hxshops list.
		assertEquals(1, list.getHxshopscount());
		// shopid arrives as the string "12", so the getter returns text that the caller parses.
		assertEquals(12, Integer.parseInt(list.getHxshops().get(0).getShopid()));
		assertEquals("0571-1", list.getHxshops().get(0).getTelphone());
	}

	@Test
	public void orderPreviewReply() {
		// PreviewOrderFromCart: address, pay type and each shop's products with their specs.
		ConfirmOrderItem item = new Gson().fromJson("{\"adress\":{\"adressid\":5,\"countryid\":1,\"name\":\"张三\","
				+ "\"mobile\":\"13800000000\",\"adress\":\"一路1号\"},\"paytype\":{\"payid\":2,\"gateway\":\"alipay\"},"
				+ "\"shoplist\":[{\"shopid\":9,\"shipid\":4,\"productlist\":[{\"cartid\":77,\"productid\":3,\"skuid\":8,"
				+ "\"shopid\":9,\"shipid\":4,\"cnt\":2,\"stock\":5,\"price\":9.5,\"salestatus\":1,\"isconsumerproduct\":1,"
				+ "\"specs\":[{\"attribute\":\"颜色\",\"value\":\"红色\"}]}]}]}", ConfirmOrderItem.class);
		// The address nests under adress, and pay type under paytype.
		assertEquals(5, item.getAdress().getAdressid());
		assertEquals(2, item.getPaytype().getPayid());
		assertEquals("alipay", item.getPaytype().getGateway());
		// Reaches the first product of the first shop through shoplist and then productlist.
		ConfirmOrderProductItem product = item.getShoplist().get(0).getProductlist().get(0);
		assertEquals(77, product.getCartid());
		assertEquals(9, product.getShopid());
		assertEquals(1, product.getIsconsumerproduct());
		assertEquals("红色", product.getSpecs().get(0).getValue());
	}

	@Test
	public void imageLabelsFromSubimgs() {
		// A show's subimgs JSON text: each image's labels become BiaoQianPoint marks.
		List<HomeItemImgs> imgs = new Gson().fromJson("[{\"imgurl\":\"/1.jpg\",\"index\":1,\"labels\":"
				+ "[{\"id\":3,\"x\":0.25,\"y\":0.5,\"s\":\"红裙\",\"vs\":\"/v.spx\",\"t\":1}]}]",
				new TypeToken<List<HomeItemImgs>>() {
				}.getType());
		// The path is image, then its labels list, then one label.
		HomeItemLables label = imgs.get(0).getLabels().get(0);
		assertEquals(3, label.getId());
		assertEquals(1, label.getT());
		assertEquals("红裙", label.getS());
		assertEquals("/v.spx", label.getVs());
		// 0.25 is exact in float, so a zero tolerance holds.
		assertEquals(0.25f, label.getX(), 0);
	}
}
