/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as hex.
 */
package com.platform.maimaidian.utils;

import java.security.MessageDigest;

/**
 * 字符串的MD5，32位小写十六进制
 */
public class MD5Util {

	public static String string2MD5(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Masking with 0xff stops negative bytes sign-extending, so each byte gives
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
