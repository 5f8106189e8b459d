/*
 * First forgot-password step. It reuses the registration layout with its own title, checks the
 * phone number, requests an SMS code and opens TransformPwd2Activity with the number. The code
 * request's result is shown as a toast, matched by applyCodeFlag. A RESULT_OK from the next step
 * is forwarded to the caller with its data, and LoginActivity uses that data to fill in the phone
 * field.
 */
package com.obvovan.yckx.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

/**
 * 更改密码--填写手机号码
 */
public class TransformPwd1Activity extends BaseActivity {
	private EditText et_username;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, TransformPwd1Activity.class);
		// 2001 equals LoginActivity.AUTH_PW_SUCCESS_CODE (0x07D1), the request code LoginActivity
		// tests when it reads the returned "phone".
		AppActivityManager.getInstance().goFoResult(activity, intent,
				2001);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as Register1Activity, so the same view ids (tv_register, et_username) are
		// looked up.
		setContentView(R.layout.act_register1);
		initUI();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title),
				"忘记密码", false, true, null);
		findViewById(R.id.tv_register).setOnClickListener(listener);
		et_username = (EditText) findViewById(R.id.et_username);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_register:// 跳转到更改密码页面--第二页
				if (checkEt()) {
					// The code is requested before step two opens, without waiting for the reply;
					// the toasts below report it.
					getApplyCode();
					TransformPwd2Activity.luanch(activity, et_username
							.getText().toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return TransformPwd1Activity.class.getSimpleName();
	}

	private long applyCodeFlag;

	void getApplyCode() {
		applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(),
				et_username.getText().toString());
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (flag == applyCodeFlag) {
			showToast("验证码已发送，请稍后");
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (flag == applyCodeFlag) {
			// A failure without a server error body shows no message.
			if (errorResponse != null) {
				showToast(errorResponse.getDesc());
			}
		}
	}

	/**
	 * Same two checks as Register1Activity: empty first, then format; at most one toast.
	 */
	boolean checkEt() {
		String userName = et_username.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入手机号码");
		} else if (!StringUtils.phoneNumberValid(userName)) {
			showToast("请输入正确手机号码");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 2001 is forwarded; data is passed on unchanged so
		// LoginActivity can read its "phone" extra.
		if (requestCode == 2001
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
