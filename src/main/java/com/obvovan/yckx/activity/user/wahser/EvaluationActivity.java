/*
 * Shows a paged, pull-to-refresh list of evaluations for the praiseType passed in the launch extra
 * and the target id stored in SharedPreferences under "id". Requests come from onCreate, from a
 * swipe refresh and from the PagedLoader's load-more, and each path sets refresh and pageNo before
 * it calls initData. onHttpSuccess merges each page into list, which EvaluationAdapter reads
 * directly, and switches between the list and an empty-state layout. Each row shows the avatar,
 * name, time, score and text, plus up to three pictures that open LookImgsActivity at their own
 * index.
 */
package com.obvovan.yckx.activity.user.wahser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.EvaluationResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 用户评价
 */
public class EvaluationActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener{

	public static void luanch(BaseActivity activity, String praiseType) {
		Intent intent = new Intent();
		intent.putExtra("praiseType", praiseType);
		intent.setClass(activity, EvaluationActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	private ListView mListView;
	private EvaluationAdapter mAdapter;
	private PagedLoader mLoader;
	private boolean refresh;
	private List<EvaluationResponse> list = new ArrayList<EvaluationResponse>();

	/**
	 * A page shorter than this marks the end of the data.
	 */
	private int pageSize = 10;
	/**
	 * Counts the pages received. It goes up only after a non-empty page, so a failed or empty load
	 * asks for the same page again; a refresh starts again at 0.
	 */
	private int pageNo = 0;

	@Override
	public void onRefresh() {
		// With refresh set, the next successful page replaces the list instead of being appended.
		// A refresh asks for the first page again.
		refresh = true;
		pageNo = 0;
		initData();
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
		((TextView) findViewById(R.id.centerTitle)).setText("用户评价");

		((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);

		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
				(ProgressWheel) findViewById(R.id.progress_wheel));

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new EvaluationAdapter();

		PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
			@Override
			public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
				// A load-more appends, so refresh is cleared before the next page is asked for
				// with the current pageNo.
				refresh = false;
				initData();
			}
		};
		// The loader is bound to both the ListView and the adapter so it can trigger onLoading as
		// the list scrolls.
		mLoader = PagedLoader.from(mListView).setOnLoadListener(loadListener).builder();
		mLoader.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("praiseType", getIntent().getStringExtra("praiseType"));
		params.put("targetId", SharedPreferenceUtil.getInstance(activity).getString("id"));
		// page is the zero-based count of pages already received, so after two full pages it asks
		// for page 2.
		params.put("page", pageNo);

		listFlag = UserProtocol.getPraiseScoreList(activity, setTag(), params);
	}

	@Override
	public String setTag() {
		return EvaluationActivity.class.getSimpleName();
	}

	private long listFlag;

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Replies whose flag differs from the last list request are ignored.
		if (listFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);

			@SuppressWarnings("unchecked")
			ArrayList<EvaluationResponse> mlist = (ArrayList<EvaluationResponse>) response;
			if (mlist != null) {
				// An empty page leaves the list and pageNo unchanged, and ends the paging.
				if (mlist.size() <= 0) {
					// An empty page also covers an empty first page, and setFinally stops further
					// load-more calls.
					mLoader.setFinally();
				}
				if (mlist.size() > 0) {
					if (refresh) {
						list.clear();
					}
					list.addAll(mlist);
					mAdapter.notifyDataSetChanged();
					// 判断加载尾
					if (mlist.size() < pageSize) {
						// For example, a page of 7 items is less than 10, so no further page is
						// asked for.
						mLoader.setFinally();
					}
					mLoader.setLoading(false);
					// pageNo goes up only here, after a non-empty page was added.
					pageNo++;
				}

				// Checked against the whole list, so an empty later page keeps the existing rows
				// visible.
				if (list.size() <=0) {
					findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_txt)).setText("暂无评价");
					mListView.setVisibility(View.GONE);
				} else {
					findViewById(R.id.lay_null).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse errorResponse) {
		super.onHttpError(flag, error, errorResponse);
		if (listFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			// Clears the loader's busy state so the next scroll can try the same page again.
			mLoader.setLoading(false);
		}

	}

	/**
	 * Reads the activity's list directly, so notifyDataSetChanged must follow every change to it.
	 */
	public class EvaluationAdapter extends BaseAdapter {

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
			// The holder is built only when a row is inflated; recycled rows reuse it through the
			// view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_wahser_evaluation, null);
				holder = new ViewHolder();

				holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_evaluaion = (TextView) convertView.findViewById(R.id.tv_evaluaion);

				holder.img_evaluation1 = (ImageView) convertView.findViewById(R.id.img_evaluation1);
				holder.img_evaluation2 = (ImageView) convertView.findViewById(R.id.img_evaluation2);
				holder.img_evaluation3 = (ImageView) convertView.findViewById(R.id.img_evaluation3);

				holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);

				holder.lay_imgs = convertView.findViewById(R.id.lay_imgs);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EvaluationResponse bean = list.get(position);

			// Falls back to icon_head_defalt when no avatar loads.
			UIHelper.imageNet(activity, bean.getHeadImage(), holder.img_head, false, R.drawable.icon_head_defalt);

			holder.tv_Name.setText(bean.getNickname());
			holder.tv_time.setText(TimeUtil.longToTime(bean.getCreateTime(), 12));
			holder.tv_score.setText(bean.getScore() + "");
			// The score is shown twice: as text and on the rating bar, through a Float parsed from
			// its string form.
			UIHelper.setRatingbarScore(holder.ratingbar, Float.valueOf(bean.getScore() + ""));

			holder.tv_evaluaion.setText(bean.getContent());
			if (bean.getPictures() != null && bean.getPictures().size() > 0) {
				holder.lay_imgs.setVisibility(View.VISIBLE);
				// With one or two pictures, the unused slots are set INVISIBLE rather than GONE,
				// so the remaining slots keep their positions.
				if (bean.getPictures().size() == 1) {
					holder.img_evaluation1.setVisibility(View.VISIBLE);
					holder.img_evaluation2.setVisibility(View.INVISIBLE);
					holder.img_evaluation3.setVisibility(View.INVISIBLE);

					UIHelper.imageNet(activity, bean.getPictures().get(0).getPath(), holder.img_evaluation1, false,
							R.color.gray);

				} else if (bean.getPictures().size() == 2) {

					holder.img_evaluation1.setVisibility(View.VISIBLE);
					holder.img_evaluation2.setVisibility(View.VISIBLE);
					holder.img_evaluation3.setVisibility(View.INVISIBLE);

					UIHelper.imageNet(activity, bean.getPictures().get(0).getPath(), holder.img_evaluation1, false,
							R.color.gray);
					UIHelper.imageNet(activity, bean.getPictures().get(1).getPath(), holder.img_evaluation2, false,
							R.color.gray);
				} else if (bean.getPictures().size() == 3) {
					holder.img_evaluation1.setVisibility(View.VISIBLE);
					holder.img_evaluation2.setVisibility(View.VISIBLE);
					holder.img_evaluation3.setVisibility(View.VISIBLE);

					UIHelper.imageNet(activity, bean.getPictures().get(0).getPath(), holder.img_evaluation1, false,
							R.color.gray);
					UIHelper.imageNet(activity, bean.getPictures().get(1).getPath(), holder.img_evaluation2, false,
							R.color.gray);
					UIHelper.imageNet(activity, bean.getPictures().get(2).getPath(), holder.img_evaluation3, false,
							R.color.gray);
				}

			} else {
				// When there are no pictures, the whole picture row is removed from the layout.
				holder.lay_imgs.setVisibility(View.GONE);

			}
			// The listeners are set again on every bind so a recycled row opens the current bean's
			// pictures; the index passed to LookImgsActivity matches the slot.
			holder.img_evaluation1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderLineBean orderLineBean = new OrderLineBean();
					orderLineBean.setPictures(bean.getPictures());
					LookImgsActivity.luanch(activity,orderLineBean, 0, false);

				}
			});
			holder.img_evaluation2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderLineBean orderLineBean = new OrderLineBean();
					orderLineBean.setPictures(bean.getPictures());			
					LookImgsActivity.luanch(activity,orderLineBean,1,false);

				}
			});
			holder.img_evaluation3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderLineBean orderLineBean = new OrderLineBean();
					orderLineBean.setPictures(bean.getPictures());
					LookImgsActivity.luanch(activity,orderLineBean,2,false);

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {

		CircleImageView img_head;
		TextView tv_Name, tv_time, tv_score, tv_evaluaion;
		View lay_imgs;
		ImageView img_evaluation1, img_evaluation2, img_evaluation3;
		RatingBar ratingbar;

	}
}
