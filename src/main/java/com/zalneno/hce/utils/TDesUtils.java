/*
 * Implements single DES on 8-byte blocks, and two-key triple DES built from it, by turning bytes
 * into strings of '0'/'1' characters and permuting those strings with the standard DES tables held
 * in the fields. encodefunction and decodefunction each build the 16 subkeys from the key, run the
 * 16 Feistel rounds through Ffunction and xorfunction, and turn the result back into bytes through
 * ByteUtils hex conversion. DES and _DES wrap those two. Every higher method (TDES, _TDES, the CBC
 * decrypt, the MAC, the ECB helpers and the hex-string variants) splits its input into 8-byte
 * blocks and chains those two calls. The table fields are only read, and all working state lives
 * in local variables.
 */
package com.zalneno.hce.utils;

public class TDesUtils {

	/**
	 * Shared instance used in place of construction, since the constructor is private; it carries
	 * no per-call state, only the constant tables.
	 */
	public static TDesUtils INSTANCE = new TDesUtils();

	private TDesUtils(){}
	/**
	  ******************** 初始置换参数**********************************
	 */
	/**
	 * 初始置换(IP置换)，左半部分
	 */
	private int IP0[] = { 58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28,
			20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24,
			16, 8 };
	/**
	 * 初始置换(IP置换)，右半部分
	 */
	private int IP4[] = { 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27,
			19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23,
			15, 7 };
	/**
	 * ********************* 子密钥生成参数*****************************
	 */
	/**
	 * 置换选择
	 */
	private int PC1_C[] = { 57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26,
			18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36 };
	/**
	 * PC1_C and PC1_D pick the 28-bit C and D halves out of the 64-bit key string. Their 1-based
	 * positions never include 8, 16, …, 64, so every eighth key bit is ignored.
	 */
	private int PC1_D[] = { 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30,
			22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
	/**
	 * 置换选择(复选换位)
	 */
	private int PC2[] = { 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19,
			12, 4, 26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40,
			51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
	/**
	 * 循环左移
	 */
	private int MOVE[] = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	/**
	  ******************** f函数所需参数**********************************
	 */
	/**
	 * 每一个S函数将6个比特位映射到4个比特位数据
	 */
	private int[][][] S = {
			/**
			 * S1函数
			 */
			{
					{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7 },
					{ 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8 },
					{ 4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0 },
					{ 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 } },
			/**
			 * S2函数
			 */
			{
					{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10 },
					{ 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5 },
					{ 0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15 },
					{ 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 } },
			/**
			 * S3函数
			 */
			{
					{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8 },
					{ 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1 },
					{ 13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7 },
					{ 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 } },
			/**
			 * S4函数
			 */
			{
					{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15 },
					{ 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9 },
					{ 10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4 },
					{ 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 } },
			/**
			 * S5函数
			 */
			{
					{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9 },
					{ 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6 },
					{ 4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14 },
					{ 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 } },
			/**
			 * S6函数
			 */
			{
					{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11 },
					{ 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8 },
					{ 9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6 },
					{ 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 } },
			/**
			 * S7函数
			 */
			{
					{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1 },
					{ 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6 },
					{ 1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2 },
					{ 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 } },
			/**
			 * S8函数
			 */
			{
					{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7 },
					{ 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2 },
					{ 7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8 },
					{ 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } } };
	/**
	 * P置换
	 */
	private int P[] = { 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18,
			31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

	/**
	 ******************** 子密钥生成函数 **********************************
	 */
	/**
	 * 循环左移28位，移动bits位
	 * 
	 * @param strData
	 *            数据
	 * @param bits
	 *            左移位数
	 * @return
	 */
	public  StringBuffer cndn(StringBuffer strData, int bits) {
		// Rotates a 28-character bit string left by taking the tail from index bits and appending
		// the first bits characters. For example, with bits 2, "abcd…" becomes "cd…ab". The input
		// needs at least 28 characters, and only the first 28 are used.
		String strTemp = strData.substring(bits, 28);
		strTemp += strData.substring(0, bits);
		return new StringBuffer(28).append(strTemp);
	}

	/**
	 * 异或函数
	 * 
	 * @param strData1
	 *            数据1
	 * @param strData2
	 *            数据2
	 * @return strData1 ^ strData2
	 */
	public  StringBuffer xorfunction(StringBuffer strData1, StringBuffer strData2) {
		StringBuffer arrBuffer = new StringBuffer(32);
		String strResult = "";
		String strTemp1 = strData1.substring(0);
		String strTemp2 = strData2.substring(0);
		// Both strings are parsed as base-2 longs, so each must hold only '0'/'1' and fit in 63
		// bits; the 32-bit round halves do.
		Long lngData1 = Long.valueOf(strTemp1, 2);
		Long lngData2 = Long.valueOf(strTemp2, 2);
		strResult = Long.toBinaryString(lngData2 ^ lngData1);
		StringBuffer buffer = new StringBuffer(32);
		buffer.append(strResult);
		// Long.toBinaryString drops leading zeros, so the result is left-padded back to 32
		// characters. For example, an XOR value of 5 gives "101" plus 29 zeros in front. The loop
		// bound uses the fixed strResult length, so the count stays correct while buffer grows.
		if (strResult.length()<32) {
			for (int i = 0; i < (32 - strResult.length()); i++) {
				buffer.insert(0, 0);
			}
		}
		return arrBuffer.append(buffer);
	}

	/*********************** 单次F函数生成函数 **********************************/
	/**
	 * 
	 * @param strBuffer48
	 *            32位待加密数据
	 * @param strKey
	 *            48位子密钥
	 * @return
	 */
	public  StringBuffer Ffunction(StringBuffer strBuffer48, StringBuffer strKey) {
		// Computes the DES round function on a 32-bit half: it expands the half to 48 bits, XORs
		// it with the 48-bit subkey, runs eight S-box lookups down to 32 bits, then applies the P
		// permutation.
		StringBuffer arrOutBuffer = new StringBuffer(32);
		StringBuffer arrBuffer = new StringBuffer(48);
		arrBuffer.append(strBuffer48);
		/** 扩展置换（32位--->48位） */
		arrBuffer.insert(0, (strBuffer48.charAt(31)));
		for (int i = 5; i < 47; i += 5) {
			char arrTemp = arrBuffer.charAt(i);
			arrBuffer.insert(i, arrTemp);
			if (++i > 46)
				break;
			arrTemp = arrBuffer.charAt(i - 2);
			arrBuffer.insert(i, arrTemp);
		}
		// Inserting at index 47 appends bit 1, closing the expansion at exactly 48 characters.
		arrBuffer.insert(47, (strBuffer48.charAt(0)));

		String strTemp1 = arrBuffer.substring(0);
		String strTemp2 = strKey.substring(0);
		// A 48-bit string fits in a long, so a single parse-and-XOR is enough here; the result
		// again loses its leading zeros.
		Long lngData1 = Long.valueOf(strTemp1, 2);
		Long lngData2 = Long.valueOf(strTemp2, 2);
		String sResult = Long.toBinaryString(lngData1 ^ lngData2);
		/** 异或(与子密钥异或) */
		StringBuffer buffer48 = new StringBuffer(48);
		buffer48.append(sResult);
		if (buffer48.length() < 48) {
			for (int i = 0; i < (48 - sResult.length()); i++) {
				buffer48.insert(0, 0);
			}
		}

		/**
		 * S盒子（48位--->32位）
		 */
		StringBuffer buffer32 = new StringBuffer(32);
		int iOffset = 0;

		for (int i = 0; i < 8; i++) {
			// Each S-box reads 6 bits starting at offset 6*i. The outer bits 0 and 5 choose the
			// row, and the inner bits 1–4 choose the column.
			String strAddress = buffer48.substring(iOffset, (iOffset + 6));
			strTemp2 = strAddress.substring(1, 5);

			StringBuffer strAddr = new StringBuffer(2);
			strAddr.append(strAddress.charAt(0));
			strAddr.append(strAddress.charAt(5));
			strTemp1 = strAddr.substring(0);
			lngData1 = Long.valueOf(strTemp1, 2);
			lngData2 = Long.valueOf(strTemp2, 2);
			// Example with box S1 and input "011011": row "01" = 1, column "1101" = 13,
			// S[0][1][13] = 5, and the 4-bit output is "0101" after padding.
			sResult = Integer.toBinaryString(this.S[i][lngData1.intValue()][lngData2.intValue()]);

			StringBuffer buffer4 = new StringBuffer(4);
			buffer4.append(sResult);
			if (sResult.length() < 4) {
				for (int iCount = 0; iCount < (4 - sResult.length()); iCount++) {
					buffer4.insert(0, 0);
				}
			}
			/**
			 * 32位
			 */
			buffer32.append(buffer4);
			iOffset += 6;
		}
		/**
		 * P置换
		 */
		for (int i = 0; i < 32; i++)
			arrOutBuffer.insert(i, (buffer32.charAt(this.P[i] - 1)));
		// The loop above inserts at index i, which is the current length, so it appends. Output
		// bit i is bit P[i] (1-based) of the S-box output.
		return arrOutBuffer;
	}

	/**
	 ********************** 加密解密函数***********************************
	 */
	/**
	 * 加密函数
	 * 
	 * @param strData1
	 *            明文（64bit）
	 * @param strKey1
	 *            加密密钥(64bit)
	 * @return 密文（64bit）
	 */
	public byte[] encodefunction(byte[] strData1,byte[] strKey1) {
		
		// Both inputs go through hex strings and then one bit string each. IP and PC-1 index up to
		// bit 64 and bit 63, so shorter inputs throw from charAt, and bits beyond 64 are never
		// read.
		String strKey = ByteUtils.Bytes2HexString(strKey1);
		String strData = ByteUtils.Bytes2HexString(strData1);

		/** 密钥64bit转换成56bit */
		StringBuffer strBufferTemp = new StringBuffer(64);
		// Each hex digit becomes exactly four bits: '3' gives "11", which is padded to "0011", and
		// 'A' gives "1010".
		for (int i = 0, nLength = strKey.length(); i < nLength; i++) {
			StringBuffer strBuffer = new StringBuffer(4);
			String strValue = String.valueOf(strKey.charAt(i));
			String strBinary = Integer.toBinaryString(Integer.parseInt(strValue, 16));
			strBuffer.append(strBinary);
			if (strBinary.length() < 5) {
				for (int k = 0; k < (4 - strBinary.length()); k++)
					strBuffer.insert(0, 0);
			}
			strBufferTemp.append(strBuffer);
		}

		StringBuffer C0 = new StringBuffer(28);
		StringBuffer D0 = new StringBuffer(28);
		for (int i = 0; i < 28; i++) {
			C0.insert(i, (strBufferTemp.charAt(this.PC1_C[i] - 1)));
			D0.insert(i, (strBufferTemp.charAt(this.PC1_D[i] - 1)));
		}

		/** 左移 */
		StringBuffer[] C = new StringBuffer[16];
		StringBuffer[] D = new StringBuffer[16];

		C[0] = new StringBuffer(28);
		D[0] = new StringBuffer(28);

		// The shift schedule MOVE sums to 28, so C and D after round 16 have rotated through one
		// full cycle. Each round's halves are derived from the previous round's, so this order is
		// required.
		C[0] = cndn(C0, this.MOVE[0]);
		D[0] = cndn(D0, this.MOVE[0]);

		for (int i = 1; i < 16; i++) {
			C[i] = new StringBuffer(28);
			D[i] = new StringBuffer(28);
			C[i] = cndn(C[i - 1], this.MOVE[i]);
			D[i] = cndn(D[i - 1], this.MOVE[i]);
		}

		/** 子密钥生成 */
		StringBuffer[] arrSubKey = new StringBuffer[16];
		// Subkey bit j comes from PC2[j]. Positions 1–28 read from C, and 29–56 read from D at
		// (PC2[j]-1)%28. For example, PC2[24] = 41 reads D index 12, and PC2[0] = 14 reads C index
		// 13.
		for (int i = 0; i < 16; i++) {
			arrSubKey[i] = new StringBuffer(48);
			for (int j = 0; j < 48; j++) // 置换选择
				if (PC2[j] > 28)
					arrSubKey[i].insert(j, (D[i].charAt((PC2[j] - 1) % 28)));
				else
					arrSubKey[i].insert(j, (C[i].charAt(PC2[j] - 1)));
		}

		/** 将明文转换到二进制 */
		StringBuffer strBufferData1 = new StringBuffer(64);
		// The plaintext uses the same hex-digit-to-four-bits conversion as the key above.
		for (int i = 0, nData = strData.length(); i < nData; i++) {
			StringBuffer strBufferData = new StringBuffer(4);
			String strValue = String.valueOf(strData.charAt(i));
			String strDataBinary = Integer.toBinaryString(Integer.parseInt(strValue, 16));
			strBufferData.append(strDataBinary);
			if (strDataBinary.length() < 5) {
				for (int k = 0; k < (4 - strDataBinary.length()); k++)
					strBufferData.insert(0, 0);
			}
			strBufferData1.append(strBufferData);
		}

		/** 初始置换 */
		StringBuffer[] L = new StringBuffer[17];
		StringBuffer[] R = new StringBuffer[17];
		L[0] = new StringBuffer(32);
		R[0] = new StringBuffer(32);
		// IP0 fills the left half and IP4 fills the right half of the initially permuted block.
		for (int i = 0; i < 32; i++) {
			L[0].insert(i, (strBufferData1.charAt(this.IP0[i] - 1)));
			R[0].insert(i, (strBufferData1.charAt(this.IP4[i] - 1)));
		}

		/**
		 * 交换处理、z密钥生成、f函数生成
		 */
		for (int i = 1; i <= 16; i++) {
			L[i] = new StringBuffer(32);
			R[i] = new StringBuffer(32);
			// One Feistel round: the new left half is the old right half, and the new right half
			// is the old left half XOR f(old right, subkey i-1). Subkeys are used in order 0..15.
			L[i] = R[i - 1];
			R[i] = xorfunction(L[i - 1], Ffunction(R[i - 1], arrSubKey[i - 1]));
		}
		/**
		 * 逆初始置换
		 */
		int[] arrIP_1 = { 40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23,
				63, 31, 38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21,
				61, 29, 36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19,
				59, 27, 34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17,
				57, 25 };
		StringBuffer strBufferPaseText = new StringBuffer(64);
		StringBuffer strBufferText = new StringBuffer(64);
		StringBuffer strBufferOut = new StringBuffer(16);
		// R16 is placed before L16, which undoes the swap of the last round before the inverse
		// initial permutation is applied.
		strBufferPaseText.append(R[16]);
		strBufferPaseText.append(L[16]);
		for (int i = 0; i < 64; i++) {
			strBufferText.insert(i,
					(strBufferPaseText.charAt(arrIP_1[i] - 1)));
		}
		String strTemp;
		int nTemp;
		int nPosTemp = 0;
		// Each 4-bit group becomes one hex digit through Integer.toHexString, giving 16 digits for
		// 64 bits; the digits are lowercase for values 10–15.
		for (int i = 0; i < 16; i++) {
			strTemp = strBufferText.substring(nPosTemp, (nPosTemp + 4));
			nTemp = Integer.valueOf(strTemp, 2).intValue();
			strBufferOut.append(Integer.toHexString(nTemp));
			nPosTemp += 4;
		}
		return ByteUtils
				.HexString2Bytes(strBufferOut.toString());
	}

	/**
	 * 解密函数
	 * 
	 * @param strData1
	 *            密文（64bit）
	 * @param strKey1
	 *            解密密钥(64bit)
	 * @return 明文（64bit）
	 */
	public byte[] decodefunction(byte[] strData1,byte[] strKey1) {
		
		// The key schedule below matches encodefunction's, so the same key produces the same 16
		// subkeys, which are then applied in reverse.
		String strKey = ByteUtils.Bytes2HexString(strKey1);
		String strData = ByteUtils.Bytes2HexString(strData1);

		/** 密钥64bit转换成56bit */
		StringBuffer strBufferTemp = new StringBuffer(64);
		for (int i = 0, nLength = strKey.length(); i < nLength; i++) {
			StringBuffer strBuffer = new StringBuffer(4);
			String strValue = String.valueOf(strKey.charAt(i));
			String strBinary = Integer.toBinaryString(Integer.parseInt(strValue, 16));
			strBuffer.append(strBinary);
			if (strBinary.length() < 5) {
				for (int k = 0; k < (4 - strBinary.length()); k++)
					strBuffer.insert(0, 0);
			}
			strBufferTemp.append(strBuffer);
		}
		
		StringBuffer C0 = new StringBuffer(28);
		StringBuffer D0 = new StringBuffer(28);
		for (int i = 0; i < 28; i++) {
			C0.insert(i, (strBufferTemp.charAt(this.PC1_C[i] - 1)));
			D0.insert(i, (strBufferTemp.charAt(this.PC1_D[i] - 1)));
		}

		/** 左移 */
		StringBuffer[] C = new StringBuffer[16];
		StringBuffer[] D = new StringBuffer[16];

		C[0] = new StringBuffer(28);
		D[0] = new StringBuffer(28);

		C[0] = cndn(C0, this.MOVE[0]);
		D[0] = cndn(D0, this.MOVE[0]);

		for (int i = 1; i < 16; i++) {
			C[i] = new StringBuffer(28);
			D[i] = new StringBuffer(28);
			C[i] = cndn(C[i - 1], this.MOVE[i]);
			D[i] = cndn(D[i - 1], this.MOVE[i]);
		}

		/** 子密钥生成 */
		StringBuffer[] arrSubKey = new StringBuffer[16];
		for (int i = 0; i < 16; i++) {
			arrSubKey[i] = new StringBuffer(48);
			for (int j = 0; j < 48; j++) // 置换选择
				if (PC2[j] > 28)
					arrSubKey[i].insert(j, (D[i].charAt((PC2[j] - 1) % 28)));
				else
					arrSubKey[i].insert(j, (C[i].charAt(PC2[j] - 1)));
		}

		/** 将密文转换到二进制 */
		StringBuffer strBufferData1 = new StringBuffer(64);
		for (int i = 0, nData = strData.length(); i < nData; i++) {
			StringBuffer strBufferData = new StringBuffer(4);
			String strValue = String.valueOf(strData.charAt(i));
			String strDataBinary = Integer.toBinaryString(Integer.parseInt(strValue, 16));
			strBufferData.append(strDataBinary);
			if (strDataBinary.length() < 5) {
				for (int k = 0; k < (4 - strDataBinary.length()); k++)
					strBufferData.insert(0, 0);
			}
			strBufferData1.append(strBufferData);
		}

		/** 初始置换 */
		StringBuffer[] L = new StringBuffer[17];
		StringBuffer[] R = new StringBuffer[17];
		L[16] = new StringBuffer(32);
		R[16] = new StringBuffer(32);
		// The ciphertext is loaded into L16/R16 swapped: the first IP half (IP0) goes to R16. This
		// mirrors encryption's R16‖L16 output, which the inverse permutation had spread out.
		for (int i = 0; i < 32; i++) {
			L[16].insert(i, (strBufferData1.charAt(this.IP4[i] - 1)));
			R[16].insert(i, (strBufferData1.charAt(this.IP0[i] - 1)));
		}

		/**
		 * 交换处理、z密钥生成、f函数生成
		 */
		for (int i = 15; i >= 0; i--) {
			L[i] = new StringBuffer(32);
			R[i] = new StringBuffer(32);
			// Runs a round backwards. Because R[i+1] = L[i] XOR f(R[i], K[i]) and L[i+1] = R[i],
			// it takes R[i] = L[i+1] and recovers L[i] = R[i+1] XOR f(L[i+1], K[i]). Subkeys go 15
			// down to 0.
			R[i] = L[i + 1];
			L[i] = xorfunction(R[i + 1], Ffunction(L[i + 1], arrSubKey[i]));
		}
		/**
		 * 逆初始置换
		 */
		int[] arrIP_1 = { 40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23,
				63, 31, 38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21,
				61, 29, 36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19,
				59, 27, 34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17,
				57, 25 };
		StringBuffer strBufferPaseText = new StringBuffer(64);
		StringBuffer strBufferText = new StringBuffer(64);
		StringBuffer strBufferOut = new StringBuffer(16);

		// Joining L0‖R0 rebuilds exactly the block the initial permutation produced during
		// encryption, so the inverse permutation returns the plaintext.
		strBufferPaseText.append(L[0]);
		strBufferPaseText.append(R[0]);
		for (int i = 0; i < 64; i++) 
		{
			strBufferText.insert(i, (strBufferPaseText.charAt(arrIP_1[i] - 1)));
		}
		
		String strTemp;
		int nTemp;
		int nPosTemp = 0;
		for (int i = 0; i < 16; i++) 
		{
			strTemp = strBufferText.substring(nPosTemp, (nPosTemp + 4));
			nTemp = Integer.valueOf(strTemp, 2).intValue();
			strBufferOut.append(Integer.toHexString(nTemp));
			nPosTemp += 4;
		}
		
		return ByteUtils.HexString2Bytes(strBufferOut.toString());
	}
	
	/************************************DES加密算法* ***************************************************/
	
	/**
	 * 
	 * @param data：明文（16进制）
	 * @param key：密钥（16进制）
 	 * @return 密文（16进制）
	 */
	public byte[] DES(byte[] data,byte[] key)
	{
		// Single-block DES encryption.
		return encodefunction(data, key);
	}
	
	/**
	 * 
	 * @param data：密文（16进制）
	 * @param key：密钥（16进制）
	 * @return 明文（16进制）
	 */
	public byte[] _DES(byte[] data,byte[] key)
	{
		// Single-block DES decryption.
		return decodefunction(data, key);
	}
	
	/*****************************3DES加密算法*****************************************************/
	
	/**
	 * 
	 * @param data：明文（16进制）
	 * @param key：密钥（16进制）
	 * @return 密文（16进制）
	 */
	public byte[] TDES(byte[] data,byte[] key)
	{
		// Two-key triple DES on one block: encrypt with the first 8 key bytes, decrypt with the
		// next 8, then encrypt with the first 8 again. The key needs at least 16 bytes, or
		// arraycopy throws.
		byte[] DESTotalKey=key;
		byte[] DESKey1=new byte[8];
		byte[] DESKey2=new byte[8];
		System.arraycopy(DESTotalKey, 0, DESKey1, 0, 8);
		System.arraycopy(DESTotalKey, 8, DESKey2, 0, 8);
		
		byte[] step1=DES(data, DESKey1);
		byte[] step2=_DES(step1, DESKey2);
		byte[] step3=DES(step2, DESKey1);
		
		return step3;
	}
	
	/**
	 * 
	 * @param data：密文（16进制）
	 * @param key：密钥（16进制）
	 * @return 明文 （16进制）
	 */
	public byte[] _TDES(byte[] data,byte[] key)
	{
		// Reverses TDES by running the three steps in opposite order: decrypt with key 1, encrypt
		// with key 2, decrypt with key 1.
		byte[] DESTotalKey=key;
		byte[] DESKey1=new byte[8];
		byte[] DESKey2=new byte[8];
		System.arraycopy(DESTotalKey, 0, DESKey1, 0, 8);
		System.arraycopy(DESTotalKey, 8, DESKey2, 0, 8);
		
		byte[] step1=_DES(data, DESKey1);
		byte[] step2=DES(step1, DESKey2);
		byte[] step3=_DES(step2, DESKey1);
		
		return step3;
	}
	
	
	/*****************************************DES-CBC方式*****************************************************/
	
	/**
	 * 
	 * @param data:密文
	 * @param key：密钥
	 * @param padding：数据长度（只能取8的倍数）
	 * @return 明文
	 */
	public byte[] _TDES_CBC(byte[] data,byte[] key,int padding)
	{
		// Decrypts padding bytes of data in CBC fashion with two-key triple DES. The result is
		// returned in the array named IV, which has padding bytes.
		byte[] DESTotalKey=key;
		byte[] DESKey1=new byte[8];
		byte[] DESKey2=new byte[8];
		byte[] IV=new byte[padding];
		byte[] Dataoflength=new byte[padding];
		System.arraycopy(DESTotalKey, 0, DESKey1, 0, 8);
		System.arraycopy(DESTotalKey, 8, DESKey2, 0, 8);
		
		// The number of whole 8-byte blocks; when padding is not a multiple of 8, the trailing
		// bytes of the result stay zero. padding must be at least 8 and at most data.length, or
		// the array copies throw.
		int countOfData=padding/8;
		
		System.arraycopy(data, 0, Dataoflength, 0, padding);
 		
		byte[] temp=new byte[8];
		byte[] temp2=new byte[8];
		
		System.arraycopy(Dataoflength, 0, temp, 0, 8);
		
		//第一组
		byte[] step1=_DES(temp, DESKey1);
		byte[] step2=DES(step1, DESKey2);
		byte[] step3=_DES(step2, DESKey1);
	    // The first decrypted block is stored without any XOR, which amounts to chaining from an
	    // all-zero starting value.
	    System.arraycopy(step3, 0, IV, 0, 8);

		//循环组
		for(int i=1;i<countOfData;i++)
		{
			System.arraycopy(Dataoflength, 8*i, temp2, 0, 8);
			
			 step1=_DES(temp2, DESKey1);
			 step2=DES(step1, DESKey2);
			 step3=_DES(step2, DESKey1);
			
			 // CBC chaining: the decrypted block i is XORed with ciphertext block i-1, read from
			 // Dataoflength at offset (i-1)*8.
			 temp=dataStrXor(step3,Dataoflength,(i-1)*8,8);
			
			 System.arraycopy(temp, 0, IV, 8*i, 8);
		}
		return IV;
	}
	
	/**
	 * 
	 * @param data：数据
	 * @param keyoflength：密钥（16进制数据）
	 * @param IV：初始向量（16进制数据）
	 * @return byte[] 8字节数组，前4字节为MAC
	 */
	public byte[] PBOC_MAC(byte[] data,byte[] keyoflength,byte[] IV)
	{
		// Computes a 4-byte MAC. It runs single-DES CBC under the left key half over the padded
		// data, starting from IV. It then decrypts the final block with the right half and
		// re-encrypts it with the left half.
		byte[] paseKey=new byte[8];
		byte[] paseKey2=new byte[8];
		byte[] MAC=new byte[8];
		
		System.arraycopy(keyoflength, 0, paseKey, 0, 8);
		System.arraycopy(keyoflength, 8, paseKey2, 0, 8);
		
		String strData=ByteUtils.Bytes2HexString(data);
		
		final String End="8000000000000000";
		
		// Pads the hex string to a multiple of 16 digits with "80" followed by zeros. For example,
		// a 10-digit string gains "800000". An exact multiple gains a whole extra block,
		// "8000000000000000".
		strData=strData+End.substring(0, 16-(strData.length()%16));
		
		byte[] temp=new byte[8];
		
		byte[] dataTemp=ByteUtils.HexString2Bytes(strData);
		
		System.arraycopy(IV, 0, temp, 0, 8);
		
		byte[] xor;
		// Each padded block is XORed into the running value and encrypted, so the value after the
		// loop depends on every block in order.
		for(int i=0;i<(dataTemp.length/8);i++)
		{
			xor=dataStrXor(temp,dataTemp,(i*8),8);
			
			temp=DES(xor, paseKey);
		}
		
		byte[] step1=_DES(temp, paseKey2);
		byte[] step2=DES(step1, paseKey);
		
		// Only the first 4 bytes are copied, so bytes 4–7 of the returned 8-byte array are zero.
		System.arraycopy(step2, 0, MAC, 0, 4);
		
		return MAC;
	}
	
	
	/**
	 * 
	 * @param sourceData：参与XOR的数据源
	 * @param IV 参与XOR的向量源
	 * @param Start：参与XOR的IV向量的开始位置
	 * @param Length：参与XOR的最大长度
	 * @return 异或的结果数据
	 */
	public byte[] dataStrXor(byte[] sourceData, byte[] IV, int Start,int Length)
	{
		// XORs the first Length bytes of sourceData with 8 bytes of IV taken from Start. The code
		// always copies 8 bytes, so Length above 8, or IV shorter than Start+8, throws.
		byte[] newData=new byte[Length];
		byte[] ivTmp=new byte[8];
		
		System.arraycopy(IV, Start, ivTmp, 0, 8);
		
		for(int i=0;i<Length;i++)
		{
			newData[i]=(byte)((sourceData[i])^(ivTmp[i]));
		}
		return newData;
	}
	
	/**
	 * 按照3DES-ECB方式加密
	 * @param data:数据源
	 * @param keyoflength 16字节密钥（符合3DES密钥的规格）
	 * @return 密文
	 */
	public byte[] PBOC_DESENC(byte[] data,byte[] keyoflength)
	{
		byte[] paseKey=new byte[8];
		byte[] paseKey2=new byte[8];
		byte[] newData=new byte[data.length];
		byte[] temp=new byte[8];
		
		System.arraycopy(keyoflength, 0, paseKey, 0, 8);
		System.arraycopy(keyoflength, 8, paseKey2, 0, 8);
		// ECB mode: each 8-byte block is encrypted with two-key triple DES on its own. Bytes past
		// the last whole block are not processed and stay zero in newData.
		for(int i=0;i<(newData.length/8);i++)
		{
			System.arraycopy(data, i*8, temp, 0, 8);
			temp=DES(temp, paseKey);
			 
			temp=_DES(temp, paseKey2);
			 
			temp=DES(temp, paseKey);
			
			System.arraycopy(temp, 0, newData, i*8, 8);
		}
		return newData;
	}
	
	
	/**
	 * 按照3DES-ECB方式解密
	 * @param data:数据源
	 * @param keyoflength 16字节密钥（符合3DES密钥的规格）
	 * @return 明文
	 */
	public byte[] PBOC_DESDEC(byte[] data,byte[] keyoflength)
	{
		// ECB decryption: each 8-byte block runs decrypt-key1, encrypt-key2, decrypt-key1. As in
		// encryption, a partial trailing block is left as zeros.
		byte[] paseKey=new byte[8];
		byte[] paseKey2=new byte[8];
		byte[] newData=new byte[data.length];
		byte[] temp=new byte[8];
		
		System.arraycopy(keyoflength, 0, paseKey, 0, 8);
		System.arraycopy(keyoflength, 8, paseKey2, 0, 8);
		
		for(int i=0;i<(newData.length/8);i++)
		{
			System.arraycopy(data, i*8, temp, 0, 8);
			
			temp=_DES(temp, paseKey);
			 
			temp=DES(temp, paseKey2);
			 
			temp=_DES(temp, paseKey);

			System.arraycopy(temp, 0, newData, i*8, 8);
		}
		return newData;
	}
	
	
	/**
	  * 针对交易密钥的加密算法
	  * @param data：16进制数据，长度不是16的倍数时补0
	  * @param key：秘钥原文
	  * @return 密文
	  */
	 public String TriDes_EN(String data,String key)
	 {
		 byte[] paseKey=new byte[8];
			byte[] paseKey2=new byte[8];
			byte[] newData;
			byte[] temp=new byte[8];
			// Spaces are removed before the length check, so spaced hex such as "12 34" counts as
			// four digits.
			String dataS=data.replace(" ", "");
			
			// Right-pads with '0' digits to a multiple of 16 hex digits. For example, "1234" gains
			// 12 zeros to make one 8-byte block.
			int npase=(dataS.length()%16);
			if(npase!=0)
			{
				 dataS=dataS+("0000000000000000".substring(0, (16-npase)));
			}
			// The key hex string must decode to at least 16 bytes. The first 8 bytes form paseKey
			// and the next 8 form paseKey2.
			System.arraycopy(ByteUtils.HexString2Bytes(key), 0, paseKey, 0, 8);
			System.arraycopy(ByteUtils.HexString2Bytes(key), 8, paseKey2, 0, 8);
			
			newData=ByteUtils.HexString2Bytes(dataS);
			byte[] newData2=new byte[newData.length];
			
			// Each block is encrypted with two-key triple DES in ECB mode, and the output is
			// returned as a hex string.
			for(int i=0;i<(newData.length/8);i++)
			{
				System.arraycopy(newData, i*8, temp, 0, 8);
				temp=DES(temp, paseKey);
				
				temp=_DES(temp, paseKey2);
				
				temp=DES(temp, paseKey);
				
				System.arraycopy(temp, 0, newData2, i*8, 8);
			}
			return ByteUtils.Bytes2HexString(newData2);
	 }
	 
	 /**
	  * 针对交易密钥的解密算法
	  * @param data：16进制数据，长度不是16的倍数时补0
	  * @param key：秘钥原文
	  * @return 明文
	  */
	 public String TriDes_DE(String data,String key)
	 {
		 byte[] paseKey=new byte[8];
			byte[] paseKey2=new byte[8];
			byte[] newData;
			byte[] temp=new byte[8];
			// This method pads and splits the input in the same way as TriDes_EN, then decrypts
			// each block in reverse step order.
			String dataS=data.replace(" ", "");
			
			int npase=(dataS.length()%16);
			if(npase!=0)
			{
				 dataS=dataS+("0000000000000000".substring(0, (16-npase)));
			}
			
			System.arraycopy(ByteUtils.HexString2Bytes(key), 0, paseKey, 0, 8);
			System.arraycopy(ByteUtils.HexString2Bytes(key), 8, paseKey2, 0, 8);
			
			
			newData=ByteUtils.HexString2Bytes(dataS);
			byte[] newData2=new byte[newData.length];
			
			for(int i=0;i<(newData.length/8);i++)
			{
				System.arraycopy(newData, i*8, temp, 0, 8);
				temp=_DES(temp, paseKey);
				
				temp=DES(temp, paseKey2);
				
				temp=_DES(temp, paseKey);
				
				System.arraycopy(temp, 0, newData2, i*8, 8);
			}
			return ByteUtils.Bytes2HexString(newData2);
	 }
	 
	 /**
	  * 单DES的ECB方式加密或解密
	  * @param data:16进制数据，长度不是16的倍数时补8000...
	  * @param key  ：秘钥原文
	  * @param flag：1：DES加密；2：DES解密；
	  * @return 16进制的结果字符串
	  */
	 public String DES_ECB(String data,String key,int flag)
	 {
		 	 byte[] paseKey;
		 	 byte[] temp=new byte[8];
		 	 byte[] newData;
		 	 	 
		 	 // Unlike TriDes_EN, spaces are not stripped, and the padding appends "80" then zeros.
		 	 // For example, 10 digits gain "800000".
		 	 int npase=(data.length()%16);
				if(npase!=0)
				{
					 data=data+("8000000000000000".substring(0, (16-npase)));
				}
		 	 // The whole decoded key goes to single DES, which reads only its first 64 bits.
		 	 paseKey=ByteUtils.HexString2Bytes(key);
		 	 newData=ByteUtils.HexString2Bytes(data);
		 	 byte[] newData2=new byte[newData.length];
		 	 
		 	 // A flag of 1 encrypts and 2 decrypts each 8-byte block. Any other value skips both
		 	 // loops and returns the all-zero newData2 as hex.
		 	 if(flag==1)
		 	 {
		 		 for(int i=0;i<(newData.length/8);i++)
		 		 {
		 			 System.arraycopy(newData, i*8, temp, 0, 8);
		 			 temp=DES(temp, paseKey);
		 			 
		 			 System.arraycopy(temp, 0, newData2, i*8, 8);
		 		 }
		 	 }
		 	 else if(flag==2)
		 	 {
		 		for(int i=0;i<(newData.length/8);i++)
		 		 {
		 			 System.arraycopy(newData, i*8, temp, 0, 8);
		 			 temp=_DES(temp, paseKey);
		 			 
		 			 System.arraycopy(temp, 0, newData2, i*8, 8);
		 		 }
		 	 }
		 	 return ByteUtils.Bytes2HexString(newData2);
	 }
}
