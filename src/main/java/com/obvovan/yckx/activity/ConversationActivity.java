/*
 * Runs a one-to-one chat screen. launch passes the other user's id and title in the intent, and
 * initUI reads them before initData asks RongIM for history, so targetId is set before any RongIM
 * call. Text and pictures both end in send(MessageContent), whose success callback adds the stored
 * message to the same adapter that the history load filled, then scrolls to it. Pictures take a
 * detour: the picker result goes to sendPicture, which uploads the file first and sends only once
 * the server returns a path.
 */
package com.obvovan.yckx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obvovan.yckx.R;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 聊天: the private conversation with one user through RongIM (connected by HomeActivity). Shows
 * the latest messages, marks them read, and sends text messages and pictures (uploaded to the
 * server, so that the other side can fetch them); a tap on a picture opens it large.
 */
public class ConversationActivity extends BaseActivity {
	private EditText et_content;
	private ListView mListView;
	private MessageAdapter mAdapter;
	String targetId;
	String title;
	/**
	 * Request code for the photo picker; onActivityResult acts only on results that carry it.
	 */
	static final int PICK_PICTURE = 12316;

	/**
	 * The keys "targetId" and "title" are the ones initUI reads back, so both sides must stay in
	 * step.
	 */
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
		findViewById(R.id.tv_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoPickerIntent intent = new PhotoPickerIntent(activity);
				// One photo per pick, so onActivityResult sends just the first path of the
				// returned list.
				intent.setPhotoCount(1);
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
		// as the kit does: the picture and its thumbnail to IMPhotoActivity
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only picture rows open the viewer; a tap on a text row does nothing.
				if (mAdapter.getItem(position).getContent() instanceof ImageMessage) {
					ImageMessage image = (ImageMessage) mAdapter.getItem(position).getContent();
					Intent intent = new Intent(activity, IMPhotoActivity.class);
					intent.putExtra("photo", image.getRemoteUri());
					intent.putExtra("thumbnail", image.getThumUri());
					AppActivityManager.getInstance().goTo(activity, intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data or an empty list, sends nothing.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			if (photos != null && photos.size() > 0) {
				sendPicture(new File(photos.get(0)));
			}
		}
	}

	/** Uploads the picture, then sends its served address with the picked file as the thumbnail. */
	void sendPicture(final File file) {
		// The upload is typed as RelationType.other. On failure, or on a reply with an empty body,
		// the user sees a toast and nothing reaches RongIM.
		XUtilsImgUp.UpImg(Collections.singletonList(file), RelationType.other.toString(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				showToast("发送失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (StringUtils.isEmpty(responseInfo.result)) {
					showToast("发送失败");
					return;
				}
				Pictures picture = new Gson().fromJson(responseInfo.result, Pictures.class);
				// The local and thumbnail URIs both point to the picked file, so this phone shows
				// its own copy. The remote URI set next carries the served address built from the
				// path in the upload reply.
				ImageMessage image = ImageMessage.obtain(Uri.fromFile(file), Uri.fromFile(file));
				image.setRemoteUri(Uri.parse(UIHelper.getImgUrl(picture.getPath())));
				send(image);
			}
		}, true);
	}

	@Override
	protected void initData() {
		// Loads at most 50 of the latest messages of this private conversation. On success the
		// adapter is cleared first, so a repeated load does not duplicate rows, and the list then
		// jumps to its last row.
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
		// Marks the conversation read as soon as the screen opens, whether or not the history load
		// succeeds.
		RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
	}

	void send() {
		// The text is trimmed, so input of only spaces counts as empty.
		String text = et_content.getText().toString().trim();
		// nothing typed: nothing to send
		if (text.length() == 0) {
			return;
		}
		send(TextMessage.obtain(text));
	}

	/**
	 * Shared by text and picture sends. The input box is cleared only after a text message is
	 * accepted, so a failed send keeps the typed text for another try, and sending a picture
	 * leaves any draft alone.
	 */
	void send(final MessageContent content) {
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, content,
				new RongIMClient.ResultCallback<Message>() {

					@Override
					public void onSuccess(Message message) {
						if (content instanceof TextMessage) {
							et_content.setText("");
						}
						// The accepted message is appended as a single row instead of reloading
						// the history.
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

	/**
	 * One row a message: who sent it (their name where known) and the text, or the picture's
	 * thumbnail (the served picture where the thumbnail is not on this phone).
	 */
	class MessageAdapter extends BaseAdapter2<Message> {

		/**
		 * The activity is the context handed to BaseAdapter2, which supplies inflater, getItem and
		 * the add and clear methods used above.
		 */
		MessageAdapter() {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both message kinds must set everything they show; the two
			// visibility lines at the end reset the text and picture views for either kind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_conversation, null);
			}
			// The name falls back to the sender's user id when the message carries no user info.
			Message message = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(message.getContent().getUserInfo() == null
					? message.getSenderUserId() : message.getContent().getUserInfo().getName());
			TextView content = (TextView) convertView.findViewById(R.id.tv_content);
			ImageView picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			if (message.getContent() instanceof ImageMessage) {
				ImageMessage image = (ImageMessage) message.getContent();
				Uri thumb = image.getThumUri();
				// exists() checks the thumbnail's path on this phone: a picture sent from here
				// loads from the local file, and any other loads from its remote URI.
				Glide.with(activity).load(new File(thumb.getPath()).exists() ? thumb : image.getRemoteUri()).into(picture);
			} else {
				content.setText(((TextMessage) message.getContent()).getContent());
			}
			content.setVisibility(message.getContent() instanceof ImageMessage ? View.GONE : View.VISIBLE);
			picture.setVisibility(message.getContent() instanceof ImageMessage ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
