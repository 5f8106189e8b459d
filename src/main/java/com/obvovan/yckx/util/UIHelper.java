package com.obvovan.yckx.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.UserInfo;

public class UIHelper {
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String msg) {
		cancleProgressDialog();
		progressDialog = ProgressDialog.show(context, null, msg, true, true);
	}

	/** Safe to call when no dialog is showing. */
	public static void cancleProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 标题栏: shows the title; the return area shows when either flag asks for a way back, and
	 * runs the listener, or closes the screen when there is none.
	 */
	public static void initTopTitle(final Context context, View titleBar, String title, boolean close, boolean back, View.OnClickListener listener) {
		((TextView) titleBar.findViewById(R.id.centerTitle)).setText(title);
		View returnView = titleBar.findViewById(R.id.lay_return);
		returnView.setVisibility(close || back ? View.VISIBLE : View.GONE);
		if (listener != null) {
			returnView.setOnClickListener(listener);
		} else {
			returnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
	}

	/** A non-empty stored token means a user is logged in. */
	public static boolean isLogin(Context context) {
		return !StringUtils.isEmpty(SharedPreferenceUtil.getInstance(context).getString("token"));
	}

	/** Keeps the user json of a login or registration, with its token. */
	public static void saveUser(Context context, String json) {
		UserInfo user = new Gson().fromJson(json, UserInfo.class);
		SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance(context);
		preferences.putString("token", user.getToken());
		preferences.putUserInfo(user);
	}
}
