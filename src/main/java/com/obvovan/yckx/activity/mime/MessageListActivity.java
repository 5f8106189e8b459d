package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.MessageBean;
import com.obvovan.yckx.bean.response.MessageListBean;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one type of message as a paged list. Scrolling to the end loads the next page, and
 * swipe-to-refresh reloads from page 0.
 */
public class MessageListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private List<MessageBean> list = new ArrayList<MessageBean>();
	private ListView mListView;
	private PagedLoader mLoader;
	private MessageAdapter mAdapter;
	private int pageSize = 20;
	private int pageNo = 0;
	/**
	 * When true, the next non-empty page replaces the list instead of being appended to it.
	 */
	private boolean refresh;
	String type;
	String title;

	/**
	 * The type is sent with the list request and also picks the row layout. The title is shown in
	 * the header.
	 */
	public static void luanch(BaseActivity activity,String type,String title) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.setClass(activity, MessageListActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_list);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.centerTitle)).setText(title);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setOnRefreshListener(this);

		findViewById(R.id.leftButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container), (ProgressWheel) findViewById(R.id.progress_wheel));
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MessageAdapter();
		PagedLoader.OnLoadListener mLoadListener = new PagedLoader.OnLoadListener() {

			@Override
			public void onLoading(PagedLoader pl, boolean paged) {
				// A paging load appends, so a pending refresh is cancelled before the next page is
				// requested.
				refresh = false;
				initData();
			}
		};
		mLoader = PagedLoader.from(mListView).setOnLoadListener(mLoadListener)
				.builder();

		mLoader.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getMessageList();
	}

	@Override
	public void onRefresh() {
		refresh = true;
		// a refresh reloads from the first page
		pageNo = 0;
		getMessageList();
	}

	/**
	 * Flag of the latest list request. Responses carrying any other flag are ignored here.
	 */
	private long messageListFlag;

	void getMessageList() {
		messageListFlag = UserProtocol.getMessageList(activity, setTag(),
				type, pageNo ,pageSize);
	}

	@Override
	public <T> void onHttpSuccess(long taskFlag, String json, T response) {
		super.onHttpSuccess(taskFlag, json, response);
		if (messageListFlag == taskFlag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
			.setVisibility(View.GONE);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setEnabled(true);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setRefreshing(false);
			if (response != null) {
				MessageListBean msg = (MessageListBean) response;
				// An empty page leaves the list and pageNo as they were, and ends the paging.
				if (msg.getContent().size() <= 0) {
					mLoader.setFinally();
				}
				if (msg.getContent().size() > 0) {
					if (refresh) {
						list.clear();
					}

					list.addAll(msg.getContent());
					mAdapter.notifyDataSetChanged();
					// A page shorter than pageSize is taken as the last one. For example, 7 items
					// with pageSize 20 stops further paging.
					if (msg.getContent().size() < pageSize) {
						mLoader.setFinally();
					}
					mLoader.setLoading(false);
					// pageNo moves on only after a non-empty page, so requests go 0, 1, 2 as pages
					// arrive.
					pageNo++;
				}

				// The empty-state view appears whenever no messages are held after a response,
				// including after a first page with no content.
				if (list.size() <= 0) {
					findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_txt)).setText("暂无消息");
					mListView.setVisibility(View.GONE);
				} else {
					findViewById(R.id.lay_null).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onHttpError(long taskFlag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(taskFlag, e, errorResponse);
		if (messageListFlag == taskFlag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
			.setVisibility(View.GONE);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setEnabled(true);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setRefreshing(false);
		// Releases the loader so scrolling can retry. pageNo is unchanged, so the same page is
		// asked for again.
		mLoader.setLoading(false);
		}
	}

	@Override
	public String setTag() {
		return MessageListActivity.class.getSimpleName();
	}

	private class ViewHolder {
		CircleImageView iv_head;
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		TextView tv_order_content;
		TextView tv_order_time;
		View lay_order_message;
		View lay_other_message;
	}

	public class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is cleared on refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated only when none is recycled. The holder caches its child
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_message, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.iv_head = (CircleImageView) convertView
						.findViewById(R.id.iv_head);
				holder.lay_order_message = convertView
						.findViewById(R.id.lay_order_message);
				holder.lay_other_message = convertView
						.findViewById(R.id.lay_other_message);
				holder.tv_order_content = (TextView) convertView
						.findViewById(R.id.tv_order_content);
				holder.tv_order_time= (TextView) convertView
						.findViewById(R.id.tv_order_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MessageBean messageBean = list.get(position);
			// ORDER rows use the order layout with no sender. Every other type shows sender avatar
			// and nickname, falling back to empty text when the sender is null.
			if (type.equals("ORDER")) {
				holder.lay_order_message.setVisibility(View.VISIBLE);
				holder.lay_other_message.setVisibility(View.GONE);
				holder.tv_order_content.setText(messageBean.getContent());
				holder.tv_order_time.setText(TimeUtil.longToTime(messageBean.getTime(),12));
			}
			else {
				holder.lay_order_message.setVisibility(View.GONE);
				holder.lay_other_message.setVisibility(View.VISIBLE);
				UIHelper.imageNet(activity, messageBean.getSender() == null ? "" :
						messageBean.getSender().getHeadImage(), holder.iv_head, false,
						R.drawable.icon_head_defalt);
				holder.tv_title.setText(messageBean.getSender() == null ? "" :
					messageBean.getSender().getNickname());
				holder.tv_content.setText(messageBean.getContent());
				holder.tv_time.setText(TimeUtil.longToTime(messageBean.getTime(),12));
			}
			return convertView;
		}
	}
}
