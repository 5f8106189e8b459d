/*
 * Shows a company statistics dashboard. On creation it sends three companyStatics requests with
 * different keys and keeps the flag each returns. onHttpSuccess matches the flag of each response
 * to fill the seven-day income, yesterday's order count or today's visitor count. Each row opens a
 * detail screen. finish always sets result code 999, the same code luanch uses to start the
 * screen.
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

public class DataStatisActivity extends BaseActivity {

	private TextView tv_7imcom, tv_yestoday_order, tv_today_interview;
	/**
	 * The three requests share one callback, so these flags are the only way to tell their
	 * responses apart.
	 */
	private long statisticsFlag_income, statisticsFlag_order,
			statisticsFlag_visitor;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, DataStatisActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 999);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_data_statis);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.lay_7incom).setOnClickListener(listener);
		findViewById(R.id.lay_yestoday_order).setOnClickListener(listener);
		findViewById(R.id.lay_today_interview).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.lay_7incom:
				Revenue_storeActivity.luanch(activity);
				break;
			case R.id.lay_yestoday_order:
				Revenue_orderActivity.luanch(activity);
				break;
			case R.id.lay_today_interview:
				InterviewStatisActivity.luanch(activity);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// The key strings select which statistic the server returns; each call's flag is stored
		// for matching.
		statisticsFlag_income = UserProtocol.companyStatics(activity, setTag(),
				"statis-income");
		statisticsFlag_order = UserProtocol.companyStatics(activity, setTag(),
				"statis-order");
		statisticsFlag_visitor = UserProtocol.companyStatics(activity, setTag(),
				"statis-visitor");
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
		// Example: when the visitor request completes, flag equals statisticsFlag_visitor, and the
		// response is cast to StaticResponse and its todayPvCount is shown.
		if (statisticsFlag_income == flag) {
			StaticResponse incomeResponse = (StaticResponse) response;
			((TextView) findViewById(R.id.tv_7imcom)).setText("￥"
					+ incomeResponse.getSevenIncome());
		}
		if (statisticsFlag_order == flag) {
			StaticResponse orderResponse = (StaticResponse) response;
			((TextView) findViewById(R.id.tv_yestoday_order)).setText(""
					+ orderResponse.getYesterDayOrderCount());
		}
		if (statisticsFlag_visitor == flag) {
			StaticResponse visitorResponse = (StaticResponse) response;
			((TextView) findViewById(R.id.tv_today_interview)).setText(""
					+ visitorResponse.getTodayPvCount());
		}
	}

	@Override
	public void finish() {
		// Sets 999 on every exit, whether or not anything was opened from here.
		activity.setResult(999);
		super.finish();
	}

}
