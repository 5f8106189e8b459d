/*
 * Shows the income statistics for the business: on creation it requests the "statis-income"
 * figures, and when the matching response arrives it fills three labels. The save button opens
 * IncomeActivity. Errors go only to the base class.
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

public class Revenue_storeActivity extends BaseActivity{
	
	public static void luanch(BaseActivity activity){
		Intent intent=new Intent();
		intent.setClass(activity, Revenue_storeActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_revenue);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		// Same request as the order statistics screen, but with the "statis-income" key; the
		// returned id is kept so the response can be matched.
		statisticsFlag = UserProtocol.companyStatics(activity,setTag(), "statis-income");
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				IncomeActivity.luanch(activity);
				break;
			}
		}
	};

	private StaticResponse statics;
	private long statisticsFlag;

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Only the response whose flag matches the statistics request is cast to StaticResponse
		// and shown.
		if (statisticsFlag == flag) {
			statics = (StaticResponse) response;
			updateUI();
		}
	}

	private void updateUI() {
		// If the response is null, nothing is written; the three labels show the seven-day income,
		// last month's income and today's page-view count from the response.
		if (statics != null) {
			((TextView) findViewById(R.id.tv_7incom)).setText(statics.getSevenIncome() + "");
			((TextView) findViewById(R.id.tv_lastMonth_incom)).setText(statics.getPreMonthInCome() + "");
			((TextView) findViewById(R.id.tv_per_day)).setText(statics.getTodayPvCount() + "");
		}
	}

}
