package com.obvovan.yckx.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class AppApplication extends Application {
	private static AppApplication instance;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set first: Config's static init asks PhoneUtil, which reads this instance.
		instance = this;
		super.onCreate();
	}

	/** The name of the process this code runs in (the package name for the main one); null when not found. */
	public static String getCurProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.pid == Process.myPid()) {
					return process.processName;
				}
			}
		}
		return null;
	}
}
