/*
 * Shows a company's member circle: its name, a horizontal strip of recommended members and a paged
 * list of posts that can be opened, edited or deleted. initData reads the company from the
 * launching intent and fires a circle-detail request and a first-page post request. Each
 * UserProtocol call returns a long flag, and onHttpSuccess and onHttpError compare the incoming
 * flag with the stored ones to decide which reply arrived. The post list lives in dynamicList2,
 * steered by pageNo and refresh: pull-to-refresh and deletions restart at page 0 and replace it,
 * while PagedLoader scrolling appends the next page. onActivityResult re-requests the detail or
 * the list when a child screen reports a change.
 */
package com.obvovan.yckx.activity.user.business;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.VipCicleDynamicDetailActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.VipCicleMenber;
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;
import com.obvovan.yckx.widget.hlistview_circleview.ClubsHorizonScrollView;
import com.obvovan.yckx.widget.mygridview.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCircleMainActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
	/**
	 * RESULT_CODE is matched against the request code in onActivityResult, while RESULT_CODE2 and
	 * RESULT_CODE3 are matched against the result code.
	 */
	public static final int RESULT_CODE = 1001;
	public static final int RESULT_CODE2 = 1002;
	public static final int RESULT_CODE3 = 1003;
	/**
	 * Each flag holds the id from the latest UserProtocol call of its kind, so the callbacks can
	 * route replies; a newer call of the same kind overwrites the earlier id.
	 */
	private long dynamicListFlag, companyDtailFlag, vipcircleDetailFlag,
			deleteFlag;
	private RelativeLayout lay_circleName;
	private MyListview lv;
	private ClubsHorizonScrollView mClubsHorizonScrollView;
	/**
	 * Backing list read directly by DynamicCateAdapter; cleared and refilled on refresh, appended
	 * to on load-more.
	 */
	List<DynamicResponse> dynamicList2 = new ArrayList<>();
	private TextView tv_circleName;
	private ImageView img_add;
	private DynamicCateAdapter mAdapter;
	private PagedLoader mLoader;
	/**
	 * Not sent to the server; only used to tell a short, final page from a full one.
	 */
	private int pageSize = 10;
	/**
	 * Next page to request: reset to 0 by onRefresh and increased after each successful list
	 * reply.
	 */
	private int pageNo = 0;
	VipCircleMenberResponse detail_msg;
	/**
	 * True makes the next list reply replace dynamicList2; false makes it append.
	 */
	private boolean refresh;
	private CompanyMainResponse msg;

	Html.ImageGetter getter = new Html.ImageGetter() {
		// Treats the source string as a numeric drawable resource id, so a non-numeric source
		// throws NumberFormatException from parseInt.
		public Drawable getDrawable(String source) {
			Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
			drawable.setBounds(10, 0, 60, 20);
			return drawable;
		}
	};

	/**
	 * The company travels as a serializable extra under the key "CompanyMainResponse", the same
	 * key initData reads back.
	 */
	public static void luanch(BaseActivity activity, CompanyMainResponse msg) {
		Intent intent = new Intent();
		intent.setClass(activity, VipCircleMainActivity.class);
		intent.putExtra("CompanyMainResponse", msg);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onRefresh() {
		// Restarts paging so the reply replaces the whole list from page 0; does nothing when no
		// company came with the intent. Also used after a delete and on a RESULT_CODE3 result.
		refresh = true;
		pageNo = 0;
		if (msg != null) {
			vipDynamicList(msg.getId());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_circle_main);

		// Must run before initData, because the replies to initData's requests touch mAdapter,
		// mLoader and views bound here.
		initUI();

		initData();
	}

	@Override
	protected void initUI() {
		lay_circleName = (RelativeLayout) findViewById(R.id.lay_circleName);
		tv_circleName = (TextView) findViewById(R.id.tv_circleName);
		img_add = (ImageView) findViewById(R.id.img_add);
		mClubsHorizonScrollView = (ClubsHorizonScrollView) findViewById(R.id.hlistview);

		lay_circleName.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// detail_msg is still null until the circle-detail reply has arrived, and is
				// passed as it is.
				VipCicleNameEditActivity.luanch(activity, detail_msg);

			}
		});
		findViewById(R.id.lay_recommand).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VipCircleManagerActivity.luanch(activity,msg.getId(),detail_msg);
					}
				});
		findViewById(R.id.lay_addPushAd).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A fresh empty DynamicResponse opens the push screen with no post,
						// whereas the edit paths pass an existing post.
						VipCiclePushAdActivity.luanch(activity,
								new DynamicResponse());
					}
				});
		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setOnRefreshListener(this);
		lv = (MyListview) findViewById(R.id.lv);
		mAdapter = new DynamicCateAdapter();
		// Returning true consumes the long press, so the row's click listener does not also open
		// the detail screen.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final DynamicResponse dynamic = (DynamicResponse) parent
						.getAdapter().getItem(position);
				UIHelper.showTowButtonDialog(activity,
						"温馨提示", "请选删除或编辑", "删除", "编辑", new UIHelper.OnDialogClickListener() {

							@Override
							public void onClick() {
								deleteDynamic(dynamic.getId());
							}
						}, new UIHelper.OnDialogClickListener() {

							@Override
							public void onClick() {
								VipCiclePushAdActivity.luanch(activity,
										dynamic);
							}
						});
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicResponse item = (DynamicResponse) parent.getAdapter()
						.getItem(position);
				VipCicleDynamicDetailActivity.luanch(activity,
						item.getId(), "answer");
			}
		});

		// Scroll-driven load-more: clearing refresh makes the reply append, and the request uses
		// the current pageNo.
		PagedLoader.OnLoadListener onLoadListener = new PagedLoader.OnLoadListener() {
			public void onLoading(PagedLoader pagedLoader,
					boolean isAutoLoad) {
				refresh = false;
				vipDynamicList(msg.getId());
			}
		};

		// The same adapter instance is handed to both the loader and the list view, so one notify
		// call updates both.
		mLoader = PagedLoader.from(lv).setOnLoadListener(onLoadListener)
				.builder();
		mLoader.setAdapter(mAdapter);
		lv.setAdapter(mAdapter);

	}

	@Override
	protected void initData() {
		// With no extra, no request is sent and the list stays empty.
		msg = (CompanyMainResponse) getIntent().getSerializableExtra(
				"CompanyMainResponse");
		if (msg != null) {
			vipcircleDetail();
			vipDynamicList(msg.getId());
		}
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	/**
	 * Called only from the circle-detail reply, after detail_msg has been set; the name appears
	 * both in its row and in the title bar.
	 */
	private void updateUI() {
		tv_circleName.setText(detail_msg.getName());
		((TextView) findViewById(R.id.centerTitle)).setText(detail_msg
				.getName());
	}

	/**
	 * The page is fixed at 0; the reply is handled by the vipcircleDetailFlag branch of
	 * onHttpSuccess.
	 */
	private void vipcircleDetail() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyId", msg.getId());
		params.put("page", 0);
		vipcircleDetailFlag = UserProtocol.vipCicle(activity, setTag(),
				params);

	}

	/**
	 * Sends the stored user's id, the company id and the current pageNo; the reply is matched by
	 * dynamicListFlag.
	 */
	private void vipDynamicList(String companyId) {
		/**
		 * 企业id
		 */
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", SharedPreferenceUtil.getInstance(activity)
				.getUserInfo().getId());
		params.put("companyId", companyId);
		params.put("page", pageNo);
		dynamicListFlag = UserProtocol.dynamicList(activity, setTag(),
				params);

	}

	private void deleteDynamic(String id) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", id);

		// On success, the deleteFlag branch of onHttpSuccess calls onRefresh, which reloads the
		// list from page 0.
		deleteFlag = UserProtocol.deleteAd(activity, setTag(), params);

	}

	@Override
	public void onHttpError(long flag, VolleyError e,
			CodeResponse errorResponse) {
		// Detail and list failures hide the spinner and end the refresh indicator; delete failures
		// are left to the base class.
		super.onHttpError(flag, e, errorResponse);
		if (companyDtailFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);
		}
		if (vipcircleDetailFlag == flag || dynamicListFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);
		}
		// Clearing the loader's busy state lets the user retry; pageNo is unchanged, so the retry
		// asks for the same page.
		if (dynamicListFlag == flag) {
			mLoader.setLoading(false);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (dynamicListFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);
			mLoader.setLoading(false);
			// The list request's reply arrives as a List of DynamicResponse.
			List<DynamicResponse> dynamicList_Temp = (List<DynamicResponse>) response;

			if (refresh) {
				dynamicList2.clear();
				dynamicList2.addAll(dynamicList_Temp);
				mAdapter.notifyDataSetInvalidated();
			} else {
				dynamicList2.addAll(dynamicList_Temp);
				mAdapter.notifyDataSetInvalidated();
			}

			// A page under pageSize is the last one; for example, a second page of 5 posts stops
			// further loading.
			if (dynamicList_Temp.size() < pageSize) {
				mLoader.setFinally();
			}

			// For example, after a refresh page 0 arrives, pageNo becomes 1, and the next scroll
			// load asks for page 1.
			pageNo++;

		}
		// Runs on every successful reply, not only list replies; if the detail reply comes before
		// the first page, the empty placeholder shows until the list arrives.
		if (dynamicList2.size() <= 0) {
			findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_txt)).setText("暂无数据");
			lv.setVisibility(View.GONE);
		} else {
			findViewById(R.id.lay_null).setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}

		if (vipcircleDetailFlag == flag) {
			detail_msg = (VipCircleMenberResponse) response;
			setRecomandData(detail_msg);
			updateUI();
		}
		// A successful delete reloads the list from the start rather than removing the row
		// locally.
		if (deleteFlag == flag) {
			onRefresh();
		}

	}

	private void setRecomandData(VipCircleMenberResponse msg) {
		// The recommended members are cast to ArrayList before being handed to the strip.
		ArrayList<VipCicleMenber> mClubsItemModelList = (ArrayList<VipCicleMenber>) msg
				.getRecommendVips();
		mClubsHorizonScrollView.setListData(mClubsItemModelList);
		mClubsHorizonScrollView
				.setHLCircleOnItemClickListener(new ClubsHorizonScrollView.HLCircleOnItemClickListener() {

					@Override
					public void onclick(VipCicleMenber clubsItemModel) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reply from the post detail screen: the "update" extra is a string here and must equal
		// "update" to reload the circle detail.
		if (requestCode == VipCicleDynamicDetailActivity.RESULT_CODE && data != null) {
			if (data.getExtras().getString("update").equals("update")) {
				vipcircleDetail();
			}
		}
		// This request code carries a boolean "update" extra instead.
		if (requestCode == VipCircleMainActivity.RESULT_CODE && data != null) {
			boolean update = data.getExtras().getBoolean("update");
			if (update) {
				vipcircleDetail();
			}
		}
		// RESULT_CODE2 reloads only the circle detail, while RESULT_CODE3 below reloads the post
		// list from page 0.
		if (resultCode == VipCircleMainActivity.RESULT_CODE2 && data != null) {
			boolean update = data.getExtras().getBoolean("isUpdate");
			if (update) {
				vipcircleDetail();
			}
		}
		if (resultCode == VipCircleMainActivity.RESULT_CODE3 && data != null) {
			boolean update = data.getExtras().getBoolean("isUpdate");
			if (update) {
				onRefresh();
			}
		}
	}

	/**
	 * Reads dynamicList2 directly, so any change to that list must be followed by a notify call;
	 * item ids are just positions.
	 */
	class DynamicCateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dynamicList2.size();
		}

		@Override
		public Object getItem(int position) {
			return dynamicList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated once and its holder is stored as the view's tag; recycled rows
			// take the holder back from the tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_vip_circle, null);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DynamicResponse item = dynamicList2.get(position);
			holder.tv_content.setText(item.getTitle());

			// Listeners are rebound on every call, so a recycled row acts on the post it now
			// shows, captured as the final item.
			if (item.getPictures() != null && item.getPictures().size() > 0) {
				com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView mClubsHorizonScrollView;
				List<String> mStringDatas = new ArrayList<>();
				for (Pictures picture : item.getPictures()) {
					mStringDatas.add(UIHelper.getImgUrl(picture.getPath()));
				}
				mClubsHorizonScrollView = (com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView
						.findViewById(R.id.hlistview_item);
				mClubsHorizonScrollView
						.setListData((ArrayList<Pictures>) item
								.getPictures());
				mClubsHorizonScrollView
						.setHLSingleIMGOnItemClickListener(new com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView.HLCircleOnItemSingleIMGClickListener() {

							@Override
							public void onclick(Pictures clubsItemModel) {
								// Tapping any picture opens the same detail screen as tapping the
								// row.
								VipCicleDynamicDetailActivity.luanch(activity,
										item.getId(), "answer");
							}
						});
				mClubsHorizonScrollView
						.setHLCiclcOnLongItemSingleIMGClickListener(new com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView.HLCiclcOnLongItemSingleIMGClickListener() {
							@Override
							public void onLongClick(Pictures clubsItemModel) {
								// Long-pressing a picture offers the same delete-or-edit choice as
								// long-pressing the row.
								UIHelper.showTowButtonDialog(
										activity, "温馨提示",
										"请选删除或编辑", "删除", "编辑",
										new UIHelper.OnDialogClickListener() {

											@Override
											public void onClick() {
												deleteDynamic(item.getId());
											}
										}, new UIHelper.OnDialogClickListener() {

											@Override
											public void onClick() {
												VipCiclePushAdActivity
														.luanch(activity, item);
											}
										});
							}
						});
			} else {
				// a recycled row keeps no strip of the post shown before
				((com.obvovan.yckx.widget.hlistview_img_single.ClubsHorizonScrollView) convertView
						.findViewById(R.id.hlistview_item)).setListData(new ArrayList<Pictures>());
			}
			return convertView;
		}

		/**
		 * Caches only the text view; the picture strip is looked up with findViewById on each
		 * getView call.
		 */
		class ViewHolder {
			public TextView tv_content;

			public ViewHolder(View view) {
				tv_content = (TextView) view.findViewById(R.id.tv_content);
			}
		}
	}

}
