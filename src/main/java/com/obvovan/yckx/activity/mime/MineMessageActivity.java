package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.MessageUnread;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;

/**
 * Message centre. Each entry opens MessageListActivity with a type code, and badges show the
 * unread count per type.
 */
public class MineMessageActivity extends BaseActivity {

	MessageUnread msg;
	public long msgFlag;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MineMessageActivity.class);
		// Opened with request code 1024.
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_message);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are fetched again on every resume, so badges reflect messages read in the lists
		// opened from here.
		getMessageUnread();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.tv_pl:
				MessageListActivity.luanch(activity, "COMMENT","评论提醒");
				break;
			case R.id.tv_like:
				MessageListActivity.luanch(activity, "LIKE","点赞提醒");
				break;
			case R.id.tv_company:
				MessageListActivity.luanch(activity, "MOVEMENT","商家动态");
				break;
			case R.id.tv_order_message:
				MessageListActivity.luanch(activity, "ORDER","订单消息");
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.tv_pl).setOnClickListener(listener);
		findViewById(R.id.tv_like).setOnClickListener(listener);
		findViewById(R.id.tv_company).setOnClickListener(listener);
		findViewById(R.id.tv_order_message).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return MineMessageActivity.class.getSimpleName();
	}

	public void getMessageUnread() {
		// No request is made when logged out, so the badges keep their layout state.
		if (UIHelper.isLogin(activity)) {
			messageUnread = UserProtocol.messageUnread(activity, setTag(), null);
		}
	}

	private void updateUI() {
		// msg stays null until the first successful unread response.
		if (msg != null) {
			((TextView) findViewById(R.id.tv_message_count))
					.setVisibility(msg.getComment() > 0 ? View.VISIBLE
							: View.GONE);
			((TextView) findViewById(R.id.tv_message_count)).setText(msg
					.getComment() + "");
			((TextView) findViewById(R.id.tv_like_message_count))
					.setVisibility(msg.getLike() > 0 ? View.VISIBLE
							: View.GONE);
			((TextView) findViewById(R.id.tv_like_message_count)).setText(msg
					.getLike() + "");
			((TextView) findViewById(R.id.tv_company_message_count))
					.setVisibility(msg.getMovement() > 0 ? View.VISIBLE
							: View.GONE);
			((TextView) findViewById(R.id.tv_company_message_count))
					.setText(msg.getMovement() + "");
			((TextView) findViewById(R.id.tv_order_message_count))
					.setVisibility(msg.getOrder() > 0 ? View.VISIBLE
							: View.GONE);
			((TextView) findViewById(R.id.tv_order_message_count)).setText(msg
					.getOrder() + "");
		}
	}

	/**
	 * Flag of the latest unread-count request, matched in onHttpSuccess.
	 */
	private long messageUnread;

	@Override
	public <T> void onHttpSuccess(long taskFlag, String json, T response) {
		super.onHttpSuccess(taskFlag, json, response);
		if (msgFlag == taskFlag) {
		}
		if (taskFlag == messageUnread) {
			if (response != null) {
				msg = (MessageUnread) response;
				updateUI();
			}
		}
	}

	@Override
	public void onHttpError(long taskFlag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(taskFlag, e, errorResponse);
		// Errors from any request are shown as a toast when the server sent an error body.
		if (errorResponse != null) {
			showToast(errorResponse.getDesc());
		}
	}
}
