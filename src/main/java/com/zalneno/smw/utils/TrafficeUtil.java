package com.zalneno.smw.utils;

import java.util.Calendar;

public class TrafficeUtil {
	public class TrafficEntity {

	}

	static String[] limitInfo = { "1   6", "2   7", "3   8", "4   9", "5   0" };
	public static String getTrafficLimit(int extraDays) {
		// The mapping shifts by one slot every 91 days of gap. Adding 5 and taking the remainder again
		// keeps the index in 0..4 when the sum is negative, e.g. -7 % 5 = -2 gives index 3.
		int weekIndex = (5 - DateUtil.getGapDay() / 91 + extraDays) % 5 ;
		weekIndex = (weekIndex + 5) % 5;
		return limitInfo[weekIndex];
	}

	public static String getTodayLimit() {
		int weekdays = DateUtil.getWeekDay();
		if (weekdays == Calendar.SATURDAY || weekdays == Calendar.SUNDAY) {
			return "";
		}
		// Calendar.MONDAY is 2, so weekdays-2 runs from 0 for Monday to 4 for Friday. With a gap
		// of 0, Friday gives index 4, "5   0".
		int weekIndex = ((5 - DateUtil.getGapDay() / 91 + weekdays - 2) % 5 + 5) % 5;
		return limitInfo[weekIndex];
	}
}
