package com.selritra.common.util;

import java.security.MessageDigest;

public class UMD5 {

	/** The MD5 of the UTF-8 text as 32 lowercase hex digits; null gives "". */
	public static String GetMD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
