/*
 * Date helpers that use the device's default time zone and calendar.
 */
package com.melrerex.xiaoshengchu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {

	public static String timestampToStr(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static boolean isToday(long millis) {
		return isNDaysAgo(millis, 0);
	}

	/**
	 * True when the time falls on the calendar day n days before today.
	 */
	public static boolean isNDaysAgo(long millis, int n) {
		Calendar day = Calendar.getInstance();
		// Calendar handles crossing month and year. For n = 1 on January 1 the day compared is
		// December 31 of the year before.
		day.add(Calendar.DAY_OF_YEAR, -n);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		// Year and day-of-year are compared, not the elapsed hours. At 00:10 a time from 23:50 is
		// already one day ago.
		return day.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
	}
}
