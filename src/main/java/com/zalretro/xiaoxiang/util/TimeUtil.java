/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone; getHourAndMin
 * gives 24-hour text such as 14:05.
 */
package com.zalretro.xiaoxiang.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static String getFormatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String getHourAndMin(long time) {
		return getFormatTime(time, "HH:mm");
	}
}
