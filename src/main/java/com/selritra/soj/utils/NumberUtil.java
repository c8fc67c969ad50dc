package com.selritra.soj.utils;

/**
 * Writes 0 to 99 in Chinese numerals from UPPER: up to 10 by direct lookup, 12 as ten then two, 20
 * as two then ten; negatives and 100 up come back as plain digits.
 */
public class NumberUtil {
	private static final String[] UPPER = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** 1-99 转中文数字，如 12 为 "十二"。 */
	public static String numberToUpper(int number) {
		if (number < 0 || number >= 100)
			return String.valueOf(number);
		if (number <= 10)
			return UPPER[number];
		int tens = number / 10, ones = number % 10;
		return (tens == 1 ? "" : UPPER[tens]) + "十" + (ones == 0 ? "" : UPPER[ones]);
	}
}
