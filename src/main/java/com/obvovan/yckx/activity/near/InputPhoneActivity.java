/*
 * Collects a delivery phone number by hand and returns it to the screen that opened it. On save,
 * checkEt validates the text; only a valid number is returned, trimmed under "phone" with result
 * code 1024, which matches the request code used by luanch.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

/**
 * 手动输入手机号
 */
public class InputPhoneActivity extends BaseActivity {

	private EditText ev_phone;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, InputPhoneActivity.class);
		// Request code 1024 is the value GeneralOrderActivity matches in onActivityResult.
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_input_phone);

		initUI();
		initData();
	}

	@Override
	protected void initUI() {

		ev_phone = (EditText) findViewById(R.id.ev_phone);
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkEt()) {
					Intent intent = new Intent();
					intent.putExtra("phone", ev_phone.getText().toString()
							.trim());
					// The result code reuses 1024, the same number as the request code.
					activity.setResult(1024, intent);
					activity.finish();
				}
			}
		});
		findViewById(R.id.lay_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	/** 输入数据是否合理 */
	boolean checkEt() {
		// Checks for empty input first and then the phone format, showing a toast for each
		// failure; only input that passes both returns true.
		boolean flag = false;
		String username = ev_phone.getText().toString();
		if (StringUtils.isEmpty(username)) {
			showToast("请输入手机号码");
		} else if (!StringUtils.phoneNumberValid(username)) {
			showToast("请输入正确手机号码");
		} else {
			flag = true;
		}
		return flag;
	}

}
