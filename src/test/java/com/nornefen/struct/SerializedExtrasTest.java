/*
 * Round-trips an order with nested item specs, and an address with its region path, through Java
 * serialization. The nested lists must come back intact. A nested class that is not Serializable
 * would make writeObject throw, and the test would fail.
 */
package com.nornefen.struct;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Serializable struct items that travel between screens in Intent extras. */
public class SerializedExtrasTest {

	@Test
	public void orderWithSpecsAndAddressWithRegionsSerialize() throws Exception {
		// Orders ("oid") carry their items' specs; addresses ("ADDRESS") carry their region path.
		orderProdSpecsItem specs = new orderProdSpecsItem();
		// Spec sits at the bottom of order, then item list, then specs list.
		specs.setAttribute("颜色");
		specs.setValue("红色");
		List<orderProdSpecsItem> specsList = new ArrayList<orderProdSpecsItem>();
		specsList.add(specs);
		OrderProdItem prod = new OrderProdItem();
		prod.setSpecs(specsList);
		List<OrderProdItem> prods = new ArrayList<OrderProdItem>();
		prods.add(prod);
		XiuGouOrderItem order = new XiuGouOrderItem();
		order.setOrderitemlist(prods);
		XGRegpathitem region = new XGRegpathitem();
		region.setId(30);
		region.setName("杭州");
		ArrayList<XGRegpathitem> path = new ArrayList<XGRegpathitem>();
		path.add(region);
		XGAddressItem address = new XGAddressItem();
		address.setRegionpath(path);

		// Each object is copied through a separate stream.
		XiuGouOrderItem orderCopy = (XiuGouOrderItem) roundTrip(order);
		XGAddressItem addressCopy = (XGAddressItem) roundTrip(address);
		assertEquals("红色", orderCopy.getOrderitemlist().get(0).getSpecs().get(0).getValue());
		assertEquals("杭州", addressCopy.getRegionpath().get(0).getName());
	}

	/**
	 * Serializes to memory and reads back a new object graph; close() flushes the stream before
	 * toByteArray reads the bytes.
	 */
	private static Object roundTrip(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
