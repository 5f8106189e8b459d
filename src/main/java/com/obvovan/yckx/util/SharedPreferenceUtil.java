package com.obvovan.yckx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvovan.yckx.bean.response.CompanyApplyResponse;
import com.obvovan.yckx.bean.response.UserInfo;

/**
 * 本地存储
 */
public class SharedPreferenceUtil {
	private static SharedPreferenceUtil instance;
	private final Context context;
	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	private SharedPreferenceUtil(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("yckx", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceUtil getInstance(Context context) {
		// One per application: a new application process (or test) gets its own.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SharedPreferenceUtil(context);
		}
		return instance;
	}

	/** "" when the key was never written */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/** null when no user is logged in */
	public UserInfo getUserInfo() {
		String json = getString("userInfo");
		return StringUtils.isEmpty(json) ? null : gson.fromJson(json, UserInfo.class);
	}

	public void putUserInfo(UserInfo userInfo) {
		putString("userInfo", gson.toJson(userInfo));
	}

	/** 商家申请的草稿; an empty one when none is kept */
	public CompanyApplyResponse getApplayCompanyInfo() {
		String json = getString("applyCompanyInfo");
		return StringUtils.isEmpty(json) ? new CompanyApplyResponse() : gson.fromJson(json, CompanyApplyResponse.class);
	}

	public void putApplyCompanyInfo(CompanyApplyResponse apply) {
		putString("applyCompanyInfo", gson.toJson(apply));
	}

	/** 退出登录: forgets the user and what was kept for them (IM and push tokens, alert settings). */
	public void cleanUserCookie() {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : new String[] { "token", "id", "phone", "userInfo", "imtoken", "xgtoken", "setmsg" }) {
			editor.remove(key);
		}
		editor.commit();
	}
}
