package com.obvovan.yckx.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间: times are milliseconds since 1970, as the server sends them.
 */
public class TimeUtil {

	/** Type 12: date and minutes, e.g. 2026-12-17 08:30. */
	public static String longToTime(long time, int type) {
		return longToTime(time, type == 12 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
	}

	public static String longToTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
