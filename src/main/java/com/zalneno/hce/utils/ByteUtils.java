/*
 * Static helpers that convert between hex strings, byte arrays and integers. Hex text becomes
 * bytes two digits at a time and comes back as upper-case digit pairs. Integers are split into
 * big-endian bytes, and lengths are written as fixed-width hex prefixes.
 */
package com.zalneno.hce.utils;

public class ByteUtils {

	/**
	 * Reverses the byte order, not the digit order: "0102A0" gives "A00201".
	 */
	public static String reverseHexStr(String hexStr) {
		byte[] bt = HexString2Bytes(hexStr);
		byte[] back = new byte[bt.length];
		for (int i = 0; i < bt.length; i++) {
			back[i] = bt[bt.length - i - 1];
		}
		return Bytes2HexString(back);
	}

	/**
	 * Each argument is one ASCII hex digit that Byte.decode turns into its value; the first digit
	 * is shifted into the high nibble and XOR joins the two, so 'A' and '4' give 0xA4. A non-hex
	 * digit throws NumberFormatException.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		return (byte) (_b0 ^ _b1);
	}

	public static byte[] HexString2Bytes(String src) {
		// An odd-length input loses its last digit, since only length / 2 bytes are made.
		byte[] ret = new byte[src.length() / 2];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < ret.length; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}

	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF reads each byte as 0 to 255, so (byte) -1 gives "FF", and an empty
			// array gives "".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Reads the first two bytes big-endian as an unsigned value; for example, {0x01, 0x02} gives
	 * 258, and any further bytes are ignored.
	 */
	public static int bytes2Uint(byte[] bytes) {
		int t = 0;
		for (int i = 0; i < 2; i++) {
			t <<= 8;
			t |= bytes[i] & 0xff;
		}
		return t;
	}

	/**
	 * Reads the first four bytes big-endian; a set top bit gives a negative int, so four 0xFF
	 * bytes give -1.
	 */
	public static int bytes2Int(byte[] bytes) {
		int t = 0;
		for (int i = 0; i < 4; i++) {
			t <<= 8;
			t |= bytes[i] & 0xff;
		}
		return t;
	}

	/**
	 * Keeps only the low 16 bits, high byte first; for example, 258 gives {0x01, 0x02}.
	 */
	public static byte[] uint2Bytes(int x) {
		byte[] b = new byte[2];
		b[0] = (byte) ((x >> 8) & 0xff);
		b[1] = (byte) (x & 0xff);
		return b;
	}

	/**
	 * Writes a two-byte big-endian length and then the low eight bits of each char, so "AB" gives
	 * {0x00, 0x02, 0x41, 0x42}.
	 */
	public static byte[] str2AscByte(String str) {
		int len = str.length();
		byte len_tmp[] = uint2Bytes(len);
		byte[] retval = new byte[len + 2];
		retval[0] = len_tmp[0];
		retval[1] = len_tmp[1];

		char[] cs = str.toCharArray();
		for (int i = 0; i < len; i++) {
			retval[i + 2] = (byte) cs[i];
		}
		return retval;
	}

	public static String asc2Str(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (byte b : data) {
			sb.append((char) b);
		}
		return sb.toString();
	}

	/**
	 * Gives four lower-case hex digits with leading zeros, so 300 gives "012c"; values that need
	 * more than four digits, negatives included, give null.
	 */
	public static String lenToStr2(int len) {
		String pp = Integer.toHexString(len);
		int dvalue = 4 - pp.length();
		switch (dvalue) {
		case 0:
			break;
		case 1:
			pp = "0" + pp;
			break;
		case 2:
			pp = "00" + pp;
			break;
		case 3:
			pp = "000" + pp;
			break;
		default:
			pp = null;
			break;
		}
		return pp;
	}

	/**
	 * Prefixes a hex string with its byte count as four hex digits: "A0B1C2" gives "0003A0B1C2".
	 * An empty string or one of 65536 bytes or more gives "", and the count is written in lower
	 * case, so 26 bytes give "001a".
	 */
	public static String comHexStrLen(String str) {
		int l = str.length() / 2;
		String plen = Integer.toHexString(l);
		if (l == 0 || l >= 65536) {
			return "";
		} else {
			String pp = null;
			if (l < 0x10) {
				pp = "000" + plen + str;
			} else if (l >= 0x10 && l < 0x100) {
				pp = "00" + plen + str;
			} else if (l >= 0x100 && l < 0x1000) {
				pp = "0" + plen + str;
			} else {
				pp = plen + str;
			}
			return pp;
		}
	}

	/**
	 * XORs all the bytes into two upper-case digits: "0102" gives "03", and an empty string gives
	 * "00".
	 */
	public static String xor(String body) {
		byte[] bt = HexString2Bytes(body);
		byte[] ret = new byte[1];
		ret[0] = 0;
		for (int i = 0; i < bt.length; i++) {
			ret[0] ^= bt[i];
		}
		return Bytes2HexString(ret);
	}

	/**
	 * Copies the first size bytes of source to the start of target; as in C, the target comes
	 * first.
	 */
	public static void memcpy(byte[] target, byte[] source, int size) {
		System.arraycopy(source, 0, target, 0, size);
	}

	public static void memset(byte[] target, byte v, int size) {
		for (int i = 0; i < size; i++) {
			target[i] = v;
		}
	}

	/**
	 * Returns true at the first differing byte within size and false when all of them match, so
	 * true means the arrays differ.
	 */
	public static boolean memcmp(byte[] t1, byte[] t2, int size) {
		for (int i = 0; i < size; i++) {
			if (t1[i] != t2[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method and bytes2Str both use the platform's default charset.
	 */
	public static byte[] str2Byte(String input) {
		return input.getBytes();
	}

	public static String bytes2Str(byte[] b) {
		return new String(b);
	}

	/**
	 * Parses base-16 text, so "FF" gives 255; values above 7FFFFFFF throw NumberFormatException.
	 */
	public static int hex2Int(String hex) {
		return Integer.valueOf(hex, 16);
	}

	/**
	 * Upper-case hex padded to an even number of digits: 10 gives "0A" and 256 gives "0100".
	 */
	public static String int2Hex(int w) {
		String _tmp = Integer.toHexString(w);
		if (_tmp.length() % 2 != 0) {
			_tmp = "0" + _tmp;
		}
		return _tmp.toUpperCase();
	}

	public static String long2Hex(long w) {
		String _tmp = Long.toHexString(w);
		if (_tmp.length() % 2 != 0) {
			_tmp = "0" + _tmp;
		}
		return _tmp.toUpperCase();
	}

	/**
	 * Keeps only the low seven bits of each char, so characters outside ASCII lose their high
	 * bits.
	 */
	public static byte[] getAsciiBytes(String data) {
		char[] chs = data.toCharArray();
		byte[] ret = new byte[chs.length];
		for (int i = 0; i < chs.length; i++) {
			ret[i] = (byte) (chs[i] & 0x7F);
		}
		return ret;
	}

	/**
	 * Upper-case hex left-padded with zeros to len, so (26, 4) gives "001A". len must be at least
	 * the digit count of num, or the array size goes negative and the call throws.
	 */
	public static String intToStr2(int num, int len) {
		String pp = Integer.toHexString(num);
		int dvalue = len - pp.length();

		String[] values = new String[dvalue + 1];
		for (int i = 0; i < dvalue; i++) {
			values[i] = "0";
		}
		values[dvalue] = pp;

		String rs = "";
		for (int i = 0; i < values.length; i++) {
			rs += values[i];
		}

		return rs.toUpperCase();
	}

	/**
	 * Returns the byte as 0 to 255, so (byte) 0x80 gives 128.
	 */
	public static int bytetoint(byte b) {
		int ret = b & 0x7f;
		if ((b & 0x80) != 0) {
			ret |= 0x80;
		}
		return ret;
	}

	/**
	 * Big-endian: 258 gives {0x00, 0x00, 0x01, 0x02}.
	 */
	public static byte[] int2Bytes(int i) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((i >> 24) & 0xFF);
		bytes[1] = (byte) ((i >> 16) & 0xFF);
		bytes[2] = (byte) ((i >> 8) & 0xFF);
		bytes[3] = (byte) (i & 0xFF);
		return bytes;
	}

	public static byte inttobyte(int i) {
		byte ret = (byte) (i & 0x0000007F);
		if ((i & 0x80000000) != 0) {
			ret |= 0xFFFFFF80;
		}
		return ret;
	}

	public static short inttoshort(int i) {
		short ret = (short) (i & 0x00007FFF);
		if ((i & 0x00008000) != 0) {
			ret |= 0xFFFF8000;
		}
		return ret;
	}

	/**
	 * Like bytetoint but as a short, in the range 0 to 255.
	 */
	public static short bytetoshort(byte c) {
		short retval = (short) (c & 0x007F);
		if ((c & 0x0080) != 0) {
			retval |= 0x0080;
		}
		return retval;
	}

	public static byte shorttobyte(short s) {
		byte retval = (byte) (s & 0x007F);
		if ((s & 0x8000) != 0) {
			retval |= 0xFFFFFF80;
		}
		return retval;
	}

	/**
	 * Reads the short as unsigned, 0 to 65535, so -1 gives 65535.
	 */
	public static int shorttoint(short s) {
		int retval = s & 0x00007FFF;
		if ((s & 0x00008000) != 0) {
			retval |= 0x00008000;
		}
		return retval;
	}

	/**
	 * One byte as two upper-case hex digits, e.g. (byte) 0xA4 gives "A4".
	 */
	public static String byte2Hex(byte b) {
		String hex = Integer.toHexString(b & 0xFF);
		if (hex.length() == 1) {
			hex = '0' + hex;
		}
		return hex.toUpperCase();
	}

	/**
	 * Eight binary digits per hex byte, e.g. "95" gives "10010101".
	 */
	public static String hexString2binaryString(String hexString) {
		// Null or an odd length gives null; otherwise each digit becomes four bits with leading
		// zeros, so "5" gives "0101".
		if (hexString == null || hexString.length() % 2 != 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hexString.length(); i++) {
			String bits = Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
			sb.append("0000".substring(bits.length())).append(bits);
		}
		return sb.toString();
	}

	/**
	 * Binary digits to upper-case hex, two digits per started group of eight bits counted from
	 * the right, e.g. the 5-bit SFI "10101" gives "15" and "0000000100000010" gives "0102".
	 */
	public static String binaryString2hexString(String bString) {
		if (bString == null || bString.length() == 0) {
			return null;
		}
		// Pads on the left to a multiple of eight bits (five bits get three zeros), so the loop
		// always takes whole four-bit groups.
		int pad = (8 - bString.length() % 8) % 8;
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i < pad; i++) {
			bits.append('0');
		}
		bits.append(bString);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bits.length(); i += 4) {
			sb.append(Integer.toHexString(Integer.parseInt(bits.substring(i, i + 4), 2)));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * A random string of the given number of upper-case hex digits (the GET CHALLENGE answer).
	 */
	public static String getRandomString(int length) {
		java.security.SecureRandom random = new java.security.SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each digit comes from SecureRandom.nextInt(16), which yields 0 to F.
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString().toUpperCase();
	}

}
