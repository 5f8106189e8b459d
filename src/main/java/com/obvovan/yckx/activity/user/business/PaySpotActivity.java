/*
 * Edits whether the business accepts on-site payment and at what discount. initData reads a
 * CompanyMainResponse from the intent extra and sets the checkbox and the lay_able and lay_unable
 * layouts from openCurrentPay, where only "1" means on. It also shows the stored discount fraction
 * as tenths. Saving sends 1 or 0, taken from the checkbox, together with a discount fraction
 * through UserProtocol.openCurrenPay. When the reply's flag matches, the screen returns
 * CURRENT_PAY_CODE with an "update" extra and finishes.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.protocol.UserProtocol;

import java.util.HashMap;

/**
 * 商家中心-现场付款设置
 * 
 * 
 */
public class PaySpotActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Serves as the request code for goFoResultBottom and as the result code set on success.
	 */
	public static final int CURRENT_PAY_CODE = 121;
	private CheckBox cb_set;

	private RelativeLayout lay_select;
	private TextView tv_save;
	CompanyMainResponse msg;
	/**
	 * Fraction from 0 to 1 that is sent with every save; it starts at 1, meaning no discount, and
	 * keeps the last parsed value between save attempts.
	 */
	private double openCurrentPayDiscount = 1;
	public boolean update;

	public static void luanch(BaseActivity activity, CompanyMainResponse msg) {
		Intent intent = new Intent();
		intent.setClass(activity, PaySpotActivity.class);
		// initData reads this extra back with getSerializableExtra under the same key.
		intent.putExtra("CompanyMainResponse", msg);
		AppActivityManager.getInstance().goFoResultBottom(activity, intent,
				CURRENT_PAY_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_spot);
		initUI();
		initData();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.lay_select:
				// Only when the loaded setting is not "1" does this swap lay_unable for lay_able,
				// revealing the discount field.
				if (msg != null && !msg.getOpenCurrentPay().equals("1")) {
					findViewById(R.id.lay_able).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_unable).setVisibility(View.GONE);

				}
				break;
			case R.id.tv_save:
				// The checkbox's current state decides what is sent, not the setting loaded from
				// msg.
				openCurrenPay(cb_set.isChecked() ? 1 : 0);
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		cb_set = (CheckBox) findViewById(R.id.cb_set);
		lay_select=(RelativeLayout)findViewById(R.id.lay_select);
		findViewById(R.id.lay_return).setOnClickListener(listener);
		lay_select.setOnClickListener(listener);
		cb_set.setOnCheckedChangeListener(this);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		tv_save = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	protected void initData() {
		msg = (CompanyMainResponse) getIntent().getSerializableExtra(
				"CompanyMainResponse");
		// Any value other than "1", or a missing extra, takes the off branch, which also hides
		// lay_select.
		if (msg != null && msg.getOpenCurrentPay().equals("1")) {
			cb_set.setChecked(true);
			findViewById(R.id.lay_unable).setVisibility(View.GONE);
			findViewById(R.id.lay_able).setVisibility(View.VISIBLE);

			EditText ev_sale = (EditText) findViewById(R.id.ev_sale);
			// A stored "0.8" is shown as "8.0".
			ev_sale.setText(""+Double.valueOf(msg.getOpenCurrentPayDiscount())*10);
		} else {
			cb_set.setChecked(false);
			lay_select.setVisibility(View.GONE);
			findViewById(R.id.lay_unable).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_able).setVisibility(View.GONE);

		}

	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private long openCurrenPayFlag;
	private String[] SALE1 = { "无优惠", "9.5折", "9折", "8.5折", "8折", "7.5折", "7折",
			"6.5折", "6折", "5.5折", "5折", "4.5折", "4折", "3.5折", "3折", "2.5折", "2折",
			"1.5折", "1折" };
	private double[] SALE2 = { 1, 0.95, 0.9, 0.85, 0.8, 0.75, 0.7, 0.65, 0.6,
			0.55, 0.5, 0.45, 0.4, 0.35, 0.3, 0.25, 0.2, 0.15, 0.1 };

	private void openCurrenPay(int openCurrentPay) {

		EditText ev_sale = (EditText) findViewById(R.id.ev_sale);
		String mopenCurrentPayDiscount = ev_sale.getText().toString().trim();
		// The field is parsed only when switching on; when off, its text is ignored and the
		// current openCurrentPayDiscount is sent unchanged.
		if (openCurrentPay==1) {
			try {
				// input is in "折" (0-10), stored as a fraction (0-1)
				openCurrentPayDiscount =Double.valueOf(mopenCurrentPayDiscount)/10;
					// For example, "8.5" gives 0.85 and is accepted, while "12" gives 1.2 and "-1"
					// gives -0.1, both rejected without a request.
					if(openCurrentPayDiscount<0||openCurrentPayDiscount>1){
						showToast("请输入正确的折扣价");
						return;
					}
					
			} catch (Exception e) {
				e.printStackTrace();
				showToast("请输入正确的折扣价");
				return;
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("openCurrentPay", openCurrentPay);
		params.put("openCurrentPayDiscount", openCurrentPayDiscount);
		openCurrenPayFlag = UserProtocol.openCurrenPay(activity, setTag(),
				params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e,
			CodeResponse errorResponse) {
		// Only the base handling runs, so a failed save leaves the screen open with its inputs
		// intact.
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (openCurrenPayFlag == flag) {
			Intent intent = new Intent();
			intent.putExtra("update", "update");
			activity.setResult(CURRENT_PAY_CODE, intent);
			activity.finish();

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Set on every state change, including the setChecked(true) in initData, because initUI
		// registers this listener first.
		update = true;
		switch (buttonView.getId()) {
		case R.id.cb_set:
			// Unchecking hides lay_select, and checking shows it again.
			if (!isChecked) {
				lay_select.setVisibility(View.GONE);
			} else {
				lay_select.setVisibility(View.VISIBLE);

			}
			break;

		}
	}
}
