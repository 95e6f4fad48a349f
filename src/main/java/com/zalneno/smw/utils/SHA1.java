/*
 * Computes a SHA-1 digest of raw bytes and renders it as lowercase hex through a fixed nibble
 * table.
 */
package com.zalneno.smw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要。
 */
public class SHA1 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 数据的 SHA-1 摘要，40 位小写十六进制串。
	 */
	public static String getDigestOfString(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return toHex(md.digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// High nibble first; the & 0x0f drops the sign bits that >> copies from a negative
			// byte, so byte 0xAB yields 'a' then 'b'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
