/*
 * Orders by getSortLetters: equal letters tie, "@" goes before all others and "#" after all
 * others, otherwise plain String order, e.g. "@" < "A" < "B" < "#".
 */
package com.nornefen.utils;

import com.nornefen.struct.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"@" 在最前，"#" 在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if (s1.equals("@") || s2.equals("#")) {
			return -1;
		} else if (s1.equals("#") || s2.equals("@")) {
			return 1;
		}
		return s1.compareTo(s2);
	}
}
