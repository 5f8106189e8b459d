/*
 * Shows a list of industries fetched from the server and returns the tapped one's id and name to
 * the caller as RESULT_OK. getJobList sends the request and stores its flag in listFlag.
 * onHttpSuccess checks that flag before filling the shared list that ListAdapter reads.
 * Pull-to-refresh sets the refresh field, which makes later non-empty responses replace the list
 * instead of adding to it.
 */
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
import com.obvovan.yckx.bean.response.Industry;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业
 *
 */
public class JobListActivity extends BaseActivity
		implements SwipeRefreshLayout.OnRefreshListener {


	private ListView mListView;

	/**
	 * Backing data for ListAdapter. It changes only in onHttpSuccess, which then calls
	 * notifyDataSetChanged.
	 */
	private List<Industry> list = new ArrayList<Industry>();
	private ListAdapter mAdapter;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, JobListActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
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
		((TextView) findViewById(R.id.centerTitle)).setText("行业");
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setOnRefreshListener(this);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UIHelper.initLoadView(((SwipeRefreshLayout) findViewById(R.id.swipe_container)),
				((ProgressWheel) findViewById(R.id.progress_wheel)));
        mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getJobList();
	}

	/**
	 * Set by onRefresh and never cleared. The first load therefore appends to the empty list, and
	 * every non-empty response after any refresh replaces the list.
	 */
	private boolean refresh;

	@Override
	public void onRefresh() {
		refresh = true;
		initData();
	}

	void getJobList() {
		// The returned flag identifies this request in the shared HTTP callbacks.
		listFlag = UserProtocol.getAllIndustry(activity, setTag(), null);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (listFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			if (response != null) {
				ArrayList<Industry> mlist = (ArrayList<Industry>) response;
				// An empty response changes nothing, even on refresh. For example, with 5 rows
				// shown, a refresh that returns 0 leaves 5 rows, while a refresh that returns 3
				// clears the list and leaves 3 rows.
				if (mlist.size() > 0) {
					if (refresh)
						list.clear();
					list.addAll(mlist);
					mAdapter.notifyDataSetChanged();
				}
				// Checks the resulting list rather than the response, so the empty view shows only
				// while no non-empty response has arrived.
				if (list.size() <= 0) {
					findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_txt)).setText("暂无行业数据");
					mListView.setVisibility(View.GONE);
				} else {
					findViewById(R.id.lay_null).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A failure only stops the loading indicators; the current rows stay.
		if (listFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
		}
	}

	private long listFlag;

	@Override
	public String setTag() {
		return JobListActivity.class.getSimpleName();
	}

	public class ListAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_job, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Industry bean = list.get(position);
			holder.tv_title.setText(bean.getName());

			// Each call sets a new listener, so a reused row returns the industry that is now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller reads the choice from the "id" and "name" extras.
					Intent it = new Intent();
					it.putExtra("id", bean.getId());
					it.putExtra("name", bean.getName());
					setResult(RESULT_OK, it);
					finish();
				}
			});

			return convertView;

		}
	}

	private class ViewHolder {
		TextView tv_title;
	}
}
