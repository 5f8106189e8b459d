/*
 * Edits the company description. The current text arrives as the "description" intent extra and
 * prefills a multi-line field. On save, the trimmed text is sent through UserProtocol while a
 * progress dialog is shown. The returned flag ties the base activity's HTTP callbacks to this
 * request: success shows a toast and closes the screen, and errors dismiss the dialog and report a
 * network, login or general failure.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
 * 企业信息界面--描述
 * */
public class SetIntroductActivity extends BaseActivity{
	private EditText et_content;
	private String description;
	private long descriptionFlag;
	
	/**
	 * Callers pass the current description so the editor opens with it; a null or empty value
	 * leaves the field blank.
	 */
	public static void luanch(BaseActivity activity,String description) {
		Intent intent = new Intent();
		intent.putExtra("description", description);
		intent.setClass(activity, SetIntroductActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView, so the window resizes when the keyboard
		// appears and the keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_setting2);
		initUI();
	}
	
	@Override
	protected void initUI() {
		// Read before the field is looked up, then copied into it only when non-empty.
		description = getIntent().getStringExtra("description");
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		et_content = (EditText) findViewById(R.id.et_content);
		if(!StringUtils.isEmpty(description))
			et_content.setText(description);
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
					modifyDesc();
					// The dialog opens after modifyDesc has already started the request and stored
					// its flag.
					UIHelper.showProgressDialog(activity, "正在修改...");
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
		return SetIntroductActivity.class.getSimpleName();
	}
	
	/**修改企业描述*/
	private void modifyDesc(){
		HashMap<String, Object> params= new HashMap<String, Object>(); 
		params.put("description", et_content.getText().toString().trim());
		descriptionFlag = UserProtocol.modifyComanyDescription(activity, setTag(), params);
	}
	
	@Override
	public void onHttpError(long flag, VolleyError e,CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Every error for this request gets a message. A null response means a network failure,
		// "Unauthorized" asks the user to log in again, and any other description reports a failed
		// operation.
		if(descriptionFlag == flag){
			UIHelper.cancleProgressDialog();
			if(errorResponse == null){
				showToast("网络异常");
			}else{
				if(errorResponse.getDesc().equals("Unauthorized")){
					showToast("您现在处于未登录状态，请重新登录");
				}else{
					showToast("操作失败");
				}
			}
		}
	}
	
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if(descriptionFlag == flag){
			UIHelper.cancleProgressDialog();
			showToast("修改成功");
			finish();
		}
	}
	
	/** 检查输入 */
	private boolean checkEv(){
		boolean result = true;
		if(StringUtils.isEmpty(et_content.getText().toString())){
			showToast("至少描述一下吧");
			result = false;
		}
		return result;
	}
}
