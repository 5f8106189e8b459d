/*
 * Screen for cancelling an order or asking for a refund, chosen by the cancle extra. In the title,
 * values 1 and 2 read as cancellation; in the hint, values 3 and 4 read as a refund. The typed
 * reason is required. initData then sends one of three requests depending on cancle and stores
 * that request's task id. A success whose id matches any of the three stored ids closes the screen
 * with RESULT_OK, while any error closes the progress dialog and shows a message.
 */
package com.obvovan.yckx.activity.mime;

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

public class OrderCancleActivity extends BaseActivity {
	int orderId;
	int cancle;
	public static void luanch(BaseActivity activity, int orderId, int cancle) {
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		intent.putExtra("cancle", cancle);
		intent.setClass(activity, OrderCancleActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}
	/**
	 * Only the flag for the chosen request is assigned on each submit. onHttpSuccess accepts a
	 * match on any of the three.
	 */
	public long orderCancleFlag,orderRefudFlag,orderInvaildOrderFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_cancle);
		initUI();
	}

	@Override
	protected void initUI() {
		// Missing extras default to 0. With cancle 0, the title reads 申请退款, the hint reads 取消订单原因,
		// and initData sends userRefude.
		orderId = getIntent().getIntExtra("orderId", 0);
		cancle = getIntent().getIntExtra("cancle", 0);
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		((TextView)findViewById(R.id.centerTitle)).setText((cancle==1||cancle==2)?"取消订单":"申请退款");
		((EditText) findViewById(R.id.et_content)).setHint((cancle==3||cancle==4)?"退款原因":"取消订单原因");
	}
	
	@Override
	protected void initData() {
		// Mapping: 1 goes to owenrInvaildOrder; 2 and 4 go to cancleOrder; every other value,
		// including 3, goes to userRefude. The reason in content is sent in each case.
		if(cancle==1){
			orderInvaildOrderFlag=UserProtocol.owenrInvaildOrder(activity, setTag(), orderId,content);
		}else if(cancle==2||cancle==4){
			orderCancleFlag=UserProtocol.cancleOrder(activity, setTag(), orderId,content);
		}else {
			orderRefudFlag = UserProtocol.userRefude(activity, setTag(), orderId, content);
		}
		
	}

	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.leftButton://返回
				finish();
				break;
			case R.id.rightButton://确定
				if(checkEt()){
					UIHelper.showProgressDialog(activity, "申请中");
					// initData runs only from here, after checkEt has filled content; onCreate
					// does not call it.
					initData();
				}
				break;
			}
		}
	};
	@Override
	public String setTag() {
		return OrderCancleActivity.class.getSimpleName();
	}

	String content;
	
	/**
	 * 检验内容
	 */
	boolean checkEt(){
		content = ((EditText) findViewById(R.id.et_content)).getText().toString();
		if (StringUtils.isEmpty(content)) {
			showToast("原因不能为空");
			return false;
		}
		return true;
	}
	
	@Override
	public <T> void onHttpSuccess(long taskId, String json, T response) {
		super.onHttpSuccess(taskId, json, response);
		if(orderCancleFlag == taskId || orderRefudFlag == taskId || taskId==orderInvaildOrderFlag ) {
			UIHelper.cancleProgressDialog();
			// For cancle 1 and 2 the toast says the order was cancelled. Any other value says the
			// request was submitted.
			showToast((cancle==1||cancle==2)?"取消订单成功":"申请已提交，我们会尽快处理");
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onHttpError(long taskId, VolleyError volleyError,
			CodeResponse errorResponse) {
		super.onHttpError(taskId, volleyError, errorResponse);
		// This is not filtered by task id; a failure with no reply says 网络异常.
		UIHelper.cancleProgressDialog();
		showToast(errorResponse != null ? errorResponse.getDesc() : "网络异常");
	}
	
	
}
