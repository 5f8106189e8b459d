/*
 * Shows one period's label and three order counts, all taken from the extras that luanch puts in
 * the intent. DataStatisticsActivity supplies the total order count and the space and parking
 * order counts in count1 to count3. The screen makes no request.
 */
package com.obvovan.yckx.activity.user.wahser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

/***
 * 洗车员订单统计
 * 
 */

public class OrderCountActivit extends BaseActivity {

	public static void luanch(BaseActivity activity,String txt,int ordercount,int ordercount2,int ordercount3) {
		
		Intent intent =  new Intent();
		intent.setClass(activity, OrderCountActivit.class);
		intent.putExtra("txt", txt);
		intent.putExtra("count1", ordercount);
		intent.putExtra("count2", ordercount2);
		intent.putExtra("count3", ordercount3);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_washer_order_data);
		initUI();
	}
	
	@Override
	protected void initUI() {
		// When txt is empty, tv_time keeps the text from the layout.
		if(!StringUtils.isEmpty(getIntent().getStringExtra("txt"))){
			((TextView)findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("txt"));
		}
		
		((TextView)findViewById(R.id.tv_count)).setText(getIntent().getIntExtra("count1", 0)+"");
		((TextView)findViewById(R.id.tv_park)).setText(getIntent().getIntExtra("count2", 0)+"");
		((TextView)findViewById(R.id.tv_daibo)).setText(getIntent().getIntExtra("count3", 0)+"");
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		
		return null;
	}




}
