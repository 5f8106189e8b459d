package com.obvovan.yckx.app;

import android.app.Application;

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
}
