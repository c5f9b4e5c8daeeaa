/*
 * Parses two skus from JSON and picks one with ProductSkus.equalSpecs against specs the user
 * picked, as the product page chooses. In SKUS the colour attribute has a leading space and one
 * spec has a pic, so the match must trim attribute names and ignore pictures.
 */
package com.nornefen.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** The sku chosen on the product page: user-picked specs against the server's, as getSelectProductSkus does. */
public class ProductSpecsTest {

	private static final String SKUS = "[{\"skuid\":1,\"price\":10,\"stock\":3,\"specs\":["
			+ "{\"attribute\":\" 颜色\",\"value\":\"红色\",\"pic\":\"r.jpg\"},{\"attribute\":\"尺码\",\"value\":\"S\"}]},"
			+ "{\"skuid\":2,\"price\":12,\"stock\":0,\"specs\":["
			+ "{\"attribute\":\" 颜色\",\"value\":\"红色\"},{\"attribute\":\"尺码\",\"value\":\"M\"}]}]";

	private static ProductSpecs picked(String attribute, String value) {
		ProductSpecs specs = new ProductSpecs();
		specs.setAttribute(attribute);
		specs.setValue(value);
		return specs;
	}

	/**
	 * Returns the first sku in list order whose specs equal the picked ones, or null if none do.
	 */
	private static ProductSkus choose(List<ProductSkus> skus, List<ProductSpecs> picked) {
		for (ProductSkus sku : skus) {
			if (sku.equalSpecs(picked)) {
				return sku;
			}
		}
		return null;
	}

	@Test
	public void skuIsChosenByTrimmedAttributeAndValue() {
		List<ProductSkus> skus = new Gson().fromJson(SKUS, new TypeToken<List<ProductSkus>>() {
		}.getType());
		List<ProductSpecs> picked = new ArrayList<ProductSpecs>();
		// The page shows attribute names trimmed; the picture is not part of the choice.
		picked.add(picked("颜色", "红色"));
		picked.add(picked("尺码", "M"));
		// Sku 2 is chosen although its stock is 0, so stock plays no part in the match.
		assertEquals(2, choose(skus, picked).getSkuid());
		picked.set(1, picked("尺码", "L"));
		// No sku has size L, so nothing is chosen.
		assertNull(choose(skus, picked));
	}
}
