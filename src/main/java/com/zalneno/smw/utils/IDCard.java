/*
 * Validates a resident identity number through checks in a fixed order and returns the message of
 * the first one that fails, or VALID. The order is null, length 15 or 18, digits (with a final
 * digit or X for 18 digits), birth date, two-digit region prefix, and finally the weighted
 * checksum for 18-digit numbers. Input is trimmed and upper-cased first, so a lower-case x is
 * accepted.
 */
package com.zalneno.smw.utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码校验(GB 11643)：长度、字符、地区码、出生日期和 18 位号码的校验码。
 */
public class IDCard {

	/**
	 * Callers compare against this string; every other return value is an error message.
	 */
	public static final String VALID = "YES";

	/** 前两位：省级行政区代码 */
	private static final Set<String> PROVINCE_CODES = new HashSet<String>();

	static {
		String[] codes = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35",
				"36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
				"63", "64", "65", "71", "81", "82", "91"};
		for (String code : codes) {
			PROVINCE_CODES.add(code);
		}
	}

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 校验身份证号码，有效时返回 "YES"，否则返回错误说明。
	 */
	public static String idCardValidate(String idStr) {
		if (idStr == null) {
			return "身份证号码不能为空。";
		}
		String id = idStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!isDigits(body)) {
			return id.length() == 18 ? "身份证号码前17位应都为数字，最后一位为数字或X。" : "15位身份证号码应全部为数字。";
		}
		if (id.length() == 18) {
			char last = id.charAt(17);
			if (!Character.isDigit(last) && last != 'X') {
				return "身份证号码前17位应都为数字，最后一位为数字或X。";
			}
		}

		// 出生日期：15 位号码为 6 位(YYMMDD，19 世纪后的 19YY)，18 位号码为 8 位(YYYYMMDD)
		int year, month, day;
		if (id.length() == 18) {
			year = Integer.parseInt(id.substring(6, 10));
			month = Integer.parseInt(id.substring(10, 12));
			day = Integer.parseInt(id.substring(12, 14));
		} else {
			// A 15-digit number has a two-digit year that is always read as 19YY, so "85" becomes
			// 1985.
			year = 1900 + Integer.parseInt(id.substring(6, 8));
			month = Integer.parseInt(id.substring(8, 10));
			day = Integer.parseInt(id.substring(10, 12));
		}
		if (!isValidBirthday(year, month, day)) {
			return "身份证号码中的出生日期无效。";
		}

		if (!PROVINCE_CODES.contains(id.substring(0, 2))) {
			return "身份证号码中的地区编码错误。";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11
			// indexes CHECK_CODES. For example, a remainder of 2 requires a final X.
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证号码校验位错误，不是合法的身份证号码。";
			}
		}
		return VALID;
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 日期真实存在、不早于 1900 年且不晚于今天。
	 */
	private static boolean isValidBirthday(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// clear resets every field so that getActualMaximum reflects only the year and month set
		// here. February 1900 has 28 days and rejects day 29, while February 2000 accepts it.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		// Compared against the current moment, so today's date passes and tomorrow's does not.
		return !c.after(Calendar.getInstance());
	}
}
