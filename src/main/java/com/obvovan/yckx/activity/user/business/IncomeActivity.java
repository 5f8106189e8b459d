/*
 * Shows the company's income. It requests the seven-day income statistic and the company main
 * data, then shows the income and the account amount. The withdraw button opens
 * WithdrawCashActivity with the amount once the main data has arrived. When a screen started with
 * request code 999 returns, both requests are sent again and update is set, so finish reports 999
 * to the caller.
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
import com.obvovan.yckx.bean.response.StaticResponse;
import com.obvovan.yckx.protocol.UserProtocol;

public class IncomeActivity extends BaseActivity {

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, IncomeActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 999);
	}

	/** 提现 */
	public static final int WITH_DRAW_CASH_CODE = 999;

	private CompanyMainResponse msg;
	private long mainFlag;
	private long statisticsFlag;
	/** 是否更新数据 由提现更新 */
	private boolean update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_incom);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.tv_withDrawCash).setOnClickListener(listener);
		findViewById(R.id.lay_return).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_withDrawCash:
				// msg is null until the main response arrives, so taps before then do nothing.
				if (msg != null)
					WithdrawCashActivity.luanch(activity, msg.getAmount());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		statisticsFlag = UserProtocol.companyStatics(activity, setTag(),
				"statis-income");
		getCompanyMain();
	}

	private void getCompanyMain() {
		mainFlag = UserProtocol.companyManagerMain(activity, setTag());
	}

	@Override
	public String setTag() {
		return IncomeActivity.class.getSimpleName();
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (statisticsFlag == flag) {
			StaticResponse statics = (StaticResponse) response;
			((TextView) findViewById(R.id.tv_sevenIncom)).setText("￥"
					+ statics.getSevenIncome());
		}
		if (mainFlag == flag) {
			// Kept so the withdraw button can pass the current amount.
			msg = (CompanyMainResponse) response;
			((TextView) findViewById(R.id.tv_amout)).setText("￥"
					+ msg.getAmount());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so any return with this code reloads both values and
		// marks the screen as updated.
		if (requestCode == WITH_DRAW_CASH_CODE) {
			update = true;
			initData();
		}
	}

	@Override
	public void finish() {
		// The caller gets result 999 only after a reload; otherwise no result is set.
		if (update)
			activity.setResult(999);
		super.finish();
	}
}
