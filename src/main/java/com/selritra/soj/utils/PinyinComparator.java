/*
 * Orders car brands by the upper-cased first letter of first_alph, putting brands without an A to
 * Z letter last.
 */
package com.selritra.soj.utils;

import com.selritra.common.bean.CarBrandInfo;

import java.util.Comparator;

/**
 * 品牌按拼音首字母排序，非字母的排在最后。
 */
public class PinyinComparator implements Comparator<CarBrandInfo> {

	@Override
	public int compare(CarBrandInfo o1, CarBrandInfo o2) {
		String a = letter(o1), b = letter(o2);
		// Same letter, or both "#", compare equal, so order within a letter is left to the sort.
		if (a.equals(b))
			return 0;
		if (a.equals("#"))
			return 1;
		if (b.equals("#"))
			return -1;
		return a.compareTo(b);
	}

	private static String letter(CarBrandInfo info) {
		String s = info.first_alph == null || info.first_alph.length() == 0 ? "#"
				: info.first_alph.substring(0, 1).toUpperCase();
		// A missing first_alph or a non-letter first char becomes "#".
		return s.charAt(0) >= 'A' && s.charAt(0) <= 'Z' ? s : "#";
	}
}
