/*
 * Sets business opening hours by picking a start and an end hour from a wheel dialog and sending
 * both as numbers through UserProtocol. Tapping either row records in bStarTime which value is
 * being picked, then opens the wheel. The wheel's right-button callback writes the chosen label
 * into that row and the matching hour from dTime into startTime or endTime. Save proceeds only
 * when both rows show text, and the returned flag makes sure only this request closes the dialog
 * and the screen.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.interfaces.WheelClick;
import com.obvovan.yckx.interfaces.WheelClick.OnWheelClickInterface;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 营业时间
 * 
 * */
public class SetTimeActivity extends BaseActivity {
	private TextView tv_startTime;
	private TextView tv_endtTime;
	/** 营业开始时间 */
	private double startTime = 0;
	/** 营业结束时间 */
	private double endTime = 0;
	private long setTimeFlag;
	/** 标识点击的是开始时间还是结束时间 */
	private boolean bStarTime;

	/**
	 * Labels shown in the wheel. Position i must line up with dTime[i], because the selected
	 * position indexes dTime; for example, position 3 shows "9:00" and stores 9.0.
	 */
	String[] TIME = new String[] { "6:00", "7:00", "8:00", "9:00", "10:00",
			"11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
			"19:00", "20:00", "21:00", "22:00", "23:00", "24:00" };

	/**
	 * Same length (19) and order as TIME; an entry added to only one of the arrays would shift the
	 * lookup or run past the end.
	 */
	double[] dTime = new double[] { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
			17, 18, 19, 20, 21, 22, 23, 24 };

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SetTimeActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_time_setting);
		initUI();
	}

	@Override
	protected void initUI() {
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endtTime = (TextView) findViewById(R.id.tv_endtTime);
		findViewById(R.id.lay_startTime).setOnClickListener(listener);
		findViewById(R.id.lay_endTime).setOnClickListener(listener);
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
	}

	@Override
	protected void initData() {

	}

	/** 控件点击事件 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.lay_return:
				finish();
				break;

			case R.id.tv_save:
				// Both rows start empty, and only the wheel callback fills them together with
				// startTime or endTime, so non-empty text means a value was picked. The start
				// check runs first, so when both are missing only the start prompt appears.
				if (checkTV(tv_startTime, "请选择开始时间")
						&& checkTV(tv_endtTime, "请选择结束时间")) {
					setTime();
				}
				break;
			// 结束时间选择
			case R.id.lay_endTime:
				// Set before the wheel opens; the callback reads this field when the user
				// confirms, not when the dialog is built.
				bStarTime = false;
				setTime(tv_endtTime);
				break;
			// 开始时间选择
			case R.id.lay_startTime:
				bStarTime = true;
				setTime(tv_startTime);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public String setTag() {
		return SetTimeActivity.class.getSimpleName();
	}

	/** 修改时间 */
	private void setTime() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sent as doubles, so a choice of 9:00 to 18:00 goes out as 9.0 and 18.0.
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		setTimeFlag = UserProtocol.modifyComanyTime(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在修改时间...");
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (setTimeFlag == flag) {
			UIHelper.cancleProgressDialog();
			if (errorResponse == null) {
				showToast("网络异常");
			} else if (errorResponse.getDesc().equals("Unauthorized")) {
				showToast("亲，您还未登录");
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (setTimeFlag == flag) {
			UIHelper.cancleProgressDialog();
			showToast("修改完成");
			finish();
		}
	}

	/** 选择时间 */

	private void setTime(final TextView tv) {
		WheelClick wheelClick = new WheelClick();
		wheelClick.setOnWheelClickInterface(new OnWheelClickInterface() {

			@Override
			public void onLeftClick(String content, int position) {

			}

			@Override
			public void onRightClick(String content, int position) {
				// The position comes from the TIME array passed to wheelDialog, so it indexes
				// dTime directly; picking "24:00" at position 18 stores 24.0.
				tv.setText(content);
				if (bStarTime) {
					startTime = dTime[position];
				} else {
					endTime = dTime[position];
				}
			}

		});
		UIHelper.wheelDialog(activity, TIME, wheelClick);
	}

	private boolean checkTV(TextView tv, String content) {
		// Only checks that the row shows text; the hour values themselves are not compared here.
		boolean result = true;
		if (StringUtils.isEmpty(tv.getText().toString())) {
			showToast(content);
			result = false;
		}
		return result;
	}
}
