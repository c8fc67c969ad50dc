package com.selritra.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URegex {
	public static final Pattern RegImage = Pattern.compile("\\.(jpg|jpeg|png|gif|bmp|webp)$", Pattern.CASE_INSENSITIVE);
	/** The last path segment of a url, without its query. */
	public static final Pattern RegUrlName = Pattern.compile("([^/?#]+)(?:[?#].*)?$");
	private static final Pattern RegNumeric = Pattern.compile("^-?[0-9]+$");

	public static boolean IsNumeric(String str) {
		return str != null && RegNumeric.matcher(str).matches();
	}

	/** The first match in str (its first group if the pattern has one), or "". */
	public static String Match(String str, Pattern pattern) {
		if (str == null) {
			return "";
		}
		Matcher m = pattern.matcher(str);
		if (!m.find()) {
			return "";
		}
		String s = m.groupCount() > 0 ? m.group(1) : m.group();
		return s == null ? "" : s;
	}
}
