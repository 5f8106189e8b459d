/*
 * Edits the merchant's contact phone, reusing the address screen's layout with a different title.
 * Input must be non-empty and accepted by StringUtils.isNumeric. The trimmed number is then sent
 * as "telPhone" through UserProtocol, and the returned flag filters the base activity's HTTP
 * callbacks. Only this request closes the progress dialog, shows a success toast and finishes, or
 * shows a network or login error.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 企业资料修改--商家电话
 * */
public class SetPhoneActivity extends BaseActivity {
	private TextView tv;
	private EditText ev_input;
	private long phoneFlag;
	
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SetPhoneActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cpy_setting);
		initUI();
	}
	@Override
	protected void initUI() {
		ev_input = (EditText) findViewById(R.id.ev_input);
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		((TextView)findViewById(R.id.centerTitle)).setText("商家电话");

	}

	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				if(checkEv()){
					setPhone();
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
		return SetPhoneActivity.class.getSimpleName();
	}
	
	/** 提交手机号码到服务器 */
	private void setPhone(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("telPhone", ev_input.getText().toString().trim());
		// Stored before the dialog opens; both callbacks compare it to decide whether a response
		// belongs to this request.
		phoneFlag = UserProtocol.modifyComanyPhone(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在修改商家联系电话...");
	}
	
	@Override
	public void onHttpError(long flag, VolleyError e,CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Only a network failure (null response) or "Unauthorized" produces a message; any other
		// error just dismisses the dialog.
		if(phoneFlag == flag){
			UIHelper.cancleProgressDialog();
			if(errorResponse == null){
				showToast("网络异常");
			}
			else if(errorResponse.getDesc().equals("Unauthorized")){
				showToast("亲，您还未登录");
			}
		}
	}
	
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if(phoneFlag == flag){
			UIHelper.cancleProgressDialog();
			showToast("修改完成");
			finish();
		}
	}
	
	/** 检查手机号码输入 */
	private boolean checkEv(){
		// Starts false so only the last branch can approve. An empty field prompts for a number,
		// text that isNumeric rejects prompts for a valid number, and only input passing both
		// checks returns true.
		boolean result = false;
		if(StringUtils.isEmpty(ev_input.getText().toString())){
			showToast("请输入手机号码");
		}else if(!StringUtils.isNumeric(ev_input.getText().toString())){
			showToast("请输入正确手机号码");
		}else{
			result = true;
		}
		return result;
	}

}
