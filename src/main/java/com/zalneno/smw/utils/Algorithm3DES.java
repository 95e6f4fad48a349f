/*
 * Encrypts text with Triple DES and returns Base64, using either the built-in key or the plaintext
 * and key held in an AlgorithmData. Both entry points go through encrypt(), which has keyOf() turn
 * the key string into a 24-byte DESede key.
 */
package com.zalneno.smw.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加密，密文用 Base64(不换行)表示。
 * 密钥取字符串的 UTF-8 字节：不足 24 字节时循环补足，超过时截取前 24 字节。
 */
public class Algorithm3DES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** 加密给 H5 应用的用户信息所用的密钥(占位值) */
	private static final String DEFAULT_KEY = "h5_userinfo_3des_key_000";

	/**
	 * 用默认密钥加密字符串。
	 */
	public static String encryptThreeDESECB(String src) {
		try {
			return encrypt(src, DEFAULT_KEY);
		} catch (GeneralSecurityException e) {
			// Cipher failures are rethrown unchecked, so callers of this variant need no try
			// block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用 data 的密钥加密 data 的明文，结果写入 data 的密文。
	 */
	public static void encryptMode(AlgorithmData data) throws GeneralSecurityException {
		data.setDataMi(encrypt(data.getDataMing(), data.getKey()));
	}

	private static String encrypt(String src, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		byte[] encrypted = cipher.doFinal(src.getBytes(utf8()));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	private static SecretKey keyOf(String key) throws GeneralSecurityException {
		byte[] raw = key.getBytes(utf8());
		// An empty key is rejected before the modulo below, which would otherwise divide by zero.
		if (raw.length == 0) {
			throw new GeneralSecurityException("empty 3DES key");
		}
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			// Repeats the key bytes in a cycle: a 10-byte key fills bytes 0-9, then 10-19, then
			// 0-3 again; bytes past 24 are never read.
			keyBytes[i] = raw[i % raw.length];
		}
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(keyBytes));
	}

	private static java.nio.charset.Charset utf8() {
		return java.nio.charset.Charset.forName("UTF-8");
	}
}
