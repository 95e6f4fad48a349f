package com.zalneno.smw.hce;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a physical transit card: the directory A000000632010105 with its issuer file 0x15
 * (card number in bytes 12..21) and the purse D156000043302001, answering APDUs as the card does:
 * VERIFY of the PIN; INITIALIZE FOR LOAD (balance, online counter, key version, algorithm, a fresh
 * random, MAC1 under the load session key 3DES(DLK, random|counter|8000)); CREDIT FOR LOAD, which
 * checks MAC2 over amount|02|terminal|date-time before it credits the purse and answers the TAC.
 */
final class TransitCard {
	private static final String DIRECTORY = "A000000632010105";
	private static final String PURSE = "D156000043302001";

	final String number;
	private final byte[] loadKey;
	long balance;
	private int counter = 7;
	private String selected = "";
	private boolean verified;
	/** amount(4) | terminal(6), and the session key, between the two load commands */
	private String loadData;
	private byte[] sessionKey;

	TransitCard(String number, String loadKeyHex, long balanceFen) {
		this.number = number;
		this.loadKey = bytes(loadKeyHex);
		this.balance = balanceFen;
	}

	byte[] transceive(byte[] apdu) {
		String c = hex(apdu);
		String head = c.substring(0, 8);
		String data = c.length() > 10 ? c.substring(10) : "";
		if (head.equals("00A40400")) {
			selected = data;
			verified = false;
			loadData = null;
			return bytes(data.equals(DIRECTORY) || data.equals(PURSE) ? "9000" : "6A82");
		} else if (head.equals("00B09500") && selected.equals(DIRECTORY)) {
			return bytes("0000000000000000" + "0101" + "3203" + number + "20200101" + "20301231" + "0000" + "9000");
		} else if (head.equals("00200000") && selected.equals(PURSE)) {
			verified = data.equals("123456");
			return bytes(verified ? "9000" : "63C2");
		} else if (head.equals("80500002") && selected.equals(PURSE)) {
			if (!verified) {
				return bytes("6982");
			}
			loadData = data.substring(2, 22);
			byte[] random = new byte[4];
			new SecureRandom().nextBytes(random);
			String ctr = String.format("%04X", counter);
			sessionKey = crypt("DESede/ECB/NoPadding", key24(loadKey), null, bytes(hex(random) + ctr + "8000"));
			String mac1 = mac(sessionKey, String.format("%08X", balance) + loadData.substring(0, 8) + "02" + loadData.substring(8));
			return bytes(String.format("%08X", balance) + ctr + "0100" + hex(random) + mac1 + "9000");
		} else if (head.equals("80520000") && loadData != null) {
			String amount = loadData.substring(0, 8);
			String expected = mac(sessionKey, amount + "02" + loadData.substring(8) + data.substring(0, 14));
			String tacData = amount + "02" + loadData.substring(8) + data.substring(0, 14);
			loadData = null;
			if (!expected.equals(data.substring(14, 22))) {
				return bytes("9302");
			}
			balance += Long.parseLong(amount, 16);
			counter++;
			return bytes(mac(Arrays.copyOf(loadKey, 8), tacData) + "9000");
		}
		return bytes(selected.isEmpty() ? "6985" : "6D00");
	}

	/** PBOC MAC: single DES CBC from a zero block over the data padded with 80 00.., first 4 bytes of the last block. */
	static String mac(byte[] key8, String hexData) {
		StringBuilder padded = new StringBuilder(hexData).append("80");
		while (padded.length() % 16 != 0) {
			padded.append("00");
		}
		byte[] out = crypt("DES/CBC/NoPadding", key8, new byte[8], bytes(padded.toString()));
		return hex(Arrays.copyOfRange(out, out.length - 8, out.length - 4));
	}

	private static byte[] crypt(String transformation, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			SecretKeySpec spec = new SecretKeySpec(key, transformation.startsWith("DESede") ? "DESede" : "DES");
			if (iv == null) {
				cipher.init(Cipher.ENCRYPT_MODE, spec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] key24(byte[] k16) {
		byte[] k = Arrays.copyOf(k16, 24);
		System.arraycopy(k16, 0, k, 16, 8);
		return k;
	}

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
