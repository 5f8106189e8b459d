/*
 * Lets a business user enter a total number of parking spaces and a price description, then
 * submits both through UserProtocol.setParks. luanch opens the screen for a result with EDIT_CODE.
 * On success the screen returns EDIT_CODE with an "update" extra and finishes, so the caller can
 * reload. The id returned by setParks is kept in resetFlag, and each HTTP callback acts only when
 * its flag matches that id.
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
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 车位编辑
 * 
 */
public class ParkEditActivity extends BaseActivity {
	/**
	 * Used both as the request code in goFoResult and as the result code set in onHttpSuccess.
	 */
	public static final int EDIT_CODE = 102;
	private EditText ev_total, tv_price;

	/**
	 * Id of the pending setParks request; it stays 0 until the first save is sent.
	 */
	private long resetFlag;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ParkEditActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				EDIT_CODE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_park_edit);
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
			case R.id.tv_save:
				// && stops at the first empty field, so only one toast appears, and resetParks
				// runs only when both fields have text.
				if (checkTV(ev_total, "请输入车位总数")&&checkTV(tv_price, "请输入车位价格信息")) {
					resetParks();
				}
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		ev_total = (EditText) findViewById(R.id.ev_total);
		tv_price = (EditText) findViewById(R.id.tv_price);
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private void resetParks() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// Text such as "abc", or a number too large for an int, makes parseInt throw, so no
			// request is sent; "12" is sent as the Integer 12.
			params.put("totalParks",
					Integer.parseInt(ev_total.getText().toString().trim()));
		} catch (NumberFormatException e) {
			showToast("请输入正确的车位总数");
			return;
		}
		params.put("priceDes", tv_price.getText().toString().trim());
		// Both HTTP callbacks dismiss this dialog, but only for a matching flag.
		UIHelper.showProgressDialog(activity, "正在修改...");
		resetFlag = UserProtocol.setParks(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (resetFlag == flag) {
			UIHelper.cancleProgressDialog();
			// A null errorResponse means there is no server reply to read, so a generic network
			// message is shown; a desc of "Unauthorized" opens login instead of a toast.
			if (errorResponse == null) {
				showToast("网络异常");
				return;
			}
			if (errorResponse.getDesc().equals("Unauthorized")) {
				LoginActivity.luanch(activity);
			} else {
				showToast(errorResponse.getDesc() + "");
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (resetFlag == flag) {
			UIHelper.cancleProgressDialog();
			Intent intent = new Intent();
			intent.putExtra("update", "update");
			activity.setResult(EDIT_CODE, intent);
			activity.finish();
		}
	}

	private boolean checkTV(TextView tv, String msg) {
		// The text is trimmed first, so a field holding only spaces counts as empty.
		if (StringUtils.isEmpty(tv.getText().toString().trim())) {
			showToast(msg);
			return false;
		}else{
			return true;
		}

	}
}
