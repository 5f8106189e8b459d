package com.obvovan.yckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.UIHelper;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 聊天: the private conversation with one user through RongIM (connected by HomeActivity). Shows
 * the latest messages, marks them read, and sends text messages.
 */
public class ConversationActivity extends BaseActivity {
	private EditText et_content;
	private ListView mListView;
	private MessageAdapter mAdapter;
	String targetId;
	String title;

	public static void launch(BaseActivity activity, String targetUserId, String title) {
		Intent intent = new Intent();
		intent.putExtra("targetId", targetUserId);
		intent.putExtra("title", title);
		intent.setClass(activity, ConversationActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_conversation);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		targetId = getIntent().getStringExtra("targetId");
		title = getIntent().getStringExtra("title");
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), title, false, true, null);
		et_content = (EditText) findViewById(R.id.et_content);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void initData() {
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 50,
				new RongIMClient.ResultCallback<List<Message>>() {

					@Override
					public void onSuccess(List<Message> messages) {
						mAdapter.clearAdapter();
						mAdapter.addAdapterData(messages);
						mListView.setSelection(mAdapter.getCount() - 1);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						showToast("未连接到聊天服务");
					}
				});
		RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
	}

	void send() {
		String text = et_content.getText().toString().trim();
		// nothing typed: nothing to send
		if (text.length() == 0) {
			return;
		}
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(text),
				new RongIMClient.ResultCallback<Message>() {

					@Override
					public void onSuccess(Message message) {
						et_content.setText("");
						mAdapter.addAdapterData(Collections.singletonList(message));
						mListView.setSelection(mAdapter.getCount() - 1);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						showToast("发送失败");
					}
				});
	}

	/** No server requests: the messages go through RongIM. */
	@Override
	public String setTag() {
		return null;
	}

	/** One row a message: who sent it (their name where known) and the text. */
	class MessageAdapter extends BaseAdapter2<Message> {

		MessageAdapter() {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_conversation, null);
			}
			Message message = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(message.getContent().getUserInfo() == null
					? message.getSenderUserId() : message.getContent().getUserInfo().getName());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(((TextMessage) message.getContent())
					.getContent());
			return convertView;
		}
	}
}
