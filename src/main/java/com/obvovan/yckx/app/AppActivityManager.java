package com.obvovan.yckx.app;

import android.content.Intent;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转与已打开页面的管理
 */
public class AppActivityManager {
	private static final AppActivityManager instance = new AppActivityManager();
	private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

	public static AppActivityManager getInstance() {
		return instance;
	}

	public void add(BaseActivity activity) {
		activities.add(activity);
	}

	public void remove(BaseActivity activity) {
		activities.remove(activity);
	}

	public void goTo(BaseActivity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public void goTo(BaseActivity activity, Class<?> screen) {
		goTo(activity, new Intent(activity, screen));
	}

	public void goFoResult(BaseActivity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void goFoResult(BaseActivity activity, Class<?> screen, int requestCode) {
		goFoResult(activity, new Intent(activity, screen), requestCode);
	}

	/** for result, the page coming up from the bottom */
	public void goFoResultBottom(BaseActivity activity, Intent intent, int requestCode) {
		goFoResult(activity, intent, requestCode);
		activity.overridePendingTransition(R.anim.push_bottom_in, 0);
	}

	/** 退出: closes every open page (the caller then closes itself). */
	public void quit(BaseActivity activity) {
		cleanActivity();
	}

	/** Closes every open page; the process stays, so a new page may be started after. */
	public void cleanActivity() {
		for (BaseActivity open : new ArrayList<BaseActivity>(activities)) {
			open.finish();
		}
	}
}
