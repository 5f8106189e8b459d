/*
 * Second step of a password change. It takes the verification code passed in by ModidyPw1Activity,
 * asks for the new password twice, and submits the code and password with
 * UserProtocol.transformPwd while a progress dialog shows. On success it sets result 2002, which
 * the first step turns into 2003 for its own caller, opens the login screen and closes. On failure
 * it drops the dialog and shows the server's message if there is one.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

public class ModidyPw2Activity extends BaseActivity{
	String pw1,pw2,code;
	/**
	 * The code is stored under the "code" extra, which initUI reads back with the same key.
	 */
	public static void luanch(BaseActivity activity, String code) {
		Intent intent = new Intent();
		intent.putExtra("code", code);
		intent.setClass(activity, ModidyPw2Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}
	/**
	 * Task id of the transformPwd request. Both HTTP callbacks act only when the reply carries
	 * this id.
	 */
	public long modifypwFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_pw2);
		initUI();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		code=getIntent().getStringExtra("code");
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
			case R.id.rightButton://确定
				if(checkEt()){
					UIHelper.showProgressDialog(activity, "提交中");
					// The third argument is null, and only pw1 is sent as the password; checkEt
					// has already made pw1 and pw2 equal.
					modifypwFlag = UserProtocol.transformPwd(activity, setTag(), null, code, pw1);
				}
				break;
			}
		}
	};
	@Override
	public String setTag() {
		return ModidyPw2Activity.class.getSimpleName();
	}

	/**
	 * 检验内容
	 */
	boolean checkEt(){
		pw1=((EditText) findViewById(R.id.et_pw1)).getText().toString();
		pw2=((EditText) findViewById(R.id.et_pw2)).getText().toString();
		// Rejects either field being empty or the two differing. For example, "abc" and "abd" fail
		// even though both are filled. No length rule is applied here.
		if(StringUtils.isEmpty(pw1)|| StringUtils.isEmpty(pw2)  || !pw1.equals(pw2)){
			showToast("密码有误");
			return false;
		}
		return true;
	}
	
	@Override
	public <T> void onHttpSuccess(long taskId, String json, T response) {
		super.onHttpSuccess(taskId, json, response);
		// Result 2002 reaches ModidyPw1Activity through its onActivityResult. The login screen is
		// opened and this step closes.
		if(modifypwFlag == taskId) {
			showToast("修改成功");
			UIHelper.cancleProgressDialog();
			setResult(2002);
			LoginActivity.luanch(activity);
			finish();
		}
	}
	
	@Override
	public void onHttpError(long taskId, VolleyError volleyError,
			CodeResponse errorResponse) {
		super.onHttpError(taskId, volleyError, errorResponse);
		// The dialog is closed on any failure of this request, but a toast shows only when the
		// server sent an error body.
		if(modifypwFlag == taskId){
			UIHelper.cancleProgressDialog();
			if(errorResponse != null)
				showToast(errorResponse.getDesc());
		}
	}
	
	
}
