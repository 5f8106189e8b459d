/*
 * Shows a company settings menu whose rows each open a setting screen. Only the introduction
 * screen receives the description that the caller passed in. The screen is started with goTo
 * rather than for a result, so nothing is returned to the caller.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;

public class CompanySettingActivity extends BaseActivity {

	public static void luanch(BaseActivity activity, String description) {
		Intent intent = new Intent();
		intent.putExtra("description", description);
		intent.setClass(activity, CompanySettingActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	private String description;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_time:
				SetTimeActivity.luanch(activity);
				break;
			case R.id.tv_phone:
				SetPhoneActivity.luanch(activity);
				break;
			case R.id.tv_introduce:
				SetIntroductActivity.luanch(activity, description);
				break;
			case R.id.tv_adress:
				SetAdressActivity.luanch(activity);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_setting);
		initUI();
	}

	@Override
	protected void initUI() {
		// Read here because onCreate never calls initData, which is empty.
		description = getIntent().getStringExtra("description");
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_introduce).setOnClickListener(listener);
		findViewById(R.id.tv_time).setOnClickListener(listener);
		findViewById(R.id.tv_adress).setOnClickListener(listener);
		findViewById(R.id.tv_phone).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return null;
	}

}
