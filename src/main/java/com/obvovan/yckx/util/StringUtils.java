package com.obvovan.yckx.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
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

	/** digits only, at least one */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/** A picker's result as text (JSON), to pass in an extra or keep in a draft */
	public static String transMapToString(Map<String, Object> map) {
		return new Gson().toJson(map);
	}

	/** The map transMapToString gave; an empty map for null or "" */
	public static Map<String, Object> transStringToMap(String text) {
		if (isEmpty(text)) {
			return new HashMap<String, Object>();
		}
		return new Gson().fromJson(text, new TypeToken<HashMap<String, Object>>() {
		}.getType());
	}

	/** 距离: whole metres under a kilometre ("850m"), else kilometres to one place ("1.2km") */
	public static String formatDistance(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : new DecimalFormat("0.0").format(metres / 1000) + "km";
	}

	/** A search's point as a map coordinate */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
