/*
 * First step of a password change. It shows the bound phone number from shared preferences,
 * requests a verification code for that number, and passes the typed code on to ModidyPw2Activity.
 * Pressing the code button starts a 30-second countdown that keeps the button unclickable until it
 * ends. Network replies arrive through onHttpSuccess and onHttpError, and only those whose task id
 * equals applyCodeFlag are acted on. When the second step comes back with result 2002 under
 * request code 1024, this screen reports 2003 to its own caller and closes.
 */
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
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimerUtil;

public class ModidyPw1Activity extends BaseActivity {
	/**
	 * Task id returned by UserProtocol.phoneCaptcha. The HTTP callbacks compare against it, so
	 * only the code request's reply produces a toast here.
	 */
	public long applyCodeFlag;
	TextView tv_code;
	String phone;
	String content;

	/**
	 * Starts this screen for a result with request code 1024. The caller gets 2003 once the change
	 * has gone through (see onActivityResult).
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ModidyPw1Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_pw1);

		initUI();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		findViewById(R.id.tv_code).setOnClickListener(listener);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(listener);
		// The phone is read from shared preferences under the key "phone". The same value is used
		// as the captcha target, so the code goes to the number shown on screen.
		phone = SharedPreferenceUtil.getInstance(activity)
				.getString("phone");
		((TextView) findViewById(R.id.tv_phone)).setText("已绑定手机" + phone);

	}

	@Override
	protected void initData() {

	}

	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.leftButton://返回
				finish();
				break;
			case R.id.tv_code://验证码
				// The countdown starts right after the request is sent, whether or not it
				// succeeds, so the button is locked for 30 seconds either way.
				applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(),phone);
				setTimer();
				break;
			case R.id.rightButton://下一步
				// Only the typed code travels to the second step; nothing here checks it against
				// the server.
				if(checkEt())
					ModidyPw2Activity.luanch(activity, content);
				break;
			}
		}
	};
	@Override
	public String setTag() {
		return ModidyPw1Activity.class.getSimpleName();
	}

	@SuppressLint("ResourceAsColor")
	private void setTimer() {
		// Each tick writes the seconds left and disables the button, and the finish callback
		// restores the label and makes the button clickable again.
		TimerUtil util = new TimerUtil() {
			@Override
			public void doInRunTime(int currentTime) {
				tv_code.setText(currentTime + "s");
				tv_code.setClickable(false);

			}

			@Override
			public void donInFinishTime(int finishTime) {
				tv_code.setText("发送验证码");
				tv_code.setClickable(true);

			}
		};
		util.setTime(30);
		util.startRunning();
	}

	/**
	 * 检验内容
	 */
	boolean checkEt(){
		
		// Also stores the text in content, which the next-step button reads right after this
		// returns true.
		content=((EditText) findViewById(R.id.et_content)).getText().toString();
		if(StringUtils.isEmpty(content)){
			showToast("验证码不能为空");
			return false;
		}
		return true;
	}
	
	@Override
	public <T> void onHttpSuccess(long taskId, String json, T response) {
		super.onHttpSuccess(taskId, json, response);
		 if(applyCodeFlag == taskId) {
				showToast("验证码已发送，请稍后");
		}
	}
	
	@Override
	public void onHttpError(long taskId, VolleyError volleyError,
			CodeResponse errorResponse) {
		super.onHttpError(taskId, volleyError, errorResponse);
		if(taskId == applyCodeFlag && errorResponse != null){
			showToast(errorResponse.getDesc());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2002 is the result ModidyPw2Activity sets after a successful change. Forwarding 2003
		// lets the screen that opened this one react too.
		if(requestCode==1024&&resultCode==2002){
			setResult(2003);
			finish();
		}
	}
}
