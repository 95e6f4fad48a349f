/*
 * Shared constants for the HCE APDU code: an enum of command kinds, status words as hex strings, a
 * log tag, empty and space strings, and a 32-hex-digit key.
 */
package com.zalneno.hce.apdu;

public class ApduConstant {
	public  static enum TAG_APDU {select,getrand,writebinary,readbinary};
	/**
	 * Each status word is four hex digits, SW1 followed by SW2.
	 */
	public static String RSP_SUCCESS  = "9000";
	public static String RSP_ERROR_LCLE = "6700";
	public static String RSP_ERROR_NORANDOM = "6984";
	public static String RSP_ERROR_NOFILE = "6A82";
	public static String RSP_ERROR_MAC = "6988";
	public static String RSP_ERROR_CLAINS_UNKNOW = "6D00";
	public static String RSP_ERROR_DATA_NOCOMPLETE = "6581";

	public static String EMPTY = "";
	public static String TAG = "com.zalneno.hce";
	public static String BLANK = " ";
	public static String key = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
}
