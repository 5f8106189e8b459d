/*
 * Shows visitor statistics for the company. initData requests companyStatics with "statis-visitor"
 * and keeps the request id. onHttpSuccess matches that id, stores the StaticResponse and calls
 * updateUI, which writes the counts into six TextViews. Errors go only to the base class's
 * handling.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.StaticResponse;
import com.obvovan.yckx.protocol.UserProtocol;

/**
 * 面门统计
 * 
 */
public class InterviewStatisActivity extends BaseActivity {
	private StaticResponse statics;
	/**
	 * Request id of the statistics call; onHttpSuccess compares against it to ignore replies to
	 * other requests.
	 */
	private long statisticsFlag; // 统计

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, InterviewStatisActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_interview);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		statisticsFlag = UserProtocol.companyStatics(activity, setTag(), "statis-visitor");
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);

		if (statisticsFlag == flag) {
			// The reply for this request is cast to StaticResponse before updateUI reads it.
			statics = (StaticResponse) response;
			updateUI();
		}
	}

	private void updateUI() {
		// With no response stored yet, or a null reply, the texts stay as the layout defines them.
		// Otherwise the first two views and the next two both show today's PV and UV counts, and
		// the last two show the 30-day averages.
		if (statics == null)
			return;
		((TextView) findViewById(R.id.tv_today_interviews)).setText(statics.getTodayPvCount() + "");// 今日面门

		((TextView) findViewById(R.id.tv_today_intervews_UV)).setText(statics.getTodayUvCount() + "");// 今日面门

		((TextView) findViewById(R.id.tv_todayInterviews_PV)).setText(statics.getTodayPvCount() + "");// 今日面门PV

		((TextView) findViewById(R.id.tv_todayInterviews_UV)).setText(statics.getTodayUvCount() + "");// 今日面门UV

		((TextView) findViewById(R.id.tv_todayInterviews_PV_per)).setText(statics.getThirtydayAvgPvCount() + "");// 面门PV_30天平均

		((TextView) findViewById(R.id.tv_todayInterviews_UV_per)).setText(statics.getThirtydayAvgUvCount() + "");// 面门UV_30天平均
	}

	/**
	 * Handles only the return button, which closes the screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			}
		}
	};
}
