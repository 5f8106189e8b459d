/*
 * Shows the order statistics for the business: on creation it requests the "statis-order" figures,
 * and when the matching response arrives it fills four counters. The save button opens
 * OrderManagerActivity. Errors go only to the base class.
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

public class Revenue_orderActivity extends BaseActivity {
	
	public static void luanch(BaseActivity activity){
		Intent intent=new Intent();
		intent.setClass(activity, Revenue_orderActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_revenue_order);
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
		// The returned id is kept in statisticsFlag so that onHttpSuccess can pick out this
		// response.
		statisticsFlag = UserProtocol.companyStatics(activity,setTag(), "statis-order");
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
				OrderManagerActivity.luanch(activity);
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
		// The response is cast to StaticResponse only when the flag matches this screen's
		// statistics request.
		if (statisticsFlag == flag) {
			statics = (StaticResponse) response;
			updateUI();
		}
	}

	private void updateUI() {
		// A null response leaves the labels as they are; otherwise each number is turned into text
		// by appending an empty string.
		if (statics != null) {
			((TextView) findViewById(R.id.tv_7orders)).setText(statics.getSevenOrderCount() + "");
			((TextView) findViewById(R.id.tv_yestoday_hexiao)).setText(statics.getYesterDayVeriOrderCount() + "");
			((TextView) findViewById(R.id.tv_lastMonth_orders)).setText(statics.getPreMonthOrderCount() + "");
			((TextView) findViewById(R.id.tv_per_price)).setText(statics.getOrderAvgPrice() + "");
		}
	}

}
