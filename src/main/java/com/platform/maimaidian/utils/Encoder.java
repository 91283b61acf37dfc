/*
 * Percent-encodes a string one code point at a time from its UTF-8 bytes, copying the rest
 * unchanged.
 */
package com.platform.maimaidian.utils;

import java.io.UnsupportedEncodingException;

/**
 * URL中的非ASCII字符和空格按UTF-8转为%XX，其余字符保持不变
 */
public class Encoder {

	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
				continue;
			}
			// A high surrogate takes its low partner too, so an emoji becomes four %XX groups
			// rather than two broken ones.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			try {
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Skips the chars just consumed; the loop's i++ moves past end-1.
			i = end - 1;
		}
		return sb.toString();
	}
}
