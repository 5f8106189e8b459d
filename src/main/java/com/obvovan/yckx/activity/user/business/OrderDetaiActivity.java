/*
 * Opens the store order detail layout without loading data or wiring any views, since initUI and
 * initData are empty and setTag returns null.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;

/**
 * 订单详情
 * 
 */
public class OrderDetaiActivity extends BaseActivity {

	/**
	 * Opened with goTo, not for a result, so nothing is returned to the caller.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderDetaiActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_store_order_detail);
		initUI();
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return null;
	}

}
