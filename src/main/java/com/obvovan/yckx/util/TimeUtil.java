package com.obvovan.yckx.util;

import java.text.ParseException;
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

	/** 生日: e.g. 1980年01月01日, the form WheelDateTimePickDialogUtil writes. */
	public static String formatAmPmToCN2(long time) {
		return longToTime(time, "yyyy年MM月dd日");
	}

	/** Reads a time shown with formatAmPmToCN2 (type 5) back into milliseconds. */
	public static long timeToSecond2(String text, int type) {
		try {
			return new SimpleDateFormat(type == 5 ? "yyyy年MM月dd日" : "yyyy-MM-dd", Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	/** 当前时间, e.g. "yyyy年MM月dd日 HH:mm", the picker's first text. */
	public static String todayTime(String pattern) {
		return longToTime(System.currentTimeMillis(), pattern);
	}

	/** Reads a time shown with the pattern back into milliseconds. */
	public static long timeToSecond3(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	/** 比较时间: -1 when a is before b, 1 when after, 0 when equal or either can't be read. */
	public static int compare_date(String a, String b, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			long dt1 = format.parse(a).getTime(), dt2 = format.parse(b).getTime();
			return dt1 < dt2 ? -1 : dt1 > dt2 ? 1 : 0;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 等待时长: how long since the time given, e.g. "已等待5分钟" or "已等待2小时5分钟". */
	public static String hasTimeNow(long createTime) {
		long minutes = Math.max(0, System.currentTimeMillis() - createTime) / 60000;
		return minutes < 60 ? "已等待" + minutes + "分钟" : "已等待" + minutes / 60 + "小时" + minutes % 60 + "分钟";
	}
}
