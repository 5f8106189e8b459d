/*
 * Lets a merchant edit the business address. A text field must be non-empty, and its trimmed text
 * is then sent as the "address" parameter through UserProtocol. A progress dialog stays up until
 * the base activity reports the result. The flag returned by the request is kept in a field, so
 * the shared HTTP callbacks react only to this request: success shows a toast and closes the
 * screen, and failure dismisses the dialog and reports a network or login error.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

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
 * 商家资料修改--地址
 * */
public class SetAdressActivity extends BaseActivity{
	private EditText ev_input;
	/**
	 * Flag returned when the address update is sent. Both HTTP callbacks compare it with the
	 * incoming flag to tell this response apart from others delivered to the activity.
	 */
	private long addressFlag;
	
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SetAdressActivity.class);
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
					setAdress();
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
		return SetAdressActivity.class.getSimpleName();
	}
	
	/** 修改地址 */
	private void setAdress(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("address", ev_input.getText().toString().trim());
		addressFlag = UserProtocol.modifyComanyAdress(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在修改地址...");
	}
	
	@Override
	public void onHttpError(long flag, VolleyError e,CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Errors from other requests reach this callback too, so only a matching flag dismisses
		// the dialog. Error descriptions other than "Unauthorized" close the dialog without any
		// message.
		if(addressFlag == flag){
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
		if(addressFlag == flag){
			UIHelper.cancleProgressDialog();
			showToast("修改完成");
			finish();
		}
	}
	
	/** 检查地址输入 */
	private boolean checkEv(){
		boolean result = true;
		if(StringUtils.isEmpty(ev_input.getText().toString())){
			showToast("地址不能为空");
			result = false;
		}
		return result;
	}
}
