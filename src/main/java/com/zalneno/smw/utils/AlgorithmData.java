/*
 * Mutable holder for Algorithm3DES.encryptMode(), which reads the plaintext and key and writes the
 * Base64 ciphertext back into dataMi; nothing here validates the fields.
 */
package com.zalneno.smw.utils;

/**
 * 3DES 加解密的数据：明文(dataMing)、密文(dataMi)和密钥(key)。
 */
public class AlgorithmData {

	/** 明文 */
	private String dataMing;
	/** 密文(Base64) */
	private String dataMi;
	/** 密钥 */
	private String key;

	public String getDataMing() {
		return dataMing;
	}

	public void setDataMing(String dataMing) {
		this.dataMing = dataMing;
	}

	public String getDataMi() {
		return dataMi;
	}

	public void setDataMi(String dataMi) {
		this.dataMi = dataMi;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
