package com.obvovan.yckx.util;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null, "" and the text "null" (what "" + a missing value gives) all count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	/** 手机号码: 11 digits starting with 1 and a digit from 3 to 9 */
	public static boolean phoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
