/*
 * Fetches the washer's statistics with a single request at creation and spins a progress wheel
 * until either callback hides it. A success fills five counters from a WasherDataBean and keeps
 * the bean in msg. The last-month and yesterday rows then read msg to open OrderCountActivit with
 * that period's label, total, and two partial counts. Until a success arrives, msg is null and
 * both rows do nothing.
 */
package com.obvovan.yckx.activity.user.wahser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.WasherDataBean;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.widget.ProgressWheel;

/***
 * 洗车员信息数据
 */

public class DataStatisticsActivity extends BaseActivity {

	ProgressWheel progressWheel;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, DataStatisticsActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_washer_data);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		// The wheel spins from the start, and both onHttpSuccess and onHttpError hide it.
		progressWheel.spin();
		progressWheel.setBarWidth(2);

		findViewById(R.id.leftButton).setOnClickListener(listener);

		findViewById(R.id.lay_lastMonth).setOnClickListener(listener);
		findViewById(R.id.lay_yesterday).setOnClickListener(listener);

	}

	@Override
	protected void initData() {
		// The returned id lets onHttpSuccess tell this reply apart from others.
		wacherDataFlag = UserProtocol.washerStatistics(activity, setTag());
	}

	@Override
	public String setTag() {
		return DataStatisticsActivity.class.getSimpleName();
	}
	
	private long wacherDataFlag;
	WasherDataBean msg;
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		if (flag == wacherDataFlag) {
		


			progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
			progressWheel.setVisibility(View.GONE);

			// An empty json body counts as a failure and shows the toast, even when response is
			// not null.
			if (!StringUtils.isEmpty(json)) {
				msg = (WasherDataBean) response;
				// Each count is turned into text with +"" before it is shown.
				if (msg != null) {
					((TextView)findViewById(R.id.tv_lastMonth)).setText(msg.getLastMonthStr()+"订单");
					((TextView)findViewById(R.id.tv_lastMothCount)).setText(msg.getLastMonthOrderCount()+"");
					((TextView)findViewById(R.id.tv_yesterdayCount)).setText(msg.getYesTodayOrderCount()+"");
					((TextView)findViewById(R.id.tv_lastMonthScore)).setText(msg.getLastMonthAvgScore()+"");
					((TextView)findViewById(R.id.tv_orderCount)).setText(msg.getTodayOrderCount()+"");
					
				}
			} else {
				showToast("加载失败");
			}
		} 
	}
	
	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse errorResponse) {
		// There is no flag check here, so any failed request hides the wheel and shows the toast.
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		progressWheel.setVisibility(View.GONE);

		showToast("加载失败");
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.lay_lastMonth://上月
				if(msg!=null){
					// OrderCountActivit receives these as txt, count1, count2 and count3, in that
					// order.
					OrderCountActivit.luanch(activity, msg.getLastMonthStr(), 
							msg.getLastMonthOrderCount(), msg.getLastMonthSpaceOrderCount(), msg.getLastMonthParkingOrderCount());
				}
				
				break;
			case R.id.lay_yesterday://昨日
				if(msg!=null){
					OrderCountActivit.luanch(activity, msg.getYesterDayStr(), 
							msg.getYesTodayOrderCount(), msg.getYesTodaySpaceOrderCount(), msg.getYesTodayParkingOrderCount());
				}
				
				break;
			default:
				break;
			}
		}
	};

}
