package com.obvovan.yckx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvovan.yckx.R;
import com.obvovan.yckx.app.AppApplication;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.interfaces.WheelClick;
import com.obvovan.yckx.widget.ProgressWheel;

import java.io.File;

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
		// 修改密码 sends its code to this phone (ModidyPw1Activity)
		preferences.putString("phone", user.getPhone());
		// the user id: the push account and the alert settings' userId read it
		preferences.putString("id", user.getId());
		preferences.putUserInfo(user);
	}

	public interface OnDialogClickListener {
		void onClick();
	}

	/** Two buttons; each runs its own listener (none: it only closes the dialog). */
	public static Dialog showTowButtonDialog(Context context, String title, String content, String btn1, String btn2,
			final OnDialogClickListener listener1, final OnDialogClickListener listener2) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setNegativeButton(btn1, clickOf(listener1)).setPositiveButton(btn2, clickOf(listener2)).show();
	}

	/** One button running its listener; cancelable and canceledOnTouchOutside as given. */
	public static Dialog showOneButtonDialog(Context context, String title, String content, String btn,
			OnDialogClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(btn, clickOf(listener)).setCancelable(cancelable).create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener clickOf(final OnDialogClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick();
				}
			}
		};
	}

	/** The address of a picture kept on the server. */
	public static String getImgUrl(String path) {
		return Config.TEST_IMG_BASE_URL + path;
	}

	/**
	 * Shows a local file (isLocal) or a server picture; an empty path, and a picture that can't be
	 * had, show defaultRes.
	 */
	public static void imageNet(Context context, String path, ImageView imageView, boolean isLocal, int defaultRes) {
		if (StringUtils.isEmpty(path)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		if (isLocal) {
			Glide.with(context).load(new File(path)).placeholder(defaultRes).error(defaultRes).into(imageView);
		} else {
			Glide.with(context).load(getImgUrl(path)).placeholder(defaultRes).error(defaultRes).into(imageView);
		}
	}

	/** Start of a load: the wheel spins and pulling to refresh waits until the reply hides it. */
	public static void initLoadView(SwipeRefreshLayout swipe, ProgressWheel wheel) {
		wheel.setVisibility(View.VISIBLE);
		wheel.spin();
		swipe.setEnabled(false);
	}

	public static int dip2px(int dp) {
		return (int) (dp * AppApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 滚轮选择: the wheel shows items; 取消 and 确定 hand on the item shown and its index. */
	public static void wheelDialog(Context context, final String[] items, final WheelClick wheelClick) {
		final NumberPicker wheel = new NumberPicker(context);
		wheel.setMinValue(0);
		wheel.setMaxValue(items.length - 1);
		wheel.setDisplayedValues(items);
		wheel.setWrapSelectorWheel(false);
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WheelClick.OnWheelClickInterface l = wheelClick.getOnWheelClickInterface();
				int index = wheel.getValue();
				if (l != null && which == DialogInterface.BUTTON_POSITIVE) {
					l.onRightClick(items[index], index);
				} else if (l != null) {
					l.onLeftClick(items[index], index);
				}
			}
		};
		new AlertDialog.Builder(context).setView(wheel).setNegativeButton("取消", click).setPositiveButton("确定", click).show();
	}

	/** 评分: shows a review's score (stars out of 5) on the rating bar. */
	public static void setRatingbarScore(RatingBar ratingBar, float score) {
		ratingBar.setRating(score);
	}

	/** The app's versionCode, which the server's versions are compared with. */
	public static int getVersionCode() {
		Context context = AppApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Removes every notification the app shows. */
	public static void cancleAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
