package com.obvovan.yckx.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obvovan.yckx.app.AppApplication;

public class PhoneUtil {
	private static PhoneUtil instance;
	private final Context context;

	private PhoneUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PhoneUtil getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PhoneUtil(context);
		}
		return instance;
	}

	/**
	 * The device id; where the phone permission is not granted, the Android id stands in.
	 */
	public String getIMEI() {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			LogUtil.i("PhoneUtil", "no phone permission");
		}
		if (StringUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/** Whether the installed app is a debuggable build; false before the application exists. */
	public static boolean isApkDebugable() {
		AppApplication app = AppApplication.getInstance();
		return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
