/*
 * Forwards d, i and e to android.util.Log with the same tag and message when Config.DEBUG is true;
 * otherwise each call does nothing.
 */
package com.obvovan.yckx.util;

import android.util.Log;

import com.obvovan.yckx.config.Config;

/**
 * 日志, printed only in debug builds
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (Config.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Config.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Config.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
