/*
 * Lets the user withdraw cash up to a balance passed in by the caller. luanch starts the screen
 * for a result and puts the balance in the "amount" extra. The bank row opens
 * WithdrawCash3Activity, and the chosen card comes back through onActivityResult into bankResonse.
 * The submit row checks the amount with checkEv, then checks that a card is set, then asks for
 * confirmation in a dialog before cashApply sends the request. Request callbacks are matched to
 * cash_applyFlag, and a success returns result 999 to the caller.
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
import com.obvovan.yckx.bean.response.BankCardResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

//提现
public class WithdrawCashActivity extends BaseActivity {

	private EditText ev_cashFree;
	private double amount;

	/**
	 * Starts the screen under IncomeActivity.WITH_DRAW_CASH_CODE, so the caller's onActivityResult
	 * receives the 999 set on success.
	 */
	public static void luanch(BaseActivity activity,double amount) {
		Intent intent = new Intent();
		intent.putExtra("amount", amount);
		intent.setClass(activity, WithdrawCashActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, IncomeActivity.WITH_DRAW_CASH_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdraw_cash);
		initUI();
	}

	@Override
	protected void initUI() {
		// A missing extra gives 0, and then any positive entry fails checkEv. A balance of 120.5
		// shows the hint "最多可转出120.5元"; a whole number such as 100 shows as "100.0".
		amount = getIntent().getDoubleExtra("amount", 0);
		
		findViewById(R.id.tv_bankSelect).setOnClickListener(listener);
		findViewById(R.id.tv_case).setOnClickListener(listener);
		
		ev_cashFree = (EditText)findViewById(R.id.ev_cashFree);
		ev_cashFree.setHint("最多可转出"+amount+"元");
		ev_cashFree.setHintTextColor(getResources().getColor(R.color.tv_hint));
		findViewById(R.id.lay_return).setOnClickListener(listener);
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return WithdrawCashActivity.class.getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_bankSelect:
				//跳到银行页面
				WithdrawCash3Activity.luanch(activity);
				break;
			case R.id.tv_case://提交结果
				if(checkEv()){
					// The amount is checked first, so when both the amount and the card are
					// missing, only the amount toast shows.
					if(bankResonse == null || StringUtils.isEmpty(bankResonse.getBankCardNo())){
						showToast("请输入选择提现银行");
						return;
					}
					
					// Masks the card number down to its first and last four characters, as the card
					// list does. A number shorter than 4 characters makes substring throw.
					String  notice = "本次操作将提现到"+bankResonse.getRegisterBank()+bankResonse.getBankCardNo().substring(0, 4)+"******"+
							bankResonse.getBankCardNo().substring(bankResonse.getBankCardNo().length()-4);
					// cashApply runs only from the confirm button; the cancel button has a null
					// listener and only closes the dialog.
					UIHelper.showTowButtonDialog(activity, "温馨提示", notice, "取消", "确定", null, new UIHelper.OnDialogClickListener() {
						
						@Override
						public void onClick() {
							cashApply();
						}
					});
				}else{
					return;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the id that UserProtocol.cashApply returned, so both callbacks ignore replies to any
	 * other request. It stays 0 until the first submit.
	 */
	private long cash_applyFlag;
	/**
	 * The card picked on the bank screen. It is null until a "bank" extra arrives, and cashApply
	 * sends its id.
	 */
	BankCardResponse bankResonse;
	//申请提现
	private void cashApply() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("bankCardId",bankResonse.getId());
		// cashFee is sent as the trimmed text and not as the parsed double, so "50.00" goes out
		// exactly as typed.
		params.put("cashFee", ev_cashFree.getText().toString().trim());
		
		cash_applyFlag = UserProtocol.cashApply(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse errorResponse) {
		super.onHttpError(flag, error, errorResponse);
		// A null errorResponse gets the generic network message; otherwise the server's desc is
		// shown, and the +"" turns a null desc into the text "null".
		if (cash_applyFlag == flag) {
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				showToast(errorResponse.getDesc() + "");
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (cash_applyFlag == flag) {
				showToast("提现成功");
				
				activity.setResult(999);
				finish();
		} 
	}
	
	
	/**
	 * Returns true only when the field is non-empty and the amount does not exceed amount. Equal
	 * to the balance passes, and every failure shows a toast, also text that is not a number.
	 */
	private boolean checkEv() {
		boolean result = false;
		String mAmout = ev_cashFree.getText().toString().trim();
		
		if (StringUtils.isEmpty(ev_cashFree.getText().toString().trim())) {
			showToast("请输入提现金额");
		} else {
			double dAmout;
			try {
				dAmout = Double.parseDouble(mAmout);
			} catch (NumberFormatException e) {
				showToast("请输入正确的金额");
				return false;
			}
			// With a balance of 100, "100" passes and "100.01" shows 余额不足.
			if (dAmout>amount) {
				showToast("余额不足");
			} else {
				result = true;
			}
		}
		return result;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(WithdrawCash3Activity.REQUEST_CODE == requestCode){
			if(data!=null){
				// The card comes back as a Serializable under the "bank" key.
				bankResonse  =  (BankCardResponse) data.getExtras().getSerializable("bank");
				
				if(bankResonse!=null){
					// Uses the same masking as the confirm dialog, with the same need for at least
					// 4 characters.
					TextView tv = (TextView)findViewById(R.id.tv_bankSelect);
					tv.setText(bankResonse.getBankCardNo().substring(0, 4)+"******"+
							bankResonse.getBankCardNo().substring(bankResonse.getBankCardNo().length()-4));
				}
			}
		}
	}
	
}
