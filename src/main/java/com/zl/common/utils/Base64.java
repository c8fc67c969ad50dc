/*
 * Maps Android-style flags onto java.util.Base64. Wrapped output uses the MIME encoder plus a
 * final newline, and URL-safe output that is wrapped has its characters swapped after encoding.
 */
package com.zl.common.utils;

/**
 * Base64 with Android-style flags: NO_PADDING 1, NO_WRAP 2, URL_SAFE 8; without NO_WRAP lines
 * break every 76 characters.
 */
public class Base64 {
	public static final int DEFAULT = 0;
	public static final int NO_PADDING = 1;
	public static final int NO_WRAP = 2;
	public static final int URL_SAFE = 8;

	public static String encodeToString(byte[] input, int flags) {
		java.util.Base64.Encoder enc;
		if ((flags & URL_SAFE) != 0 && (flags & NO_WRAP) != 0) {
			enc = java.util.Base64.getUrlEncoder();
		} else if ((flags & NO_WRAP) != 0) {
			enc = java.util.Base64.getEncoder();
		} else {
			enc = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' });
		}
		if ((flags & NO_PADDING) != 0) {
			enc = enc.withoutPadding();
		}
		String s = enc.encodeToString(input);
		if ((flags & URL_SAFE) != 0) {
			s = s.replace('+', '-').replace('/', '_');
		}
		if ((flags & NO_WRAP) == 0 && s.length() > 0) {
			s += "\n";
		}
		return s;
	}

	public static byte[] decode(String str, int flags) {
		if ((flags & URL_SAFE) != 0) {
			str = str.replace('-', '+').replace('_', '/');
		}
		// The MIME decoder skips line breaks and other characters outside the alphabet, and
		// padding is not required.
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
