/*
 * Signature editor: the right button returns the trimmed text in the "sigh" extra, with
 * RequestCode as the result code, and closes the screen; empty text only shows a toast. The left
 * button closes the screen without setting a result.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

/**
 * 
 * 
 * 编辑用户个性签名的页面
 */
public class SignActivity extends BaseActivity {

	/**
	 * Serves as both the launch request code and the result code, as in NickNameActivity, but with
	 * a distinct value.
	 */
	public static final int RequestCode = 0x05;
	private EditText ev_sign;

	@SuppressWarnings("unchecked")
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, NickNameActivity.class);
		// Launched by class with RequestCode.
		AppActivityManager.getInstance().goFoResult(activity,
				SignActivity.class, RequestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sign);
		initUI();
	}

	@Override
	protected void initUI() {
		ev_sign = (EditText) findViewById(R.id.ev_sign);
		findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(ev_sign.getText().toString().trim())) {
					Intent intent = new Intent(activity, EditUserActivity.class);
					// The extra key is "sigh"; the receiving screen must read exactly this key.
					intent.putExtra("sigh", ev_sign.getText().toString().trim());
					activity.setResult(RequestCode, intent);
					activity.finish();
				} else {
					showToast("签名不能为空");
				}
			}
		});

		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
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
		return SignActivity.class.getSimpleName();
	}

}
