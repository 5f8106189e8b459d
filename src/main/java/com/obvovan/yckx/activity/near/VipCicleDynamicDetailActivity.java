/*
 * Shows one dynamic post with its pictures, visit, upvote and message counts, plus a paged list of
 * comments, and lets the user upvote, comment or reply. Each request goes out through UserProtocol
 * and returns a long flag. The flag is kept in a field, and onHttpSuccess and onHttpError compare
 * the incoming flag with each stored field to route the result. getDetail fills the header via
 * updateUI, and praisesList fills evluationList page by page through PagedLoader. A successful
 * upvote, comment or reply calls onRefresh, which reloads both from page 0, and isRefreshed
 * decides whether finish reports an update to the caller.
 */
package com.obvovan.yckx.activity.near;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.EvaluationResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.UiUtilty;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.mygridview.MyGridView;
import com.obvovan.yckx.widget.mygridview.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态详情
 * 
 */
public class VipCicleDynamicDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Flag of the detail request; a matching success is passed to updateUI.
	 */
	private long detailFlag;

	/**
	 * Holds the flag of the latest comment-list request, not a list; each praisesList call
	 * overwrites it.
	 */
	private long praiseList;

	/**
	 * Flag of the upvote request; its success triggers a full reload through onRefresh.
	 */
	private long upVoListFlag;

	/**
	 * Shared by both praiseOperate and answerPraiseOperate, so one success branch and one error
	 * branch handle comments and replies alike.
	 */
	private long praiseFlag;

	/**
	 * Read from the launching intent in initUI; it is the target of the detail, comment-list,
	 * upvote and new-comment requests.
	 */
	private String dynamicId;

	private CircleImageView ev_head;

	private TextView tv_companyName;

	private TextView tv_look;

	private TextView tv_time;

	private TextView tv_upvo;

	private TextView tv_praise;

	private TextView tv_content;

	private ImageView img_upvo;

	private ListView lv;

	private MyGridView gv;

	private ImageAdapter1 imgAdapter1;

	private ImageAdapter2 imgAdapter2;

	private EvaluationAdapter mAdapter;

	private MyListview lv_praise;

	/**
	 * Only compared with the size of a returned page and never sent with the request; a page
	 * shorter than 20 marks the loader finished.
	 */
	private int pageSize = 20;

	/**
	 * Zero-based page sent as "page". It advances only after a non-empty page arrives and is reset
	 * to 0 by onRefresh.
	 */
	private int pageNo = 0;

	private PagedLoader mLoader;

	/**
	 * Holds at most the first three pictures of the post, shown in lv.
	 */
	private List<Pictures> lv_pictures = new ArrayList<Pictures>();

	/**
	 * Holds every picture after the third, shown in the grid gv.
	 */
	private List<Pictures> gv_pictures = new ArrayList<Pictures>();

	private List<EvaluationResponse> evluationList = new ArrayList<EvaluationResponse>();

	/**
	 * When true, the next non-empty comment page replaces evluationList instead of being appended;
	 * onRefresh sets it and load-more clears it.
	 */
	private boolean refresh;

	/**
	 * Once set it stays true, and finish then returns an "update" result to the caller.
	 */
	private boolean isRefreshed;
	/**
	 * 返回码
	 */
	public static final int RESULT_CODE = 10000;

	@Override
	public void onRefresh() {
		// Resets to the first page and reloads both the header and the comments; also used after
		// upvote, comment or reply success and when a child screen reports an update.
		pageNo = 0;
		refresh = true;
		isRefreshed = true;
		getDetail();
		praisesList();
	}

	/**
	 * 跳转入口
	 * 
	 * @param who
	 * @param dynamicId
	 */
	public static void luanch(BaseActivity who, String dynamicId, String operation) {
		// operation is later compared with "say" by calling equals on it, so callers must pass a
		// non-null value.
		Intent intent = new Intent();
		intent.putExtra("dynamicId", dynamicId);
		intent.putExtra("operation", operation);
		intent.setClass(who, VipCicleDynamicDetailActivity.class);
		// RESULT_CODE is used as the request code here, and finish sets the same value as the
		// result code.
		AppActivityManager.getInstance().goFoResult(who, intent, RESULT_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard starts hidden and the window resizes when the
		// comment box opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vipircle_dynamic_detail);
		// initUI must run before getDetail and initData because it reads dynamicId and creates
		// mAdapter and mLoader, which the list response relies on.
		initUI();
		getDetail();
		initData();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initUI() {
		dynamicId = getIntent().getStringExtra("dynamicId");
		SwipeRefreshLayout swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container),
				(ProgressWheel) findViewById(R.id.progress_wheel));
		ev_head = (CircleImageView) findViewById(R.id.ev_head);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_look = (TextView) findViewById(R.id.tv_look);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_upvo = (TextView) findViewById(R.id.tv_upvo);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		tv_content = (TextView) findViewById(R.id.tv_content);
		img_upvo = (ImageView) findViewById(R.id.img_upvo);
		lv = (ListView) findViewById(R.id.lv);
		gv = (MyGridView) findViewById(R.id.gv);
		// Two adapters over separate lists: lv shows the first three pictures and gv the
		// remainder.
		imgAdapter1 = new ImageAdapter1();
		imgAdapter2 = new ImageAdapter2();
		lv.setAdapter(imgAdapter1);
		gv.setAdapter(imgAdapter2);
		lv_praise = (MyListview) findViewById(R.id.lv_praise);
		/* 加载监听 */
		PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {

			@Override
			public void onLoading(final PagedLoader pagedLoader, boolean isAutoLoad) {
				// Load-more appends: with refresh false the next page is added to evluationList,
				// and pageNo already points at the next page.
				refresh = false;
				initData();
			}
		};
		// mLoader calls loadListener when more comments are needed; its loading state is released
		// in both HTTP callbacks.
		mLoader = PagedLoader.from(lv_praise).setOnLoadListener(loadListener).builder();
		mAdapter = new EvaluationAdapter();
		mLoader.setAdapter(mAdapter);
		lv_praise.setAdapter(mAdapter);
		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点赞
		findViewById(R.id.lay_upvo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uoVoOperation();
			}
		});
		// 评论
		findViewById(R.id.lay_praise).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commenting works only when the operation extra is "say"; for other values a tap
				// does nothing. A user counts as logged in when stored user info exists with a
				// non-empty id, otherwise the login page opens.
				if (getIntent().getStringExtra("operation").equals("say")) {// 若为查看的话则不能进行网络请求
					if (SharedPreferenceUtil.getInstance(activity).getUserInfo() != null
							&& !StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {
						evluation(dynamicId, false);
					} else {
						LoginActivity.luanch(activity);
					}
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery list is built from both lists in display order, so a position in lv
				// is already its index in the gallery.
				List<Pictures> all = new ArrayList<Pictures>();
				all.addAll(lv_pictures);
				all.addAll(gv_pictures);
				OrderLineBean orderLineBean = new OrderLineBean();
				orderLineBean.setPictures(all);
				LookImgsActivity.luanch(activity, orderLineBean, position, true);
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Pictures> all = new ArrayList<Pictures>();
				all.addAll(lv_pictures);
				all.addAll(gv_pictures);
				OrderLineBean orderLineBean = new OrderLineBean();
				orderLineBean.setPictures(all);
				// Grid positions are offset by the size of lv_pictures; with 5 pictures, lv holds
				// 3, so grid position 1 opens gallery index 4.
				LookImgsActivity.luanch(activity, orderLineBean, lv_pictures.size() + position, true);
			}

		});
		lv_praise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a comment opens the input box aimed at that comment's praiseId with
				// isAnswer true, so confirm sends a reply rather than a new comment.
				EvaluationResponse item = (EvaluationResponse) parent.getAdapter().getItem(position);
				if (SharedPreferenceUtil.getInstance(activity).getUserInfo() != null
						&& !StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {// 判断用户是否登录
					evluation(item.getPraiseId(), true);
				} else {
					LoginActivity.luanch(activity);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Requests the page held in pageNo; called from onCreate for page 0 and from the loader
		// for later pages.
		praisesList();
	}

	@Override
	public String setTag() {
		// The class simple name is passed as the tag with every request below.
		return getClass().getSimpleName();
	}

	/**
	 * 明细信息
	 */
	private void getDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// userId is added only for a logged-in user; otherwise the request carries dynamicId
		// alone.
		if (SharedPreferenceUtil.getInstance(activity).getUserInfo() != null
				&& !StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getUserInfo().getId())) {// 判断用户是否登录,若果登录了,则把用户ID代进去,否则不代
			params.put("userId", SharedPreferenceUtil.getInstance(activity).getUserInfo().getId());
		}
		params.put("dynamicId", dynamicId);
		detailFlag = UserProtocol.dynamicDetail(activity, setTag(), params);
	}

	/**
	 * 评论列表
	 */
	private void praisesList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The page requested is the value of pageNo at call time.
		params.put("praiseType", PraiseType.dynamic.toString().trim());
		params.put("targetId", dynamicId);
		params.put("page", pageNo);
		praiseList = UserProtocol.getPraiseList(activity, setTag(), params);
	}

	/**
	 * 点赞
	 */
	private void uoVoOperation() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("targetId", dynamicId);
		// Only the target id is sent; on success the page reloads, so the count and icon come from
		// a fresh detail response.
		upVoListFlag = UserProtocol.dynamicUpvo(activity, setTag(), params);
	}

	/**
	 * 评论
	 * 
	 * @param targetId
	 * @param content
	 *            评论内容
	 * @param score
	 */
	private void praiseOperate(String targetId, String content, int score) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("targetId", targetId);
		params.put("content", content);
		params.put("score", score);
		// score is chosen by the caller; evluation always passes 5.
		praiseFlag = UserProtocol.dynamicPraise(activity, setTag(), params);
		// The dialog opens after the request is queued and is closed in the praiseFlag branch of
		// either callback.
		UIHelper.showProgressDialog(activity, "正在提交数据...");
	}

	/**
	 * 回复评论
	 * 
	 * @param praiseId
	 * @param content
	 */
	public void answerPraiseOperate(String praiseId, String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		params.put("content", content);
		praiseFlag = UserProtocol.dynamicAnswer(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在提交数据...");
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse errorResponse) {
		super.onHttpError(flag, error, errorResponse);
		// On a comment-list failure the spinner hides, swipe is re-enabled and the loader is
		// released; pageNo is unchanged, so a retry asks for the same page.
		if (praiseList == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			mLoader.setLoading(false);
		}
		if (upVoListFlag == flag) {
			UIHelper.cancleProgressDialog();
			// A null errorResponse is shown as a network error. A desc of "Unauthorized" opens the
			// login page, and any other desc is shown as a toast.
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				if (errorResponse.getDesc().equals("Unauthorized")) {
					LoginActivity.luanch(activity);
				} else {
					showToast(errorResponse.getDesc());
				}
			}
		}
		// Same handling as the upvote branch, applied to both comments and replies.
		if (praiseFlag == flag) {
			UIHelper.cancleProgressDialog();
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				if (errorResponse.getDesc().equals("Unauthorized")) {
					LoginActivity.luanch(activity);
				} else {
					showToast(errorResponse.getDesc());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Separate if blocks rather than else-if, so each stored flag is checked against every
		// response.
		if (detailFlag == flag) {
			DynamicResponse msg = (DynamicResponse) response;
			if (msg != null) {
				updateUI(msg);
			}
		}
		if (praiseList == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			mLoader.setLoading(false);
			// An empty page changes nothing: the list is kept, pageNo does not advance and the
			// loader is not marked finished. With pageSize 20, a page of 20 appends and advances;
			// a page of 7 appends, marks finished and advances.
			if (response != null) {
				List<EvaluationResponse> msg = (List<EvaluationResponse>) response;
				mLoader.setLoading(false);
				if (msg.size() > 0) {
					// On refresh the old comments are cleared only once a non-empty page arrives,
					// so they stay if the refreshed page is empty.
					if (refresh) {
						evluationList.clear();
					}
					evluationList.addAll(msg);
					mAdapter.notifyDataSetChanged();
					if (msg.size() < pageSize) {
						mLoader.setFinally();
					}
					pageNo++;
				}
			}
		}
		if (upVoListFlag == flag) {
			// A successful upvote reloads everything instead of updating the count locally.
			onRefresh();
		}
		if (praiseFlag == flag) {
			((EditText) findViewById(R.id.ev_content)).setText("");
			UIHelper.cancleProgressDialog();
			onRefresh();
		}
	}

	private void updateUI(DynamicResponse msg) {
		// The logo and company name come from global session values, not from msg; msg.getTitle is
		// used as the name only if reading the session throws.
		String companyLogoPath = "" + GlobalGUIServicerUtil.getGloubalServiceSession("companyLogoPath");
		UIHelper.imageNet(activity, companyLogoPath, ev_head, false, R.drawable.icon_imgs_default);
		try {
			tv_companyName.setText("" + GlobalGUIServicerUtil.getGloubalServiceSession("daynaticCompanyName"));
		} catch (Exception e) {
			tv_companyName.setText(msg.getTitle());
		}
		tv_look.setText("" + msg.getVisitCount());
		// The time is set only when the string form of createTime is non-empty.
		if (!StringUtils.isEmpty(msg.getCreateTime() + "")) {
			tv_time.setText(TimeUtil.longToTime(msg.getCreateTime(), "yyyy-MM-dd HH:mm"));
		}
		tv_content.setText(msg.getTitle() + "  " + msg.getContent());
		tv_upvo.setText("" + msg.getUpvoteCount());
		tv_praise.setText("" + msg.getMessageCount());
		// With no else branch, this is the only place the icon changes, and only to the upvoted
		// one when hasUpvote is "1".
		if (!StringUtils.isEmpty(msg.getHasUpvote()) && msg.getHasUpvote().equals("1")) {// 若已点赞
			img_upvo.setBackgroundResource(R.drawable.icon_upvo_ed);
		}
		// Both lists are rebuilt on every detail: 7 pictures put indices 0 to 2 in lv and 3 to 6
		// in gv; 2 pictures put both in lv and leave gv empty.
		lv_pictures.clear();
		gv_pictures.clear();
		if (msg.getPictures() != null && msg.getPictures().size() > 0) {
			if (msg.getPictures().size() > 3) {
				for (int i = 0; i < 3; i++) {
					lv_pictures.add(msg.getPictures().get(i));
				}
				for (int i = 3; i < msg.getPictures().size(); i++) {
					gv_pictures.add(msg.getPictures().get(i));
				}
			} else {
				lv_pictures.addAll(msg.getPictures());
			}
			// Adapters are invalidated and lv's height is recomputed through UiUtilty after its
			// data changes.
			imgAdapter1.notifyDataSetInvalidated();
			imgAdapter2.notifyDataSetInvalidated();
			UiUtilty.setListViewHeightBasedOnChildren(lv);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 12315 is handled, and getExtras must be non-null when data is present;
		// an "update" extra reloads the page.
		if (requestCode == 12315 && data != null) {
			if (data.getExtras().getString("update").equals("update")) {
				onRefresh();// 刷新页面
			}
		}
	}

	@Override
	public void finish() {
		// The result is set only if onRefresh ran during this visit, through pull-to-refresh, a
		// successful action or a child's update.
		if (isRefreshed) {
			Intent itent = new Intent();
			itent.putExtra("update", "update");
			activity.setResult(RESULT_CODE, itent);
		}
		super.finish();
	}

	/**
	 * 评论列表适配器
	 */
	class EvaluationAdapter extends BaseAdapter {

		/**
		 * Rows are recycled through ViewHolder tags, so every field is rewritten for each
		 * position.
		 */
		@Override
		public View getView(int position, View contertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (contertView == null) {
				contertView = getLayoutInflater().inflate(R.layout.view_products_chat, null);
				viewHolder = new ViewHolder(contertView);
				contertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contertView.getTag();
			}
			EvaluationResponse item = evluationList.get(position);
			UIHelper.imageNet(activity, item.getHeadImage(), viewHolder.img_head, false, R.drawable.icon_img_defaults);
			viewHolder.tv_nickName.setText(item.getNickname());
			viewHolder.tv_evaluationTime.setText(item.getTimeAgo());
			viewHolder.tv_evaluationContent.setText(item.getContent());
			// The answer area is hidden and its text cleared when there are no answers, so a
			// recycled row keeps no stale reply.
			if (item.getAnswerItems() != null && item.getAnswerItems().size() > 0) {// 若该评论存在回复
				viewHolder.lay_answer.setVisibility(View.VISIBLE);
				// Only the last answer is shown; with three answers, index 2 is displayed.
				viewHolder.tv_answer.setText(item.getAnswerItems().get(item.getAnswerItems().size() - 1).getContent());
			} else {
				viewHolder.lay_answer.setVisibility(View.GONE);
				viewHolder.tv_answer.setText("");
			}
			return contertView;
		}

		@Override
		public int getCount() {
			return evluationList.size();
		}

		@Override
		public Object getItem(int position) {
			return evluationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's views so findViewById runs once per inflated row.
		 */
		class ViewHolder {
			CircleImageView img_head;
			TextView tv_nickName;
			TextView tv_evaluationTime;
			TextView tv_evaluationContent;
			LinearLayout lay_answer;
			TextView tv_answer;

			public ViewHolder(View view) {
				img_head = (CircleImageView) view.findViewById(R.id.img_head);
				tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
				tv_evaluationTime = (TextView) view.findViewById(R.id.tv_evaluationTime);
				tv_evaluationContent = (TextView) view.findViewById(R.id.tv_evaluationContent);
				lay_answer = (LinearLayout) view.findViewById(R.id.lay_answer);
				tv_answer = (TextView) view.findViewById(R.id.tv_answer);
			}
		}
	}

	/**
	 * Backs lv from lv_pictures with the view_products layout; rows load the picture path with a
	 * default image.
	 */
	class ImageAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return lv_pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return lv_pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.view_products, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Pictures item = lv_pictures.get(position);
			UIHelper.imageNet(activity, item.getPath(), holder.img, false, R.drawable.icon_img_defaults);
			return convertView;
		}

		class ViewHolder {
			public ImageView img;

			public ViewHolder(View view) {
				img = (ImageView) view.findViewById(R.id.img_product);
			}
		}

	}

	/**
	 * Backs gv from gv_pictures with the item_product_detail layout.
	 */
	class ImageAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return gv_pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return gv_pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_product_detail, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Pictures item = gv_pictures.get(position);
			UIHelper.imageNet(activity, item.getPath(), holder.img, false, R.drawable.icon_img_defaults);
			return convertView;
		}

		class ViewHolder {
			public ImageView img;

			public ViewHolder(View view) {
				img = (ImageView) view.findViewById(R.id.img);
			}
		}
	}

	/**
	 * Shows the bottom input box, focuses it and toggles the keyboard. The cancel and confirm
	 * listeners are rebound on every call, so confirm always uses the latest target and mode.
	 */
	private void evluation(final String tagetId, final boolean isAnswer) {
		findViewById(R.id.lay_evluation_bottom).setVisibility(View.VISIBLE);
		final EditText ev_content = (EditText) findViewById(R.id.ev_content);
		ev_content.setFocusableInTouchMode(true);
		ev_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 取消
		findViewById(R.id.tv_praise_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.lay_evluation_bottom).setVisibility(View.GONE);
			}
		});
		// 确认
		findViewById(R.id.tv_praise_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reply sends tagetId as praiseId through answerPraiseOperate; a new comment
				// sends it as targetId through praiseOperate with score 5.
				if (isAnswer) {
					String content = ev_content.getText().toString().trim();
					if (StringUtils.isEmpty(content)) {
						showToast("回复内容不能为空");
					} else {
						answerPraiseOperate(tagetId, content);
					}
				} else {
					String content = ev_content.getText().toString().trim();
					if (StringUtils.isEmpty(content)) {
						showToast("至少说点吧...");
					} else {
						praiseOperate(tagetId, content, 5);
					}
				}
				// The box hides after confirm even when the content was empty and only a toast was
				// shown; the typed text stays until a success clears it.
				findViewById(R.id.lay_evluation_bottom).setVisibility(View.GONE);
			}
		});
	}
}
