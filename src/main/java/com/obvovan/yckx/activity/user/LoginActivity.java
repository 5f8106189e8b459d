/*
 * Login screen that checks that the phone and password fields are filled in, then sends a login
 * request with the device IMEI through UserProtocol and waits for the answer in the HTTP
 * callbacks. Each callback is matched to the request by the id stored in loginFlag. A reply with a
 * non-empty token saves the token and the user, sets result 2000 and closes the screen. Child
 * screens launched with request code 1000 that return 2000 also close this screen with 2000, so a
 * finished registration chain unwinds back to the caller. A forgot-password result that carries a
 * "phone" extra fills in the phone field.
 */
package com.obvovan.yckx.activity.user;

import android.app.Activity;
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
import com.obvovan.yckx.util.PhoneUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

/*
 * 
 * 登录activity
 */
public class LoginActivity extends BaseActivity {
	private EditText et_username;
	private EditText et_password;
	private TextView tv_find_password;
	private TextView tv_login;
	private TextView tv_register;
	/**
	 * Read from the launching intent's "home" extra in initUI; false when the extra is absent.
	 */
	public boolean home;

	/**
	 * Request code 1000 is the code LoginActivity and the registration screens test, together with
	 * result 2000, in onActivityResult.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initUI();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), "登录",
				true, false, null);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login.setOnClickListener(listener);
		tv_register.setOnClickListener(listener);
		tv_find_password.setOnClickListener(listener);
		home = getIntent().getBooleanExtra("home", false);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_register:// 跳转到注册
				Register1Activity.luanch(activity);
				break;
			case R.id.tv_find_password:// 忘记密码
				TransformPwd1Activity.luanch(activity);
				break;
			case R.id.tv_login:
				// The && short-circuits, so the password is checked only when the phone field is
				// filled in, and at most one toast appears.
				if (checkEt(et_username, "手机号") && checkEt(et_password, "密码")) {
					login();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// Sends the same request as login() but shows no progress dialog; it reads the text
		// fields, so initUI must have run first.
		loginFlag = UserProtocol.login(activity, setTag(), PhoneUtil.getInstance(activity).getIMEI(),et_username.getText().toString(), et_password.getText().toString());
	}

	/**
	 * Id returned by the latest UserProtocol.login call; replies to other requests carry other
	 * flags and are ignored by the login branches.
	 */
	private long loginFlag;

	@Override
	public String setTag() {
		return LoginActivity.class.getSimpleName();
	}

	void login() {
		loginFlag = UserProtocol.login(activity, setTag(),
				PhoneUtil.getInstance(activity).getIMEI(), et_username
						.getText().toString(),
				et_password.getText().toString());
		// The dialog opens after the request is queued; both HTTP callbacks cancel it whatever the
		// flag.
		UIHelper.showProgressDialog(activity, "正在登录");
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (flag == loginFlag) {
			showToast("登录失败");
		}
		UIHelper.cancleProgressDialog();
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (flag == loginFlag) {
			if (response != null) {
				UserInfo msg = (UserInfo) response;
				// An empty token leaves the screen open with no message; only the dialog is
				// cancelled below.
				if (msg != null && !msg.getToken().equals("")) {
					SharedPreferenceUtil.getInstance(activity).putString(
							"token", msg.getToken());
					UIHelper.saveUser(activity, json);
					SharedPreferenceUtil.getInstance(activity).putUserInfo(msg);
					// finish() below replaces this result with AUTH_PW_SUCCESS_CODE whenever
					// UIHelper.isLogin reports no logged-in user.
					setResult(2000);
					finish();
				}
			}
		}
		UIHelper.cancleProgressDialog();
	}

	@Override
	public void finish() {
		// Runs on every close path, including back and the relays in onActivityResult, so a caller
		// without a login gets 0x07D1 (2001) as the result code.
		if (!UIHelper.isLogin(activity)) {
			setResult(AUTH_PW_SUCCESS_CODE);
		}
		super.finish();
	}

	/**
	 * msg only fills the prompt, e.g. "密码" gives "请输入密码"; returns false after showing the toast.
	 */
	boolean checkEt(EditText et, String msg) {
		String userName = et.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入" + msg);
			return false;
		}
		return true;
	}

	public static final int AUTH_PW_SUCCESS_CODE = 0x07D1;
	public static final int REQUEST_CODE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Register1Activity is started with 1000 and passes on 2000 from Register2Activity, so a
		// successful registration closes this screen too.
		if (requestCode == 1000 && resultCode == 2000) {
			setResult(2000);
			finish();
		}
		// AUTH_PW_SUCCESS_CODE (2001) is the request code TransformPwd1Activity.luanch uses; when
		// that chain returns RESULT_OK with a non-empty "phone", the phone field is prefilled.
		if (requestCode == AUTH_PW_SUCCESS_CODE && resultCode == Activity.RESULT_OK
				&& data != null && !StringUtils.isEmpty(data.getStringExtra("phone"))) {
			et_username.setText(data.getStringExtra("phone"));
		}
	}
}
