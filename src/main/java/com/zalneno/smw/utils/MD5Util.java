/*
 * Hashes a string's UTF-8 bytes with MessageDigest and passes the 16-byte digest to SHA1.toHex for
 * its text form; a null argument throws NullPointerException.
 */
package com.zalneno.smw.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5Util {

	/**
	 * 字符串(UTF-8)的 MD5 摘要，32 位小写十六进制串。
	 */
	public static String md5Digest(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return SHA1.toHex(md.digest(src.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
