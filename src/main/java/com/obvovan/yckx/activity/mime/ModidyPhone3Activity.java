package com.obvovan.yckx.activity.mime;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimerUtil;
import com.obvovan.yckx.util.UIHelper;

/**
 * Final step. It requests a verification code for the phone and submits that code.
 */
public class ModidyPhone3Activity extends BaseActivity {

	public static void luanch(BaseActivity activity, String phone,
			String password) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.putExtra("password", password);
		intent.setClass(activity, ModidyPhone3Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	/**
	 * Launches without a password extra.
	 */
	public static void luanch(BaseActivity activity, String phone) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.setClass(activity, ModidyPhone3Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_phone3);
		initUI();
	}

	String phone;
	TextView tv_code;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.rightButton:
				if (checkEt()) {
					UIHelper.showProgressDialog(activity, "提交中");
					// The progress dialog stays up until either success or error for this flag
					// dismisses it.
					modifyPhoneFlag = UserProtocol.transformPwd(activity,
							setTag(), phone, content, password);
				}
				break;
			case R.id.tv_code:
				// The countdown starts as soon as the request is sent, without waiting for its
				// result, so the button is locked even if sending fails.
				applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(),phone);
				setTimer();
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		tv_code = ((TextView) findViewById(R.id.tv_code));
		tv_code.setOnClickListener(listener);
		// The phone shown and submitted is the one passed in by the previous step.
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		((TextView) findViewById(R.id.tv_phone)).setText("点击按钮我们将向"+ phone + "\n发送验证码");
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return ModidyPhone3Activity.class.getSimpleName();
	}

	@SuppressLint("ResourceAsColor")
	private void setTimer() {
		TimerUtil mTimerUtil = new TimerUtil() {

			@Override
			public void doInRunTime(int time) {
				tv_code.setText(time + "s");
				// The button stays unclickable for the whole countdown, which blocks repeated code
				// requests.
				tv_code.setClickable(false);
			}

			@Override
			public void donInFinishTime(int time) {
				tv_code.setText("发送验证码");
				tv_code.setClickable(true);
			}
		};
		// The countdown lasts 30 seconds, after which the finish callback makes the button
		// clickable again.
		mTimerUtil.setTime(30);
		mTimerUtil.startRunning();
	}

	String content;
	String password;

	boolean checkEt() {
		boolean result = true;
		content = ((EditText) findViewById(R.id.et_content)).getText()
				.toString();
		if (StringUtils.isEmpty(content)) {
			showToast("验证码不能为空");
			result = false;
		}

		return result;
	}

	public long applyCodeFlag;
	public long modifyPhoneFlag;

	@Override
	public <T> void onHttpSuccess(long taskFlag, String json, T response) {
		super.onHttpSuccess(taskFlag, json, response);
		if (modifyPhoneFlag == taskFlag) {
			showToast("修改成功");
			UIHelper.cancleProgressDialog();
			// The result is set before finish so 2003 reaches step two and closes the chain. The
			// login screen is then opened.
			setResult(2003);
			LoginActivity.luanch(activity);
			finish();
		}
		if (taskFlag == applyCodeFlag) {
			showToast("验证码已发送，请稍后");
		}
	}

	@Override
	public void onHttpError(long taskFlag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(taskFlag, e, errorResponse);
		if (taskFlag == applyCodeFlag && errorResponse != null) {
			showToast(errorResponse.getDesc());
		}
		// Dismissing the dialog on failure lets the user correct the code and submit again.
		if (modifyPhoneFlag == taskFlag) {
			UIHelper.cancleProgressDialog();
			if (errorResponse != null) {
				showToast(errorResponse.getDesc());
			}
		}
	}

}
