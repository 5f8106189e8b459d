/*
 * Displays the shop's in-person discount offer page, opened without a result from
 * PayAtSpotActivity's offer entrance. initUI binds the title and offer views, and initData sets no
 * values, so the content shown comes from the layout. One shared click listener handles the
 * clicks, and the return layout closes the page.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;

/**
 * 当面折扣特惠页面
 * 
 */
public class PayAtSpot2Activity extends BaseActivity {

	private RelativeLayout mLay_title;// 标题栏
	private LinearLayout mLay_return;// 返回按钮布局
	private ImageView mImg_back;// 返回按钮
	private TextView mCenterTitle;// 页面标题
	private TextView mTv_static;
	private TextView mTv_sale;
	private TextView mTv_payOK;
	private ImageView mImg_sale_logo;
	private TextView mTv_saleTittle;
	private TextView mTv_sale_content;
	private TextView mTv_sale_entrance;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, PayAtSpot2Activity.class);
		// goTo starts the page without a request code, so nothing is returned to the opener when
		// it closes.
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_at_spot2);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
		mLay_return = (LinearLayout) findViewById(R.id.lay_return);
		mImg_back = (ImageView) findViewById(R.id.img_back);
		mCenterTitle = (TextView) findViewById(R.id.centerTitle);
		mTv_static = (TextView) findViewById(R.id.tv_static);
		mTv_sale = (TextView) findViewById(R.id.tv_sale);
		mTv_payOK = (TextView) findViewById(R.id.tv_payOK);
		mImg_sale_logo = (ImageView) findViewById(R.id.img_sale_logo);
		mTv_saleTittle = (TextView) findViewById(R.id.tv_saleTittle);
		mTv_sale_content = (TextView) findViewById(R.id.tv_sale_content);
		mTv_sale_entrance = (TextView) findViewById(R.id.tv_sale_entrance);
		// The return and pay views share one listener, but the switch has a case only for the
		// return layout; any other id falls to default.
		mLay_return.setOnClickListener(listener);
		mTv_payOK.setOnClickListener(listener);
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 总标题栏
			case R.id.lay_return:// 返回按钮
				finish();
				break;

			default:
				break;
			}
		}
	};
}
