/*
 * Sorts address book items with PinyinComparator and reads their sort letters back in order.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertEquals;

import com.nornefen.struct.AddBookListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinComparatorTest {

	@Test
	public void friendsSortByInitialWithHashLast() {
		List<AddBookListItem> list = new ArrayList<AddBookListItem>();
		for (String name : new String[] { "9号", "王五", "Bob", "张三", "alice" }) {
			AddBookListItem item = new AddBookListItem();
			item.setSortLetters(name);
			list.add(item);
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (AddBookListItem item : list) {
			letters.append(item.getSortLetters());
		}
		// Each item yields one letter. alice and Bob give their upper-case initials, the two
		// Chinese names give W and Z, and the name starting with a digit gives "#", which sorts
		// after every letter.
		assertEquals("ABWZ#", letters.toString());
	}
}
