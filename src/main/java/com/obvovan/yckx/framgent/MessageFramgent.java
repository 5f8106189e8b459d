package com.obvovan.yckx.framgent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.ConversationActivity;
import com.obvovan.yckx.activity.mime.MineMessageActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.util.UIHelper;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * 消息: the way to the notice lists (comments, likes, shop movements, orders) and the user's chats
 * through RongIM, the latest first; a chat opens the conversation. The list is read again each
 * time the tab shows.
 */
public class MessageFramgent extends BaseFragment {
	private View mView;
	private ListView lv_conversation;
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_message, null);
		initUI();
		initData();
		return mView;
	}

	@Override
	public void initUI() {
		mView.findViewById(R.id.lay_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineMessageActivity.luanch(activity);
			}
		});
		lv_conversation = (ListView) mView.findViewById(R.id.lv_conversation);
		adapter = new ConversationAdapter();
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation conversation = adapter.getItem(position);
				ConversationActivity.launch(activity, conversation.getTargetId(), title(conversation));
			}
		});
	}

	@Override
	public void initData() {
		// Chats need the IM connection HomeActivity makes for a logged-in user.
		if (!UIHelper.isLogin(activity)) {
			show(null);
			return;
		}
		RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				show(conversations);
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				show(null);
			}
		}, Conversation.ConversationType.PRIVATE);
	}

	private void show(List<Conversation> conversations) {
		adapter.clearAdapter();
		if (conversations != null) {
			adapter.addAdapterData(conversations);
		}
		mView.findViewById(R.id.tv_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/** No server requests: the chats come through RongIM. */
	@Override
	public String setTag() {
		return null;
	}

	/** The other user's name, or their id while it is not known. */
	static String title(Conversation conversation) {
		return conversation.getConversationTitle() != null ? conversation.getConversationTitle() : conversation.getTargetId();
	}

	/** One row a chat: with whom, the latest message and the unread count. */
	class ConversationAdapter extends BaseAdapter2<Conversation> {

		ConversationAdapter() {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_conversation_list, null);
			}
			Conversation conversation = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(title(conversation));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(conversation.getLatestMessage() instanceof TextMessage
					? ((TextMessage) conversation.getLatestMessage()).getContent()
					: conversation.getLatestMessage() instanceof ImageMessage ? "[图片]" : "");
			TextView count = (TextView) convertView.findViewById(R.id.tv_count);
			count.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
			count.setText(String.valueOf(Math.min(conversation.getUnreadMessageCount(), 99)));
			return convertView;
		}
	}
}
