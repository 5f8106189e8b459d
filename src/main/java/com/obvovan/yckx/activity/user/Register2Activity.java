/*
 * Second registration step: shows the phone number passed in the "phone" extra and takes the SMS
 * code and a password to register. A 30-step countdown starts on open and keeps the resend button
 * disabled. When it ends, resend becomes clickable, and each resend restarts the countdown.
 * Replies are sorted by registerFlag and applyCodeFlag: a registration reply with a non-empty
 * token saves the user and returns 2000, and errors show the server's description.
 */
package com.obvovan.yckx.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimerUtil;
import com.obvovan.yckx.util.UIHelper;

/**
 * 注册--填写验证码--设置密码
 */
public class Register2Activity extends BaseActivity {
	private TextView tv_phone;
	/**
	 * Taken from the launching intent and used for both registration and resending the code.
	 */
	String phone;
	private EditText et_applycode;
	private EditText et_password;
	private TextView tv_applycode_time;
	private TextView tv_apply_txt;

	public static void luanch(BaseActivity activity, String phone) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.setClass(activity, Register2Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register2);
		initUI();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title),"注册", false, true, null);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_apply_txt = (TextView) findViewById(R.id.tv_apply_txt);
		phone = getIntent().getStringExtra("phone");
		tv_phone.setText(phone);
		et_applycode = (EditText) findViewById(R.id.et_applycode);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.tv_register).setOnClickListener(listener);
		tv_applycode_time = (TextView) findViewById(R.id.tv_applycode_time);
		tv_apply_txt.setOnClickListener(listener);
		// Resend starts disabled because Register1Activity has already requested a code.
		tv_apply_txt.setClickable(false);
		setTimer();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_apply_txt:// 获取验证码
				getApplyCode();
				// Resend is clickable only after a countdown finishes, so a new 30-step timer is
				// built here for each resend.
				setTimer();
				break;
			case R.id.tv_register:// 注册
				// The password is checked only after the code is present, so at most one toast is
				// shown.
				if (checkEt(et_applycode, "验证码")) {
					if(checkEt(et_password, "密码")){
						register();
					}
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

	@SuppressLint("ResourceAsColor")
	private void setTimer() {
		// doInRunTime gets the remaining time for each tick, shows it in both labels and keeps
		// resend disabled; donInFinishTime switches to the resend prompt and enables the button.
		TimerUtil instance = new TimerUtil() {
			@Override
			public void donInFinishTime(int time) {
				tv_applycode_time.setText("您是否没有收到短信?");
				tv_apply_txt.setText("重新发送");
				tv_apply_txt.setClickable(true);
			}

			@Override
			public void doInRunTime(int time) {
				tv_applycode_time.setText(time+"秒内短信会到达您的手机");
				tv_apply_txt.setText(time+"s");
				tv_apply_txt.setClickable(false);
			}
		};
		// The labels show this value as seconds, e.g. "30s" and "30秒内短信会到达您的手机".
		instance.setTime(30);
		instance.startRunning();
	}

	private long registerFlag;

	void register() {
		// Code and password are trimmed before they are sent.
		registerFlag = UserProtocol.register(activity, setTag(), phone,
				et_applycode.getText().toString().trim(), et_password.getText()
						.toString().trim());
		UIHelper.showProgressDialog(activity, "注册中");
	}

	private long applyCodeFlag;

	void getApplyCode() {
		applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(), phone);
	}

	@Override
	public String setTag() {
		return Register2Activity.class.getSimpleName();
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (flag == registerFlag) {
			if (response != null) {
				UserInfo msg = (UserInfo) response;
				// An empty token keeps the screen open with no message; the dialog is still
				// cancelled below.
				if (!msg.getToken().equals("")) {
					UIHelper.saveUser(activity, json);
					// Register1Activity passes 2000 on to LoginActivity.
					setResult(2000);
					finish();
				}
			}
			UIHelper.cancleProgressDialog();
		}
		if (flag == applyCodeFlag) {
			showToast("验证码已发送，请稍后");
		}
	}
	

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (flag == registerFlag) {
			if (errorResponse != null) {
				showToast(errorResponse.getDesc());
			}
			// The progress dialog is cancelled only for the registration request, which is the
			// only one that showed it.
			UIHelper.cancleProgressDialog();
		}
		// A failed resend always shows the same message, whether or not errorResponse is present.
		if (flag == applyCodeFlag) {
			showToast("验证码发送失败，请重试");
		}
	}

	boolean checkEt(EditText et,String msg) {
		String userName = et.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入"+msg);
		} else {
			return true;
		}
		return false;
	}
}
