/*
 * Converts a Gregorian date into Chinese lunar month-and-day text using a packed table with one
 * entry per year. toLunar() counts the days since the table's base date with daysBetweenBase() and
 * subtracts whole lunar years with yearDays(). It then subtracts months with monthDays() and
 * leapDays(), placing each leap month right after the regular month of the same number.
 * solarToLunar() formats the result with dayName() and gives "" for dates outside the table.
 */
package com.zalneno.smw.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 公历转农历，适用于 1900-01-31(农历 1900 年正月初一)到 2100 年底。
 */
public class CalendarUtil {

	/**
	 * 农历 1900~2100 年每年的月份信息：
	 * 低 4 位为闰月月份(0 表示无闰月)；第 15~4 位依次对应 1~12 月，置位为大月(30 天)、否则为小月(29 天)；
	 * 第 16 位对应闰月，置位为大月。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520
	};

	private static final int MIN_YEAR = 1900;
	/**
	 * Last year the table covers; toLunar() stops here, so every LUNAR_INFO lookup stays in range.
	 */
	private static final int MAX_YEAR = MIN_YEAR + LUNAR_INFO.length - 1;

	private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/** 每天的毫秒数 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 今天的农历日期，例如 "农历三月十二"、"农历闰四月初一"。
	 */
	public static String solarToLunar() {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence + 1; today is taken in the device's default time
		// zone.
		return solarToLunar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 公历 year-month-day 的农历日期文字，超出范围时返回 ""。
	 */
	static String solarToLunar(int year, int month, int day) {
		int[] lunar = toLunar(year, month, day);
		if (lunar == null) {
			return "";
		}
		// MONTH_NAMES starts at index 0, so lunar month 11 reads 冬 and month 12 reads 腊.
		return "农历" + (lunar[3] == 1 ? "闰" : "") + MONTH_NAMES[lunar[1] - 1] + "月" + dayName(lunar[2]);
	}

	/**
	 * 返回 {农历年, 月, 日, 是否闰月(1/0)}，超出范围时返回 null。
	 */
	static int[] toLunar(int year, int month, int day) {
		int offset = daysBetweenBase(year, month, day);
		if (offset < 0) {
			return null;
		}
		int lunarYear = MIN_YEAR;
		int yearDays;
		// Example: 1900-01-31 gives offset 0, the loop subtracts nothing, and the result is year
		// 1900, month 1, day 1.
		while (lunarYear <= MAX_YEAR && offset >= (yearDays = yearDays(lunarYear))) {
			offset -= yearDays;
			lunarYear++;
		}
		if (lunarYear > MAX_YEAR) {
			return null;
		}
		int leap = leapMonth(lunarYear);
		int lunarMonth = 1;
		boolean isLeap = false;
		while (true) {
			int monthDays = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
			if (offset < monthDays) {
				break;
			}
			offset -= monthDays;
			// After the regular month that carries the leap, the next pass counts the leap month
			// with leapDays() and keeps the same number; with leap 4 the order is 4, leap 4, 5.
			if (!isLeap && leap == lunarMonth) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonth++;
			}
		}
		// offset counts from 0 within the month, so + 1 gives the day of the month.
		return new int[]{lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0};
	}

	/**
	 * 公历日期距 1900-01-31 的天数。
	 */
	private static int daysBetweenBase(int year, int month, int day) {
		Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() drops the current time of day and UTC has no daylight saving shifts, so the
		// difference is a whole number of days.
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, month - 1, day);
		return (int) Math.floor((date.getTimeInMillis() - base.getTimeInMillis()) / (double) DAY_MILLIS);
	}

	/** 农历 y 年的总天数 */
	private static int yearDays(int y) {
		int sum = 12 * 29;
		int info = LUNAR_INFO[y - MIN_YEAR];
		// Checks the twelve month bits from 0x8000 down to 0x10 and adds one day to the 29-day
		// base for each 30-day month.
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历 y 年闰月的天数，无闰月为 0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历 y 年闰哪个月，无闰月为 0 */
	private static int leapMonth(int y) {
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	/** 农历 y 年 m 月(非闰月)的天数 */
	private static int monthDays(int y, int m) {
		// Month m tests bit 0x10000 >> m, so month 1 reads 0x8000 and month 12 reads 0x10, the
		// same bits yearDays() counts.
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static String dayName(int day) {
		// Days 10 and 20 need their own names because the general rule would give 十十 and 廿十; other
		// days follow the rule, so 1 gives 初一, 11 gives 十一 and 21 gives 廿一.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
	}
}
