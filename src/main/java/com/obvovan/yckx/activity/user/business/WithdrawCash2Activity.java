/*
 * Collects a bank name, card number and holder name, checks them, and sends them as a new bank
 * card. Pressing save checks the fields in order and stops with a toast at the first one that
 * fails. Only when all pass does addbankNO send the request and show a progress dialog. A
 * successful reply sets a result carrying an update extra and closes the screen; the card list
 * screen uses that extra to reload.
 */
package com.obvovan.yckx.activity.user.business;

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
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 添加银行卡
 * 
 * 
 */
public class WithdrawCash2Activity extends BaseActivity {

	/**
	 * Used both as the request code when launching and as the result code on success; the card
	 * list screen checks the request code.
	 */
	public static final int BANK_CARD_CODE = 101;
	private long addBankFlag;
	private EditText tv_bankType ,ev_No,tv_Name;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WithdrawCash2Activity.class);
		AppActivityManager.getInstance().goFoResultBottom(activity,
				intent, BANK_CARD_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdraw_cash2);
		initUI();

	}

	@Override
	protected void initUI() {
		tv_bankType = (EditText) findViewById(R.id.tv_bankType);
		ev_No = (EditText) findViewById(R.id.ev_No);
		tv_Name = (EditText) findViewById(R.id.tv_Name);
		
		
		findViewById(R.id.tv_save).setOnClickListener(listener);
		findViewById(R.id.lay_return).setOnClickListener(listener);
	
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return WithdrawCash2Activity.class.getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				// Checks run as bank name, then card number, then holder name; for example, an
				// empty bank name shows only its own toast and the later fields are not checked.
				if(checkTv(tv_bankType, "请输入开户银行")){
					if(isBankCard()){
					
						if(checkTv(tv_Name, "请输入对应的姓名")){
							addbankNO();
						}
				
					}
				}
				
			
				break;

			default:
				break;
			}

		}
	};

	private void addbankNO() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Field values are trimmed before sending, the same way the checks trimmed them.
		params.put("bankCardNo", ev_No.getText().toString().trim());
		params.put("registerBank", tv_bankType.getText().toString().trim());
		params.put("registerName", tv_Name.getText().toString().trim());

		UIHelper.showProgressDialog(activity, "正在添加...");
		addBankFlag = UserProtocol.addBank(activity, setTag(),params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A failed add closes the dialog; the network failure toast is shown only when no coded
		// error response came back.
		if(addBankFlag==flag){
			UIHelper.cancleProgressDialog();
			if(errorResponse==null){
				showToast("网络异常");
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if(addBankFlag==flag){
			UIHelper.cancleProgressDialog();
			// The update extra is what the card list screen checks before it reloads.
			Intent intent=new Intent();
			intent.putExtra("update", "update");
			activity.setResult(BANK_CARD_CODE, intent);
			finish();
		}
	}
	private boolean checkTv(TextView tv,String msg){
		if(StringUtils.isEmpty(tv.getText().toString().trim())){
			showToast(msg);
			return false;
		}
		return true;
	}
	private boolean isBankCard(){
		if(StringUtils.isEmpty(ev_No.getText().toString().trim())){
			showToast("请输入银行卡号");
			return false;
		}
		if(!checkBankNo(ev_No.getText().toString().trim())){
			showToast("请输入正确的银行卡号");
			return false;
		}	
		return true;
	}
	/**
	 * 检验银行卡号长度是否在16到19位之间
	 */
	private boolean checkBankNo(String cardId){
		
		// Only the length is checked, and 16 to 19 characters pass, both ends included: a
		// 15-character entry fails and a 19-character one passes.
		if(cardId.length() < 16 || cardId.length() > 19){
      	  return false;
      	}
		return true;
	}
}
