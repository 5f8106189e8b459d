/*
 * Shows one company's member circle: a header with recommended members, the circle name and its
 * latest announcement, above a paged list of posts that category tabs filter and that can be
 * upvoted. Requests go out through UserProtocol, and each returns a flag that onHttpSuccess and
 * onHttpError compare to tell which reply arrived. Tabs, pull-to-refresh, a finished upvote and a
 * returning detail screen all reset pageNo and set refresh before asking again, while the scroll
 * loader clears refresh so the reply is appended. pageNo, refresh, currenItem and totalList are
 * the state these paths share with the adapter.
 */
package com.obvovan.yckx.activity.near;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.bean.response.VipCicleMenber;
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.config.DynamicCate;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.SwipeRefreshLayoutCompat;
import com.obvovan.yckx.widget.hlistview_circleview.ClubsHorizonScrollView;
import com.obvovan.yckx.widget.mygridview.MyListview;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCircleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private MyListview lv;
	/**
	 * The adapter reads totalList directly, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	private DynamicCateAdapter mAdapter;

	// 网络请求回调的flag
	// 获取VIP详细信息
	private long vipcircleDetailFlag;
	// 获取dongtai 信息
	private long dynamicListFlag;
	// 获取点赞操作的flag
	private long upVoListFlag;

	/**
	 * Page index for the next dynamic-list request. It only advances after a page is appended. For
	 * example, the first load from onCreate asks for page 0 and sets it to 1, so the next scroll
	 * load asks for page 1. A refresh response sets it to 1, the page after the one it shows.
	 */
	private int pageNo = 0;
	// 数据集合
	private List<DynamicResponse> totalList = new ArrayList<DynamicResponse>();

	// 加载更多
	private PagedLoader mLoader;

	ProgressWheel progressWheel;
	SwipeRefreshLayoutCompat swipeContainer;

	// 下拉 刷新数据
	public void onRefresh() {
		// pageNo goes back to 0 and refresh is set so the reply replaces totalList instead of
		// appending; the circle details are fetched again alongside the first page of the current
		// tab.
		pageNo = 0;
		refresh = true;
		vipcircleDetail(companyId);
		vipDynamicList();
	}

	/**
	 * True means the next dynamic-list reply replaces totalList and sets pageNo to 1; false means
	 * the reply is appended and pageNo advances by one. It starts false, so the first load from
	 * onCreate appends to the empty list.
	 */
	boolean refresh;

	/**
	 * 页面跳转,传入会员圈对应的companyId
	 */
	public static void luanch(BaseActivity activity, String companyId) {
		// companyId rides in the intent; initData, vipDynamicList and the more-members button each
		// read it back from there.
		Intent intent = new Intent();
		intent.putExtra("companyId", companyId);
		intent.setClass(activity, VipCircleActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	private ClubsHorizonScrollView mClubsHorizonScrollView;
	private ArrayList<VipCicleMenber> mClubsItemModelList;

	/***
	 * 标题文字
	 */
	private TextView tv_all;
	private TextView tv_dong;
	private TextView tv_gong;
	private TextView tv_gonggao;
	private TextView tv_xu;

	/**
	 * Holds "all" or the string form of a DynamicCate value; vipDynamicList sends it as
	 * dynamicCate unless it is "all", so "all" means no category filter.
	 */
	String currenItem = "all";
	/**
	 * Filled from the intent in initData and passed as an argument to vipcircleDetail.
	 */
	String companyId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initUI runs first so the views and mLoader that the request replies use already exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vip_circel);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		swipeContainer = (SwipeRefreshLayoutCompat) findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		UIHelper.initLoadView(swipeContainer, (ProgressWheel) findViewById(R.id.progress_wheel));
		mClubsHorizonScrollView = (ClubsHorizonScrollView) findViewById(R.id.hlistview);

		// 显示所有
		tv_all = (TextView) findViewById(R.id.tv_all);
		// 显示动态
		tv_dong = (TextView) findViewById(R.id.tv_dong);
		// 显示需求
		tv_xu = (TextView) findViewById(R.id.tv_xu);
		// 显示公告
		tv_gonggao = (TextView) findViewById(R.id.tv_gonggao);
		// 显示供应
		tv_gong = (TextView) findViewById(R.id.tv_gong);

		// Each tab handler reloads only when its tab is not already selected: it stores the new
		// category, resets every tab's look with resetTVbg, highlights its own tab, and sets
		// refresh and pageNo before vipDynamicList, which reads both.
		findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!currenItem.equals("all")) {
					currenItem = "all";
					resetTVbg();
					refresh = true;
					pageNo = 0;
					vipDynamicList();
					tv_all.setBackgroundResource(R.drawable.rect_yellow2);
					tv_all.setTextColor(getResources().getColor(R.color.white));
				}

			}
		});

		findViewById(R.id.tv_dong).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// currenItem must be set before vipDynamicList, which copies it into the request
				// as dynamicCate.
				if (!currenItem.equals(DynamicCate.dynamic.toString())) {
					resetTVbg();
					currenItem = DynamicCate.dynamic.toString();
					tv_dong.setBackgroundResource(R.drawable.rect_yellow2);
					refresh = true;
					pageNo = 0;
					vipDynamicList();
					tv_dong.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		findViewById(R.id.tv_gong).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!currenItem.equals(DynamicCate.support.toString())) {
					resetTVbg();
					currenItem = DynamicCate.support.toString();
					tv_gong.setBackgroundResource(R.drawable.rect_yellow2);
					refresh = true;
					pageNo = 0;
					vipDynamicList();
					tv_gong.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		findViewById(R.id.tv_xu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!currenItem.equals(DynamicCate.request.toString())) {
					resetTVbg();
					currenItem = DynamicCate.request.toString();
					tv_xu.setBackgroundResource(R.drawable.rect_yellow2);
					refresh = true;
					pageNo = 0;
					vipDynamicList();
					tv_xu.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		findViewById(R.id.tv_gonggao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!currenItem.equals(DynamicCate.open.toString())) {
					currenItem = DynamicCate.open.toString();
					resetTVbg();
					refresh = true;
					pageNo = 0;
					vipDynamicList();
					tv_gonggao.setBackgroundResource(R.drawable.rect_yellow2);
					tv_gonggao.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 去更多的会员页面
		findViewById(R.id.lay_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// msg is the last circle-detail reply, turned into JSON for the members screen
				// together with the companyId from the intent.
				VipCircleAllMenberActivity.luanch(activity, new Gson().toJson(msg), getIntent().getStringExtra("companyId"));
			}
		});

		/**
		 * 列表数据
		 */
		lv = (MyListview) findViewById(R.id.lv);
		mAdapter = new DynamicCateAdapter();

		// A scroll load clears refresh so the reply is appended, then calls initData, which
		// fetches the circle details again along with the page at pageNo.
		PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {

			@Override
			public void onLoading(PagedLoader pagedLoader, boolean isAutoLoad) {
				refresh = false;
				initData();
			}

		};

		// The loader is told each load has ended through setLoading(false) in both reply handlers.
		mLoader = PagedLoader.from(lv).setOnLoadListener(loadListener).builder();
		mLoader.setAdapter(mAdapter);
		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so its position matches totalList.
				DynamicResponse item = (DynamicResponse) parent.getAdapter().getItem(position);
				VipCicleDynamicDetailActivity.luanch(activity, item.getId(), "say");
			}

		});
	}

	/**
	 * One holder field is shared by every getView call; each call sets it to the current row's
	 * holder before using it.
	 */
	DynamicCateAdapter.ViewHolder holder = null;

	@Override
	protected void initData() {
		// companyId is read from the intent again on each call, including each scroll load.
		companyId = getIntent().getStringExtra("companyId");

		vipcircleDetail(companyId);
		vipDynamicList();
	}

	@Override
	public String setTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Gives all five tabs the empty background and black text; the clicked tab's handler then
	 * applies the highlight, so only that tab stands out afterwards.
	 */
	@SuppressLint("NewApi")
	private void resetTVbg() {
		tv_all.setBackgroundResource(R.drawable.bg_empty);
		tv_dong.setBackgroundResource(R.drawable.bg_empty);
		tv_gong.setBackgroundResource(R.drawable.bg_empty);
		tv_xu.setBackgroundResource(R.drawable.bg_empty);
		tv_gonggao.setBackgroundResource(R.drawable.bg_empty);

		tv_all.setTextColor(getResources().getColor(R.color.black));
		tv_dong.setTextColor(getResources().getColor(R.color.black));
		tv_gong.setTextColor(getResources().getColor(R.color.black));
		tv_xu.setTextColor(getResources().getColor(R.color.black));
		tv_gonggao.setTextColor(getResources().getColor(R.color.black));
	}

	/** 获取VIP详细信息 **/
	private void vipcircleDetail(String companyId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		// The detail request always asks for page 0; paging applies only to the dynamic list.
		params.put("page", 0);
		// The returned flag is how onHttpSuccess recognises this reply.
		vipcircleDetailFlag = UserProtocol.vipCicle(activity, setTag(), params);
	}

	/** 获取dynamic list **/
	private void vipDynamicList() {
		// The dialog opened here is closed when the success or error matching dynamicListFlag
		// arrives.
		UIHelper.showProgressDialog(activity, "");
		HashMap<String, Object> params = new HashMap<String, Object>();
		UserInfo userInfo = SharedPreferenceUtil.getInstance(activity).getUserInfo();
		// userId is sent only when a stored user has a non-empty id, so the list is still
		// requested when no user is logged in.
		if (userInfo != null && !StringUtils.isEmpty(userInfo.getId())) {
			params.put("userId", userInfo.getId());
		}
		params.put("companyId", getIntent().getStringExtra("companyId"));
		params.put("page", pageNo);

		if (!currenItem.equals("all")) {
			params.put("dynamicCate", currenItem);
		}

		// Only a reply whose flag equals the latest stored value is handled as the list reply.
		dynamicListFlag = UserProtocol.dynamicList(activity, setTag(), params);
	}

	/**
	 * 点赞，取消赞
	 */

	private void uoVoOperation(String dynamicId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("targetId", dynamicId);
		// Only the target id is sent; on success onRefresh reloads the circle and the first page,
		// so the icon and count come from the server.
		upVoListFlag = UserProtocol.dynamicUpvo(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A failed list load still has to close the dialog, hide the wheel, stop the refresh
		// spinner and clear the loader's loading state, or the screen would stay busy.
		if (dynamicListFlag == flag) {
			UIHelper.cancleProgressDialog();
			findViewById(R.id.progress_wheel).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			mLoader.setLoading(false);
		}

		if (upVoListFlag == flag) {
			if (errorResponse != null) {
				// A reply described as "Unauthorized" sends the user to log in, and any other
				// description is shown as a toast; an error without an error body shows nothing.
				if (errorResponse.getDesc().equals("Unauthorized")) {
					LoginActivity.luanch(activity);
				} else {
					showToast(errorResponse.getDesc() + "");
				}
			}

		}
	}

	private VipCircleMenberResponse msg;

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Flags are checked one by one, so a reply runs every branch whose flag matches.
		if (vipcircleDetailFlag == flag) {
			// Kept in msg for the more-members button.
			msg = (VipCircleMenberResponse) response;
			if (msg != null) {
				updateUI(msg);
			}
		}

		// 获取会员对应的动态列表
		if (dynamicListFlag == flag) {
			UIHelper.cancleProgressDialog();
			findViewById(R.id.progress_wheel).setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
			swipeContainer.setRefreshing(false);
			mLoader.setLoading(false);
			List<DynamicResponse> temp = (List<DynamicResponse>) response;

			// Example: after a tab switch refresh is true and page 0 arrives, so totalList becomes
			// that page and pageNo becomes 1; a scroll load then asks for page 1, and on success
			// pageNo becomes 2.
			if (refresh) {
				pageNo = 1;
				totalList.clear();
				totalList.addAll(temp);
				mAdapter.notifyDataSetChanged();

			} else {
				pageNo++;
				totalList.addAll(temp);
				mAdapter.notifyDataSetChanged();
				totalList.size();
			}
		}

		if (upVoListFlag == flag) {
			// After an upvote succeeds, onRefresh reloads from page 0, so any pages loaded by
			// scrolling beyond the first are dropped.
			onRefresh();
		}
	}

	private void updateUI(VipCircleMenberResponse msg) {
		if (msg != null) {
			// The recommended members fill the horizontal strip only when the list is non-empty;
			// otherwise the strip keeps what it showed before.
			mClubsItemModelList = (ArrayList<VipCicleMenber>) msg.getRecommendVips();

			// 赋值数据给ClubsHorizonScrollView
			if (mClubsItemModelList != null && mClubsItemModelList.size() > 0) {
				mClubsHorizonScrollView.setListData(mClubsItemModelList);
				// 设置ClubsHorizonScrollView的Item监听事件
				mClubsHorizonScrollView.setHLCircleOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemClickListener() {
					@Override
					public void onclick(VipCicleMenber clubsItemModel) {

					}
				});
			}
			((TextView) findViewById(R.id.centerTitle)).setText(msg.getName());
			((TextView) findViewById(R.id.tv_vipCircleName)).setText(msg.getName() + "公告栏");

			// The announcement text changes only when a latest announcement with content exists.
			if (msg.getLastestOpen() != null && msg.getLastestOpen().getContent() != null) {
				((TextView) findViewById(R.id.tv_content)).setText(msg.getLastestOpen().getContent());
			}

		}
	}

	// 把资源id字符串转换成限定大小的图片
	Html.ImageGetter getter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source string is read as a drawable resource id; a non-numeric source makes
			// parseInt throw NumberFormatException.
			int id = Integer.parseInt(source); // 根据id从资源文件中获取图片对象
			Drawable d = getResources().getDrawable(id);
			// Bounds from 10,0 to 40,25 give a 30-by-25 pixel image offset 10 pixels from the
			// left.
			d.setBounds(10, 0, 40, 25);
			return d;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying the extra "update" with the value "update" triggers a full
		// reload.
		if (requestCode == VipCicleDynamicDetailActivity.RESULT_CODE && data != null) {
			if ("update".equals(data.getStringExtra("update"))) {
				onRefresh();
			}
		}
	}

	/**
	 * 动态列表的Adapter
	 */
	class DynamicCateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come straight from totalList, which the reply handler fills.
			return totalList.size();
		}

		@Override
		public Object getItem(int position) {
			return totalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids do not follow a post across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and keep their ViewHolder in the tag; recycled rows reuse
			// it, so every field must be set again on each call.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_vip_circle, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below capture this row's item.
			final DynamicResponse item = totalList.get(position);
			holder.tv_content.setText(item.getTitle());

			// With pictures, the row's strip shows them, and tapping a picture opens the post's
			// detail screen, as tapping the row does.
			if (item.getPictures() != null && item.getPictures().size() > 0) {
				List<String> mStringDatas = new ArrayList<String>();
				for (Pictures picture : item.getPictures()) {
					mStringDatas.add(UIHelper.getImgUrl(picture.getPath()));
				}
				com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView hlistviewItem = (com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView
						.findViewById(R.id.hlistview_item);
				hlistviewItem.setListData((ArrayList<Pictures>) item.getPictures());
				// 设置ClubsHorizonScrollView的Item监听事件
				hlistviewItem.setHLSingleIMGOnItemClickListener(new com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView.HLCircleOnItemSingleIMGClickListener() {
					@Override
					public void onclick(Pictures clubsItemModel) {
						VipCicleDynamicDetailActivity.luanch(activity, item.getId(), "say");

					}
				});
			} else {
				// A reused row drops the pictures of the dynamic it showed before.
				((com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView.findViewById(R.id.hlistview_item))
						.setListData(new ArrayList<Pictures>());
			}
			if (!StringUtils.isEmpty(item.getCreateTime() + "")) {
				// createTime is formatted as year-month-day hour:minute.
				holder.tv_time.setText(TimeUtil.longToTime(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
			}
			holder.tv_upvo.setText(item.getUpvoteCount() + "");
			holder.tv_praise.setText(item.getMessageCount());

			// A hasUpvote of "1" shows the filled upvote icon, and anything else, including empty,
			// shows the plain one; because rows are recycled, the else branch is needed to undo an
			// earlier filled icon.
			if (!StringUtils.isEmpty(item.getHasUpvote()) && item.getHasUpvote().equals("1")) {
				holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo_ed);
			} else {
				holder.img_upvo.setBackgroundResource(R.drawable.icon_upvo);
			}
			// 操作点赞
			holder.lay_upvo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener is replaced on every bind, so a recycled row upvotes the post
					// it now shows.
					uoVoOperation(item.getId());
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_content;
			public TextView tv_time;
			public TextView tv_upvo;
			public TextView tv_praise;
			public ImageView img_upvo;
			public ImageView img_praise;
			public LinearLayout lay_upvo;

			/**
			 * Looks up each child view once per inflated row.
			 */
			public ViewHolder(View view) {
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_upvo = (TextView) view.findViewById(R.id.tv_upvo);
				tv_praise = (TextView) view.findViewById(R.id.tv_praise);
				img_upvo = (ImageView) view.findViewById(R.id.img_upvo);
				img_praise = (ImageView) view.findViewById(R.id.img_praise);
				lay_upvo = (LinearLayout) view.findViewById(R.id.lay_upvo);
			}
		}
	}
}
