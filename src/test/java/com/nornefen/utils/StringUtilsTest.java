/*
 * Checks the StringUtils helpers, one group per test: number and string conversion, emptiness,
 * filling numbers into templates, phone and digit checks, joining, distance labels and relative
 * feed times.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilsTest {

	@Test
	public void convertsNumbersBothWaysAndReadsGarbageAsZero() {
		// A long must survive convertNumber and then convertString unchanged, while null, empty
		// and mixed input all read as 0.
		assertEquals(1388505600000L, StringUtils.convertString(StringUtils.convertNumber(1388505600000L)));
		assertEquals(0, StringUtils.convertString(""));
		assertEquals(0, StringUtils.convertString(null));
		assertEquals(0, StringUtils.convertString("12a"));
		// Spaces around the digits are trimmed before parsing.
		assertEquals(7, StringUtils.StringToInt(" 7 "));
	}

	@Test
	public void emptyMeansNullOrNoText() {
		assertTrue(StringUtils.isEmpty((String) null));
		assertTrue(StringUtils.isEmpty(new StringBuilder()));
		// A Long holding 0 is not empty, so emptiness does not depend on the value.
		assertFalse(StringUtils.isEmpty((Object) 0L));
		assertTrue(StringUtils.isNotEmpty(Long.valueOf(5)));
		assertFalse(StringUtils.isNotEmpty(""));
	}

	@Test
	public void replaceNumberFillsTheTemplateNumbersInOrder() {
		assertEquals("第12名", StringUtils.replaceNumber("第0名", 12));
		assertEquals("经验 3/50", StringUtils.replaceNumber("经验 0/0", 3, 50));
		// A template whose numbers already match comes back unchanged.
		assertEquals("经验 3/50", StringUtils.replaceNumber("经验 3/50", 3, 50));
	}

	@Test
	public void phoneRules() {
		assertTrue(StringUtils.isMobile("13800138000"));
		// The bare 11-digit number passes, while the same number with a country prefix, spaces and
		// dashes does not.
		assertTrue(StringUtils.isNotMobile("+86 138-0013-8000"));
		assertTrue(StringUtils.isNotMobile("12345"));
		assertFalse(StringUtils.isNotNumeric("13800138000"));
		assertTrue(StringUtils.isNotNumeric("q1w2=="));
	}

	@Test
	public void joinsIdsForSqlAndLabelsDistances() {
		assertEquals("1,2,3", StringUtils.spliceString(Arrays.asList(1L, 2L, 3L), ","));
		assertEquals("", StringUtils.spliceString(null, ","));
		assertEquals("800m", StringUtils.convertNear(800));
		// 800 is shown in metres, and 1500 becomes 1.5 in kilometres.
		assertEquals("1.5km", StringUtils.convertNear(1500));
		assertTrue(StringUtils.isUrl("https://a/b.jpg"));
		assertFalse(StringUtils.isUrl("/sdcard/a.jpg"));
	}

	@Test
	public void feedTimesAreRelative() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", StringUtils.convertDate(String.valueOf(now - 5000)));
		// The extra second keeps the age past the five-minute mark while the call runs, so the
		// whole minutes still come to 5.
		assertEquals("5分钟前", StringUtils.convertDate(now - 5 * 60 * 1000 - 1000));
		assertEquals("2天前", StringUtils.convertDate(now - 2 * 24 * 60 * 60 * 1000L - 1000));
	}
}
