package com.zalneno.hce.utils;

import java.util.regex.Pattern;

/**
 * HCE通用工具；appVersion和uuid放在请求头中，由AppDeamon.start初始化
 */
public class CommonUtil {

	/** 客户端版本 */
	public static String appVersion = "";

	/** 设备唯一标识 */
	public static String uuid = "";

	private static final Pattern MONEY = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");

	/**
	 * Pads str on the left with '0' up to length, e.g. ("15", 4) gives "0015".
	 */
	public static String addZeroForNum(String str, int strLength) {
		if (str == null) {
			str = "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < strLength; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}

	/**
	 * An amount: digits with up to two decimals, e.g. "10", "0.5", "12.34".
	 */
	public static boolean isNumber(String str) {
		return str != null && MONEY.matcher(str).matches();
	}
}
