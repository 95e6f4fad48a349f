/*
 * Parses time strings in several layouts, or as epoch milliseconds, into Date, and formats dates
 * back into display strings. formatStrToDate is the one parsing path used by getMillisTime,
 * isSameDay, CheckVerTime, getGapDay and formatDateInList. Its null result is what those methods
 * turn into 0, false, true or the raw string. The formatting helpers build a fresh
 * SimpleDateFormat per call, and ymd_hms is the only shared instance.
 */
package com.zalneno.smw.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。本地保存与服务端返回的时间串格式为 yyyy-MM-dd HH:mm:ss。
 */
public class DateUtil {

	public static final String FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";

	public static SimpleDateFormat ymd_hms = new SimpleDateFormat(FORMAT_YMD_HMS, Locale.CHINA);

	/** 能解析的时间串格式，依次尝试 */
	private static final String[] PARSE_FORMATS = {
			FORMAT_YMD_HMS,
			"yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss",
			"yyyyMMddHHmmss",
			"yyyy-MM-dd",
	};

	/** 限行轮换的起算日(一个周一)，每 13 周(91 天)轮换一次 */
	private static final String GAP_BASE_DAY = "2014-04-14";

	private static final long MINUTE = 60 * 1000L;

	/**
	 * 把时间串解析成 Date；纯数字且长度超过 10 位时按毫秒数处理。解析不了返回 null。
	 */
	public static Date formatStrToDate(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		String s = str.trim();
		// A digit string longer than 10 characters, such as a 13-digit value, is read as epoch
		// milliseconds. Length 14 is excluded so that the yyyyMMddHHmmss pattern handles it. A
		// digit string too large for a long makes parseLong throw NumberFormatException, which is
		// not caught here.
		if (s.length() > 10 && isDigits(s) && s.length() != 14) {
			return new Date(Long.parseLong(s));
		}
		for (String format : PARSE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			// Strict parsing rejects impossible dates such as 2014-02-30 instead of rolling them
			// into March.
			sdf.setLenient(false);
			try {
				// parse(String) only needs a match at the start of the text, so pattern order
				// picks the winner. "2014-04-14 10:20" fails the first two patterns for lack of
				// seconds and is taken by "yyyy-MM-dd HH:mm".
				return sdf.parse(s);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 时间串对应的毫秒数，解析不了返回 0。
	 */
	public static long getMillisTime(String str) {
		Date date = formatStrToDate(str);
		// 0 doubles as the unparseable result, so it cannot be told apart from the epoch itself.
		return date == null ? 0L : date.getTime();
	}

	public static String dateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String dateToStr_yyyy_MM_dd_HH_mm_ss(Date date) {
		return dateToStr(date, FORMAT_YMD_HMS);
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss。
	 */
	public static String getCurrentDateStr() {
		return dateToStr_yyyy_MM_dd_HH_mm_ss(new Date());
	}

	/**
	 * 按给定格式取当前时间。
	 */
	public static String now(String pattern) {
		return dateToStr(new Date(), pattern);
	}

	/**
	 * 当前时间，MM-dd HH:mm:ss(下拉刷新的“上次更新”用)。
	 */
	public static String now_MM_dd_HH_mm_ss() {
		return now("MM-dd HH:mm:ss");
	}

	/**
	 * 当前日期，例如 "4月17日"。
	 */
	public static String new_now_MM_dd() {
		return now("M月d日");
	}

	/**
	 * 时间串是否与今天同一天；空串或解析不了时为 false。
	 */
	public static boolean isSameDay(String dateStr) {
		Date date = formatStrToDate(dateStr);
		if (date == null) {
			return false;
		}
		return isSameDay(date, new Date());
	}

	private static boolean isSameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 是否需要检查版本更新：从未检查过，或上次检查不是今天。
	 */
	public static boolean CheckVerTime(String lastCheckTime) {
		// Null, empty or unparseable input counts as never checked, so the result is true.
		return !isSameDay(lastCheckTime);
	}

	/**
	 * 今天是星期几，取值同 Calendar.DAY_OF_WEEK(周日为 1，周一为 2)。
	 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 从限行轮换起算日到今天的天数。
	 */
	public static int getGapDay() {
		// The base parses with the "yyyy-MM-dd" pattern to local midnight, which matches the
		// truncation of today to midnight below.
		Date base = formatStrToDate(GAP_BASE_DAY);
		Calendar today = Calendar.getInstance();
		// Example: base 2014-04-14 and today 2014-04-21 are 168 hours apart, and integer division
		// gives (168 + 12) / 24 = 7. A 167-hour gap across a clock change also gives (167 + 12) /
		// 24 = 7.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// 加半天再取整，避开夏令时造成的一小时误差
		return (int) ((today.getTimeInMillis() - base.getTime() + 12 * 60 * MINUTE) / (24 * 60 * MINUTE));
	}

	/**
	 * 列表里显示的时间：1 分钟内“刚刚”，1 小时内“N分钟前”，今天“HH:mm”，昨天“昨天 HH:mm”，
	 * 今年“MM-dd”，更早“yyyy-MM-dd”。解析不了时原样返回。
	 */
	public static String formatDateInList(String dateStr) {
		Date date = formatStrToDate(dateStr);
		if (date == null) {
			// Unparseable input is shown unchanged, and null becomes "".
			return dateStr == null ? "" : dateStr;
		}
		return formatRelative(date);
	}

	/**
	 * 毫秒时间按 formatDateInList 的规则显示。
	 */
	public static String dealDFHTime(long millis) {
		return formatRelative(new Date(millis));
	}

	private static String formatRelative(Date date) {
		Date now = new Date();
		long diff = now.getTime() - date.getTime();
		// A future date has a negative diff, so it skips both relative branches and falls through
		// to the day-based formats.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * MINUTE) {
			// Minutes are floored, so a diff of 150 seconds shows "2分钟前".
			return (diff / MINUTE) + "分钟前";
		}
		if (isSameDay(date, now)) {
			return dateToStr(date, "HH:mm");
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting one day rolls over month and year, so on January 1 this lands on December 31
		// of the previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(date, yesterday.getTime())) {
			return "昨天 " + dateToStr(date, "HH:mm");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return dateToStr(date, "MM-dd");
		}
		return dateToStr(date, "yyyy-MM-dd");
	}
}
