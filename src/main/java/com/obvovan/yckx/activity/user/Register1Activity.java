/*
 * First registration step: checks that the entered phone number is present and valid, asks the
 * server to send an SMS code, and opens the second step with that number at once. The code
 * request's outcome is reported by toasts in the HTTP callbacks, matched by applyCodeFlag. When
 * the second step returns 2000, this screen returns 2000 too and closes, so LoginActivity sees the
 * registration result.
 */
package com.obvovan.yckx.activity.user;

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
 * 注册--获取手机验证码
 */
public class Register1Activity extends BaseActivity {
	private EditText et_username;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, Register1Activity.class);
		// Request code 1000 is the one checked in onActivityResult below, together with 2000.
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register1);
		initUI();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title),
				"注册", false, true, null);
		findViewById(R.id.tv_register).setOnClickListener(listener);
		et_username = (EditText) findViewById(R.id.et_username);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_register:// 跳转到注册页面--第二页
				if (checkEt()) {
					// Step two opens without waiting for this request to finish; its result is
					// reported only through this activity's callbacks.
					getApplyCode();
					Register2Activity.luanch(activity, et_username.getText()
							.toString());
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

	/**
	 * Id of the latest phoneCaptcha request, used to pick its replies out of the shared HTTP
	 * callbacks.
	 */
	private long applyCodeFlag;

	void getApplyCode() {
		applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(),
				et_username.getText().toString());
	}

	@Override
	public String setTag() {
		return Register1Activity.class.getSimpleName();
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
			// Only a server error body gives a message; a failure with a null errorResponse shows
			// nothing here.
			if (errorResponse != null) {
				showToast(errorResponse.getDesc());
			}
		}
	}

	/**
	 * Empty input is reported first, then a bad format; true only when both checks pass, so at
	 * most one toast is shown.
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
		// Register2Activity sets 2000 after a successful registration; passing it on lets
		// LoginActivity close as well.
		if (requestCode == 1000
				&& resultCode == 2000) {
			setResult(2000);
			finish();
		}
	}
}
