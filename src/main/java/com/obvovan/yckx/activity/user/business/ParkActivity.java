/*
 * Edits the company's count of usable parking spaces. The caller passes a CompanyMainResponse,
 * from which initData reads the usable and total counts. The add and reduce buttons change the
 * usable count only on screen, kept between 0 and the total. Reset sends the current count to the
 * server; on success it returns "update" and the count, then finishes. Save opens
 * ParkEditActivity, and when that returns "update" the company main data is fetched again. The
 * overridden finish() sets an update result when main data was reloaded or the count differs from
 * where it started.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;

import java.util.HashMap;

/**
 * 车位设置
 * 
 */
public class ParkActivity extends BaseActivity {
	/**
	 * Request code used when launching this screen and result code set when returning an update.
	 */
	public static final int USE_PARKS_CODE = 1002;
	public static final int USE_PARKS_CODE2 = 1003;
	private TextView tv_empty, tv_total;
	private int userfulParks;
	private int totalParks;
	/**
	 * Set once ParkEditActivity reports an update, so finish() reports back even if the count is
	 * unchanged.
	 */
	private boolean notifiMainUpdate; // 判断主页内容是否更新

	private long resetFlag; // 重置车位
	private long mainFlag; // 商户主页
	CompanyMainResponse companyMain;

	/**
	 * Usable count as first loaded from the intent; finish() compares against it to decide whether
	 * the caller needs an update.
	 */
	private int userfulParksFlag;

	public static void luanch(BaseActivity activity, CompanyMainResponse companyMain) {
		Intent intent = new Intent();
		intent.setClass(activity, ParkActivity.class);
		intent.putExtra("CompanyMainResponse", companyMain);
		AppActivityManager.getInstance().goFoResultBottom(activity, intent, USE_PARKS_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_park);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		findViewById(R.id.tv_reset).setOnClickListener(listener);
		findViewById(R.id.lay_add).setOnClickListener(listener);
		findViewById(R.id.lay_reduce).setOnClickListener(listener);

		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_total = (TextView) findViewById(R.id.tv_total);
	}

	@Override
	protected void initData() {
		companyMain = (CompanyMainResponse) getIntent().getSerializableExtra("CompanyMainResponse");
		if (companyMain != null) {
			userfulParks = StringUtils.isEmpty(companyMain.getUsefulParksCount() + "") ? 0 : companyMain.getUsefulParksCount();
			totalParks = StringUtils.isEmpty(companyMain.getTotalParks() + "") ? 0 : companyMain.getTotalParks();
			// Recorded before any add or reduce, so later edits show up as a difference.
			userfulParksFlag = userfulParks;
			tv_empty.setText(userfulParks + "");
			tv_total.setText(totalParks + "");
		}
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				ParkEditActivity.luanch(activity);
				break;
			case R.id.lay_add:// 添加
				add();
				break;
			case R.id.lay_reduce:// 减小
				reduce();
				break;
			case R.id.tv_reset:// 重置
				// Sends the count currently on screen, including any add or reduce steps, to the
				// server; the result arrives in onHttpSuccess via resetFlag.
				setUsefulParks(userfulParks);
				break;
			}

		}
	};

	private void add() {
		// Upper bound is totalParks. Example: with total 10 and usable 10, add only shows a toast
		// and the count stays 10. Both texts are redrawn either way.
		if (userfulParks < totalParks) {
			userfulParks++;
		} else {
			showToast("可用户车位已到最大值");
		}
		tv_empty.setText(userfulParks + "");
		tv_total.setText(totalParks + "");
	}

	private void reduce() {
		// Lower bound is 0; at 0, reduce only shows a toast.
		if (userfulParks == 0) {
			showToast("可用户车位已到最小值");
		} else {
			userfulParks--;
		}
		tv_empty.setText(userfulParks + "");
		tv_total.setText(totalParks + "");
	}

	/**
	 * 查询商户主页
	 */
	private void getCompanyMain() {
		mainFlag = UserProtocol.companyManagerMain(activity, setTag());
	}

	/**
	 * 设置车位
	 */
	private void setUsefulParks(int usefulParksCount) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usefulParksCount", usefulParksCount);
		resetFlag = UserProtocol.setUsefulParks(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// mainFlag is set only after ParkEditActivity reports an update, and a null reply is
		// ignored.
		if (mainFlag == flag && response != null) {
			companyMain = (CompanyMainResponse) response;
			updateUI();
		}

		// 设置车位
		if (resetFlag == flag) {
			Intent intent = new Intent();
			intent.putExtra("update", "update");
			// the caller sends this count again; without it an unchanged count would go as 0
			intent.putExtra("usefulParksCount", userfulParks);
			// activity.finish() runs the overridden finish(), which replaces this result with an
			// equal one if the count changed or main data was reloaded. Otherwise the result set
			// here is the one returned.
			activity.setResult(USE_PARKS_CODE, intent);
			activity.finish();
		}
	}

	private void updateUI() {
		// Server values overwrite any local add or reduce edits. userfulParksFlag is not reset, so
		// finish() still compares against the count first loaded.
		userfulParks = StringUtils.isEmpty(companyMain.getUsefulParksCount() + "") ? 0 : companyMain.getUsefulParksCount();
		totalParks = StringUtils.isEmpty(companyMain.getTotalParks() + "") ? 0 : companyMain.getTotalParks();
		tv_empty.setText(userfulParks + "");
		tv_total.setText(totalParks + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a ParkEditActivity result carrying "update" triggers a reload of the company main
		// data.
		if (requestCode == ParkEditActivity.EDIT_CODE && data != null) {
			String update = data.getExtras().getString("update");
			if (update.equals("update")) {
				notifiMainUpdate = true;
				getCompanyMain();
			}
		}
	}

	@Override
	public void finish() {
		// Example: starting at 3 and adding twice gives 5, which differs from 3, so the result
		// carries 5. Leaving with no change and no reload sets no result here.
		if (notifiMainUpdate || userfulParksFlag != userfulParks) {
			Intent intent = new Intent();
			intent.putExtra("update", "update");
			intent.putExtra("usefulParksCount", userfulParks);
			activity.setResult(USE_PARKS_CODE, intent);
		}

		super.finish();
	}
}
