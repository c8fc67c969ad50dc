/*
 * Measures and truncates strings by display width, counting any char above 0xff as 2 and every
 * other char as 1.
 */
package com.selritra.soj.utils;

/**
 * 按显示宽度截字：汉字等宽字符计 2，其余计 1。
 */
public class CutText {

	public static int stringLength(String str) {
		if (str == null)
			return 0;
		int len = 0;
		for (int i = 0; i < str.length(); i++)
			len += str.charAt(i) > 0xff ? 2 : 1;
		return len;
	}

	/** 超过 length 时截断并加 "..."。 */
	public static String substring(String str, int length) {
		if (str == null || stringLength(str) <= length)
			return str;
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			count += c > 0xff ? 2 : 1;
			// Example: substring("ab中文", 5) counts 1, 2, 4, then 6, which exceeds 5, so it returns
			// "ab中..."; the "..." is not counted.
			if (count > length)
				break;
			sb.append(c);
		}
		return sb.append("...").toString();
	}
}
