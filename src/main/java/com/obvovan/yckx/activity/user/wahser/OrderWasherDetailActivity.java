/*
 * Shows a car washer one order: a header with the order's fields, above a ListView timeline of its
 * status lines. From this screen the washer can move the order on by one step, cancel it, or call
 * or message the customer. The order arrives as an extra (a bean or just a number), and initData
 * then requests its detail. Responses are routed by comparing the request flag with orderFlag,
 * orderDealFlag or orderCancleFlag. After a detail load, initOrderData may append a placeholder
 * line for the next step, and that row's tv_robbed button starts photo checks, an optional upload
 * and the status post, after which the detail is loaded again.
 */
package com.obvovan.yckx.activity.user.wahser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.ConversationActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.OrderBean;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.ImageCompress;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.ProgressWheel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 洗车工订单详情
 * 
 */
public class OrderWasherDetailActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener {
	/**
	 * Flags returned by the UserProtocol calls; onHttpSuccess and onHttpError compare the incoming
	 * flag with these to tell which request finished. Each new call overwrites its flag, so only
	 * the latest request of each kind is matched.
	 */
	private long orderFlag;
	private long orderDealFlag;
	private long orderCancleFlag;
	/**
	 * Current order, replaced whole by each detail response; initOrderData also appends a
	 * placeholder to its orderLines list.
	 */
	OrderBean orderBean;
	/**
	 * Number sent with the detail request; it comes from the bean or the "orderNum" extra, and the
	 * extra wins when both are present.
	 */
	String orderNum;
	private ListView mListView;
	/**
	 * Rows shown by the adapter: a copy of orderBean's order lines, including any appended
	 * placeholder line.
	 */
	private List<OrderLineBean> list = new ArrayList<OrderLineBean>();
	private ListOrderStatusAdapter mAdapter;
	View lay_head;
	// 头部字段
	TextView tv_order;
	TextView tv_status;
	TextView tv_project;
	TextView tv_company;
	TextView tv_car;
	TextView tv_phone;
	TextView tv_adress;
	TextView tv_message;
	TextView tv_time;
	View lay_call;
	View lay_voice;
	View lay_cancle;

	/**
	 * Filled by upImgs from the upload response and passed to washerOrderDeal.
	 */
	String pictures = "";// 已上传图片的id，逗号分隔
	/**
	 * Local paths picked in the photo picker; the adapter shows up to three of them, and
	 * initOrderData clears them after each detail load so the next step starts with none.
	 */
	ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Matches the photo picker result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;// 上传图片请求code

	/**
	 * Starts this screen for a result with request code 1024; the header is filled from the bean
	 * at once, and the detail request uses the bean's order number.
	 */
	public static void luanch(BaseActivity activity, OrderBean orderBean) {
		Intent intent = new Intent();
		intent.putExtra("orderBean", orderBean);
		intent.setClass(activity, OrderWasherDetailActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}
	/**
	 * Variant for when only the order number is known; the header stays empty until the detail
	 * response arrives, because initUIByOrder does nothing while orderBean is null.
	 */
	public static void luanch(BaseActivity activity, String orderNum) {
		Intent intent = new Intent();
		intent.putExtra("orderNum", orderNum);
		intent.setClass(activity, OrderWasherDetailActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_washer_order_detail);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		// Either extra may be missing; orderNum ends up null only if neither supplies it.
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
		if (orderBean!=null) {
			orderNum=orderBean.getOrderNum();
		}
		 if (!StringUtils.isEmpty(getIntent().getStringExtra("orderNum"))) {
			 orderNum=getIntent().getStringExtra("orderNum");
		}

		findViewById(R.id.leftButton).setOnClickListener(this);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setOnRefreshListener(this);
		UIHelper.initLoadView(
				(SwipeRefreshLayout) findViewById(R.id.swipe_container),
				(ProgressWheel) findViewById(R.id.progress_wheel));

		mListView = (ListView) findViewById(R.id.listview);
		// The head layout is inflated on its own and added as a list header so it scrolls with the
		// timeline; on older platform versions a header had to be added before setAdapter.
		lay_head = LayoutInflater.from(activity).inflate(
				R.layout.view_washer_order_detail_head, null);
		mListView.addHeaderView(lay_head);
		mAdapter = new ListOrderStatusAdapter();
		mListView.setAdapter(mAdapter);

		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_time = (TextView) findViewById(R.id.tv_time);

		lay_call = findViewById(R.id.lay_call);
		lay_voice = findViewById(R.id.lay_voice);
		lay_cancle = findViewById(R.id.lay_cancle);
		lay_call.setOnClickListener(this);
		lay_voice.setOnClickListener(this);
		lay_cancle.setOnClickListener(this);

		// Shows the passed bean right away, before the network detail arrives.
		initUIByOrder(orderBean);
	}

	@Override
	protected void initData() {
		// 我的订单详情
		orderFlag = UserProtocol.washerOrderDetail(activity, setTag(),
				orderNum);
	}

	/**
	 * Copies the order's fields into the header views; the cancel row is shown only when the
	 * status string equals CANCLE and is hidden for every other status.
	 */
	void initUIByOrder(OrderBean bean) {
		if (orderBean != null) {
			tv_time.setText(bean.getCreateTime());
			tv_project.setText(bean.getProductsName());
			tv_company.setText(bean.getCompanyName());
			tv_car.setText(bean.getCarDesc());
			tv_adress.setText(bean.getCarAddressInfo());
			tv_phone.setText(bean.getCreateUserPhone());
			tv_message.setText(bean.getMessage());
			tv_status.setText(bean.getOrderStatusStr());
			tv_order.setText(bean.getOrderNum());

			if (orderBean.getOrderStatus().equals(OrderType.CANCLE.toString())) {
				lay_cancle.setVisibility(View.VISIBLE);
			} else {
				lay_cancle.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Loading UI is reset (wheel hidden, swipe enabled, refresh stopped) whether or not the
		// body is empty; an empty body leaves orderBean and the list as they were.
		if (flag == orderFlag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);

			if (!StringUtils.isEmpty(json)) {
				orderBean = (OrderBean) response;
				orderNum = orderBean.getOrderNum();
				initOrderData();
			}
		}

		// A status change succeeded: RESULT_OK tells the caller that started this screen with code
		// 1024, then a reload rebuilds the timeline and clears picked photos.
		if (flag == orderDealFlag) {
			setResult(RESULT_OK);
			showToast("确认成功");
			UIHelper.cancleProgressDialog();
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(true);
			onRefresh();
		}

		// Cancel succeeded: same steps as a status change, so the reload shows the new status and,
		// through initUIByOrder, the cancel row.
		if (flag == orderCancleFlag) {
			setResult(RESULT_OK);
			showToast("取消成功");
			UIHelper.cancleProgressDialog();
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(true);
			onRefresh();
		}
	}

	/**
	 * Builds the timeline rows. For any status outside WAIT_COMMENT, COMMENTED, CANCLE, REFUNDED
	 * and REFUNDING, a placeholder line marked create=true is appended, holding the next status:
	 * ACCEPTED_ORDER goes to DEPARTED, DEPARTED to WASHING_CAR, WASHING_CAR to WAIT_COMMENT.
	 * Example: an order in DEPARTED with two lines gets a third line, WASHING_CAR, which the
	 * adapter draws as the pending step with its action button. For any other non-terminal status
	 * the placeholder gets no status.
	 */
	void initOrderData() {
		if (orderBean != null) {
			if (!orderBean.getOrderStatus().equals(
					OrderType.WAIT_COMMENT.toString())
					&& !orderBean.getOrderStatus().equals(
							OrderType.COMMENTED.toString())
					&& !orderBean.getOrderStatus().equals(
							OrderType.CANCLE.toString())
					&& !orderBean.getOrderStatus().equals(
							OrderType.REFUNDED.toString())
					&& !orderBean.getOrderStatus().equals(
							OrderType.REFUNDING.toString())) {
				OrderLineBean nextBean = new OrderLineBean();
				if (orderBean.getOrderStatus().equals(
						OrderType.ACCEPTED_ORDER.toString())) {
					nextBean.setOrderStatus(OrderType.DEPARTED.toString());
				}

				if (orderBean.getOrderStatus().equals(
						OrderType.DEPARTED.toString())) {
					nextBean.setOrderStatus(OrderType.WASHING_CAR.toString());
				}

				if (orderBean.getOrderStatus().equals(
						OrderType.WASHING_CAR.toString())) {
					nextBean.setOrderStatus(OrderType.WAIT_COMMENT.toString());
				}

				nextBean.setCreate(true);
				// The placeholder borrows the last real line's create time so its row has a time
				// to show; with no lines it gets none.
				if (orderBean.getOrderLines().size() > 0) {
					nextBean.setCreateTime(orderBean.getOrderLines()
							.get(orderBean.getOrderLines().size() - 1)
							.getCreateTime());
				}
				// The placeholder goes into orderBean's own line list, so it is part of the order
				// object as well as the adapter rows.
				orderBean.getOrderLines().add(nextBean);
			}

			// The adapter reads list, not orderBean, so the rows change only when this copy is
			// refreshed and notified.
			list.clear();
			list.addAll(orderBean.getOrderLines());
			mAdapter.notifyDataSetChanged();

			initUIByOrder(orderBean);
			// Photos picked for the previous step are dropped once a fresh detail has been
			// applied.
			photoPaths.clear();
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A failed detail load only resets the loading UI; the old order and rows stay on screen.
		if (flag == orderFlag) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);
		}
		// A failed status post or cancel only closes the dialog and shows a toast, with no reload,
		// so the washer can tap again.
		if (flag == orderDealFlag) {
			UIHelper.cancleProgressDialog();
			showToast("确认状态失败，请重试");
		}
		if (flag == orderCancleFlag) {
			UIHelper.cancleProgressDialog();
			showToast("取消失败，请重试");
		}
	}

	@Override
	public String setTag() {
		// Tag passed with every request from this screen.
		return OrderWasherDetailActivity.class.getSimpleName();
	}

	// adapter
	public class ListOrderStatusAdapter extends BaseAdapter {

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
			// Rows have no stable ids, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are looked up once and cached in the row's tag. Recycled rows keep
			// whatever state they had, so each branch below sets the visibilities it depends on
			// again.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(activity)
						.inflate(R.layout.item_wahser_order_status, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tv_status_txt = (TextView) convertView
						.findViewById(R.id.tv_status_txt);
				holder.tv_status_time = (TextView) convertView
						.findViewById(R.id.tv_status_time);
				holder.tv_robbed = (TextView) convertView
						.findViewById(R.id.tv_robbed);
				holder.tv_imgs_txt = (TextView) convertView
						.findViewById(R.id.tv_imgs_txt);
				holder.iv_status_2 = (ImageView) convertView
						.findViewById(R.id.iv_status_2);
				holder.iv_status_1 = (ImageView) convertView
						.findViewById(R.id.iv_status_1);
				holder.iv_status = (ImageView) convertView
						.findViewById(R.id.iv_status);

				holder.iv_up_imgs1 = (ImageView) convertView
						.findViewById(R.id.iv_up_imgs1);
				holder.iv_up_imgs2 = (ImageView) convertView
						.findViewById(R.id.iv_up_imgs2);
				holder.iv_up_imgs3 = (ImageView) convertView
						.findViewById(R.id.iv_up_imgs3);
				holder.iv_load_img1 = (ImageView) convertView
						.findViewById(R.id.iv_load_img1);
				holder.iv_load_img2 = (ImageView) convertView
						.findViewById(R.id.iv_load_img2);
				holder.iv_load_img3 = (ImageView) convertView
						.findViewById(R.id.iv_load_img3);

				holder.lay_load_imgs = convertView
						.findViewById(R.id.lay_load_imgs);
				holder.lay_up_imgs = convertView.findViewById(R.id.lay_up_imgs);
				holder.lay_up_btn = convertView.findViewById(R.id.lay_up_btn);
				holder.ratingbar = (RatingBar) convertView
						.findViewById(R.id.ratingbar);

				holder.tv_score_message = (TextView) convertView
						.findViewById(R.id.tv_score_message);
				holder.view_line = convertView.findViewById(R.id.view_line);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each status branch sets the label, the height of the connector below the dot
			// (iv_status_2, in dp) and which picture area is visible.
			final OrderLineBean orderLineBean = list.get(position);

			// ACCEPTED_ORDER, CANCLE, REFUNDING and REFUNDED rows share one plain layout: no
			// rating, no pictures, a 48dp connector.
			if (orderLineBean.getOrderStatus().equals(
					OrderType.ACCEPTED_ORDER.toString())) {
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);
				holder.tv_status_txt.setText("抢单");
				holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
						.dip2px(2), UIHelper.dip2px(48)));
				holder.lay_load_imgs.setVisibility(View.GONE);
				holder.lay_up_imgs.setVisibility(View.GONE);
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.CANCLE.toString())) {
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);
				holder.tv_status_txt.setText(OrderType.CANCLE.getStatusStr());
				holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
						.dip2px(2), UIHelper.dip2px(48)));
				holder.lay_load_imgs.setVisibility(View.GONE);
				holder.lay_up_imgs.setVisibility(View.GONE);
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.REFUNDING.toString())) {
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);
				holder.tv_status_txt
						.setText(OrderType.REFUNDING.getStatusStr());
				holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
						.dip2px(2), UIHelper.dip2px(48)));
				holder.lay_load_imgs.setVisibility(View.GONE);
				holder.lay_up_imgs.setVisibility(View.GONE);
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.REFUNDED.toString())) {
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);
				holder.tv_status_txt.setText(OrderType.REFUNDED.getStatusStr());
				holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
						.dip2px(2), UIHelper.dip2px(48)));
				holder.lay_load_imgs.setVisibility(View.GONE);
				holder.lay_up_imgs.setVisibility(View.GONE);
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.DEPARTED.toString())) {
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);
				holder.tv_status_txt.setText("出发");
				// A pending DEPARTED row gets a 96dp connector instead of 48dp, leaving room for
				// the action button.
				if (orderLineBean.isCreate()) {
					holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
							.dip2px(2), UIHelper.dip2px(96)));
				} else {
					holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
							.dip2px(2), UIHelper.dip2px(48)));
				}

				holder.lay_load_imgs.setVisibility(View.GONE);
				holder.lay_up_imgs.setVisibility(View.GONE);
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.WASHING_CAR.toString())
					|| orderLineBean.getOrderStatus().equals(
							OrderType.WAIT_COMMENT.toString())) {
				// WASHING_CAR and WAIT_COMMENT rows differ only in label; the connector is 180dp
				// for the pending placeholder and 130dp for a line from the server.
				holder.ratingbar.setVisibility(View.GONE);
				holder.tv_score_message.setVisibility(View.GONE);

				if (orderLineBean.getOrderStatus().equals(
						OrderType.WASHING_CAR.toString())) {
					holder.tv_status_txt.setText("洗车中");
				} else {
					holder.tv_status_txt.setText("已完成");
				}

				if (orderLineBean.isCreate()) {
					// 创建的上传图片状态
					holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
							.dip2px(2), UIHelper.dip2px(180)));
				} else {
					// 接口获取的上传图片状态
					holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
							.dip2px(2), UIHelper.dip2px(130)));
				}

				// The line already has server pictures: the loaded-picture area is shown, all
				// three slots are made visible whatever the count, and pictures past the third are
				// ignored. url gets the comma-joined paths of the pictures seen so far, so two
				// pictures give "path0,path1".
				if (orderLineBean.getPictures() != null
						&& orderLineBean.getPictures().size() > 0) {
					holder.lay_load_imgs.setVisibility(View.VISIBLE);
					holder.lay_up_imgs.setVisibility(View.GONE);
					holder.iv_load_img1.setVisibility(View.VISIBLE);
					holder.iv_load_img2.setVisibility(View.VISIBLE);
					holder.iv_load_img3.setVisibility(View.VISIBLE);

					for (int i = 0; i < orderLineBean.getPictures().size(); i++) {
						if (i == 0) {
							UIHelper.imageNet(
									activity,
									orderLineBean.getPictures().get(i)
											.getPath(), holder.iv_load_img1,
									false, R.color.gray);
							url = orderLineBean.getPictures().get(0).getPath();
						}

						if (i == 1) {
							UIHelper.imageNet(
									activity,
									orderLineBean.getPictures().get(i)
											.getPath(), holder.iv_load_img2,
									false, R.color.gray);
							url = orderLineBean.getPictures().get(0).getPath()
									+ ","
									+ orderLineBean.getPictures().get(1)
											.getPath();
						}
						if (i == 2) {
							UIHelper.imageNet(
									activity,
									orderLineBean.getPictures().get(i)
											.getPath(), holder.iv_load_img3,
									false, R.color.gray);
							url = orderLineBean.getPictures().get(0).getPath()
									+ ","
									+ orderLineBean.getPictures().get(1)
											.getPath()
									+ ","
									+ orderLineBean.getPictures().get(2)
											.getPath();
						}
					}

					// Each slot opens the picture viewer on this line at its own index, 0 to 2.
					holder.iv_load_img1.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									0, false);
						}
					});

					holder.iv_load_img2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									1, false);
						}
					});

					holder.iv_load_img3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									2, false);
						}
					});

				} else {
					// 上传图片
					holder.lay_up_btn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							PhotoPickerIntent intent = new PhotoPickerIntent(
									activity);
							intent.setPhotoCount(3);
							activity.startActivityForResult(intent, REQUEST_CODE);
						}
					});

					holder.lay_load_imgs.setVisibility(View.GONE);
					holder.lay_up_imgs.setVisibility(View.VISIBLE);

					// Picked photos fill the slots by count, with the hint text shown only when
					// none are picked. Example: two paths show slots 1 and 2, hide slot 3 and hide
					// the hint; a count above three changes none of these views.
					if (photoPaths.size() <= 0) {
						holder.iv_up_imgs1.setVisibility(View.GONE);
						holder.iv_up_imgs2.setVisibility(View.GONE);
						holder.iv_up_imgs3.setVisibility(View.GONE);
						holder.tv_imgs_txt.setVisibility(View.VISIBLE);
					} else if (photoPaths.size() == 1) {
						holder.iv_up_imgs1.setVisibility(View.VISIBLE);
						UIHelper.imageNet(activity, photoPaths.get(0),
								holder.iv_up_imgs1, true, R.color.gray);
						holder.iv_up_imgs2.setVisibility(View.GONE);
						holder.iv_up_imgs3.setVisibility(View.GONE);
						holder.tv_imgs_txt.setVisibility(View.GONE);
					} else if (photoPaths.size() == 2) {
						holder.iv_up_imgs1.setVisibility(View.VISIBLE);
						holder.iv_up_imgs2.setVisibility(View.VISIBLE);
						holder.iv_up_imgs3.setVisibility(View.GONE);
						holder.tv_imgs_txt.setVisibility(View.GONE);

						UIHelper.imageNet(activity, photoPaths.get(0),
								holder.iv_up_imgs1, true, R.color.gray);
						UIHelper.imageNet(activity, photoPaths.get(1),
								holder.iv_up_imgs2, true, R.color.gray);

					} else if (photoPaths.size() == 3) {
						holder.iv_up_imgs1.setVisibility(View.VISIBLE);
						holder.iv_up_imgs2.setVisibility(View.VISIBLE);
						holder.iv_up_imgs3.setVisibility(View.VISIBLE);
						holder.tv_imgs_txt.setVisibility(View.GONE);

						UIHelper.imageNet(activity, photoPaths.get(0),
								holder.iv_up_imgs1, true, R.color.gray);
						UIHelper.imageNet(activity, photoPaths.get(1),
								holder.iv_up_imgs2, true, R.color.gray);
						UIHelper.imageNet(activity, photoPaths.get(2),
								holder.iv_up_imgs3, true, R.color.gray);

					}
				}
			} else if (orderLineBean.getOrderStatus().equals(
					OrderType.COMMENTED.toString())) {
				// COMMENTED rows show the rating and comment text; the score is turned into text
				// and parsed as a Float for the rating bar, and the connector is 170dp.
				holder.ratingbar.setVisibility(View.VISIBLE);
				holder.tv_score_message.setVisibility(View.VISIBLE);
				holder.tv_score_message.setText(orderLineBean.getContent());
				UIHelper.setRatingbarScore(holder.ratingbar,
						Float.valueOf(orderLineBean.getScore() + ""));

				holder.tv_status_txt.setText("用户评价");
				holder.iv_status_2.setLayoutParams(new LayoutParams(UIHelper
						.dip2px(2), UIHelper.dip2px(170)));
				holder.lay_load_imgs.setVisibility(View.VISIBLE);
				holder.lay_up_imgs.setVisibility(View.GONE);

				if (orderLineBean.getPictures() != null
						&& orderLineBean.getPictures().size() > 0) {
					holder.lay_load_imgs.setVisibility(View.VISIBLE);
					holder.lay_up_imgs.setVisibility(View.GONE);
					// Unused slots are set INVISIBLE rather than GONE so the filled slots keep
					// their places; with three or more pictures only the first three are shown.
					if (orderLineBean.getPictures().size() == 1) {
						holder.iv_load_img1.setVisibility(View.VISIBLE);
						holder.iv_load_img2.setVisibility(View.INVISIBLE);
						holder.iv_load_img3.setVisibility(View.INVISIBLE);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(0).getPath(),
								holder.iv_load_img1, false, R.color.gray);
						url = orderLineBean.getPictures().get(0).getPath();
					} else if (orderLineBean.getPictures().size() == 2) {
						holder.iv_load_img1.setVisibility(View.VISIBLE);
						holder.iv_load_img2.setVisibility(View.VISIBLE);
						holder.iv_load_img3.setVisibility(View.INVISIBLE);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(0).getPath(),
								holder.iv_load_img1, false, R.color.gray);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(1).getPath(),
								holder.iv_load_img2, false, R.color.gray);
						url = orderLineBean.getPictures().get(0).getPath()
								+ ","
								+ orderLineBean.getPictures().get(1).getPath();
					} else if (orderLineBean.getPictures().size() >= 3) {
						holder.iv_load_img1.setVisibility(View.VISIBLE);
						holder.iv_load_img2.setVisibility(View.VISIBLE);
						holder.iv_load_img3.setVisibility(View.VISIBLE);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(0).getPath(),
								holder.iv_load_img1, false, R.color.gray);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(1).getPath(),
								holder.iv_load_img2, false, R.color.gray);
						UIHelper.imageNet(
								activity,
								orderLineBean.getPictures().get(2).getPath(),
								holder.iv_load_img3, false, R.color.gray);
						url = orderLineBean.getPictures().get(0).getPath()
								+ ","
								+ orderLineBean.getPictures().get(1).getPath()
								+ ","
								+ orderLineBean.getPictures().get(2).getPath();
					}

					holder.iv_load_img1.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									0, false);
						}
					});

					holder.iv_load_img2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									1, false);
						}
					});

					holder.iv_load_img3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LookImgsActivity.luanch(activity, orderLineBean,
									2, false);
						}
					});

				} else {
					// A commented line without pictures hides both picture areas.
					holder.lay_load_imgs.setVisibility(View.GONE);
					holder.lay_up_imgs.setVisibility(View.GONE);
				}
			}

			// Pending step: empty-state icon, white connector and gray label. The action button's
			// text is the next step, chosen from the order's status rather than this line's: an
			// order in DEPARTED shows "洗车中".
			if (orderLineBean.isCreate()) {
				holder.iv_status.setBackgroundResource(R.drawable.icon_order_no);
				holder.iv_status_2.setBackgroundColor(getResources().getColor(
						R.color.white));

				holder.tv_status_txt.setTextColor(getResources().getColor(
						R.color.text_light_gray));
				if (orderBean.getOrderStatus().equals(
						OrderType.ACCEPTED_ORDER.toString())) {
					holder.tv_robbed.setVisibility(View.VISIBLE);
					holder.tv_robbed.setText("出发");
				} else if (orderBean.getOrderStatus().equals(
						OrderType.DEPARTED.toString())) {
					holder.tv_robbed.setVisibility(View.VISIBLE);
					holder.tv_robbed.setText("洗车中");
				} else if (orderBean.getOrderStatus().equals(
						OrderType.WASHING_CAR.toString())) {
					holder.tv_robbed.setVisibility(View.VISIBLE);
					holder.tv_robbed.setText("已完成");
				}
			} else {
				// Finished step: done icon, black label, and the action button hidden.
				holder.iv_status
						.setBackgroundResource(R.drawable.icon_order_yes);
				holder.tv_status_txt.setTextColor(getResources().getColor(
						R.color.black));

				holder.tv_robbed.setVisibility(View.GONE);
			}

			// createTime is stored as text and parsed as a long before formatting.
			holder.tv_status_time.setText(TimeUtil.longToTime(
					Long.valueOf(orderLineBean.getCreateTime()),
					12));

			// iv_status_1 is the segment above the dot and iv_status_2 the one below. With three
			// or more rows, the top segment is white on the first row, the bottom segment is white
			// on the last row, and all others are yellow2, so the line joins consecutive dots.
			// With two rows the same rule applies only when the second row is a finished line; if
			// it is the placeholder, or there is one row, both segments are white. Example: a
			// freshly accepted order (one real line plus a DEPARTED placeholder) draws no yellow
			// line.
			if (list.size() < 3) {
				if (list.size() == 2) {
					if (!list.get(1).isCreate()) {
						if (position == 0) {
							holder.iv_status_1.setBackgroundColor(getResources()
									.getColor(R.color.white));
						} else {
							holder.iv_status_1.setBackgroundColor(getResources()
									.getColor(R.color.yellow2));
						}

						if (position == list.size() - 1) {
							holder.iv_status_2.setBackgroundColor(getResources()
									.getColor(R.color.white));
						} else {
							holder.iv_status_2.setBackgroundColor(getResources()
									.getColor(R.color.yellow2));
						}
					} else {
						holder.iv_status_2.setBackgroundColor(getResources()
								.getColor(R.color.white));
						holder.iv_status_1.setBackgroundColor(getResources()
								.getColor(R.color.white));
					}
				} else {
					holder.iv_status_2.setBackgroundColor(getResources()
							.getColor(R.color.white));
					holder.iv_status_1.setBackgroundColor(getResources()
							.getColor(R.color.white));
				}

			} else {
				if (position == 0) {
					holder.iv_status_1.setBackgroundColor(getResources()
							.getColor(R.color.white));
				} else {
					holder.iv_status_1.setBackgroundColor(getResources()
							.getColor(R.color.yellow2));
				}

				if (position == list.size() - 1) {
					holder.iv_status_2.setBackgroundColor(getResources()
							.getColor(R.color.white));
				} else {
					holder.iv_status_2.setBackgroundColor(getResources()
							.getColor(R.color.yellow2));
				}
			}

			// The divider under a row is hidden only on the last row.
			if (position == list.size() - 1) {
				holder.view_line.setVisibility(View.GONE);
			} else {
				holder.view_line.setVisibility(View.VISIBLE);
			}

			// Every row's button routes to the activity's onClick under the tv_robbed id; it is
			// only visible on pending rows.
			holder.tv_robbed.setOnClickListener(OrderWasherDetailActivity.this);
			return convertView;
		}
	}

	/**
	 * Comma-joined picture paths of whichever picture row getView bound last.
	 */
	String url;// 图片url

	/**
	 * Cached child views of one timeline row, kept in the row's tag.
	 */
	private class ViewHolder {
		TextView tv_status_txt;
		TextView tv_status_time;
		TextView tv_robbed;
		TextView tv_imgs_txt;
		RatingBar ratingbar;
		TextView tv_score_message;

		ImageView iv_status_2;
		ImageView iv_status_1;
		ImageView iv_status;

		ImageView iv_up_imgs1;
		ImageView iv_up_imgs2;
		ImageView iv_up_imgs3;
		ImageView iv_load_img1;
		ImageView iv_load_img2;
		ImageView iv_load_img3;

		View lay_load_imgs;
		View lay_up_imgs;
		View lay_up_btn;
		View view_line;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// The action button first runs checkUpImg on the next status. If photos are picked, they
		// are uploaded and the status is posted from the upload callback; if not, the status is
		// posted straight away with no picture ids. Example: an order in DEPARTED (next step
		// WASHING_CAR) with two photos picked only shows a toast and sends nothing. The progress
		// dialog opened here is closed by onHttpSuccess, onHttpError or the upload failure
		// callback.
		case R.id.tv_robbed:
			if (checkUpImg(getStatusStr())) {
				UIHelper.showProgressDialog(activity, "确定状态中");
				if (photoPaths.size() > 0) {
					upImgs();// 上传图片
				} else {
					// 洗车工订单处理（抢单/出发/洗车完成）
					washerOrderDeal(orderBean.getOrderNum(), getStatusStr(),
							null);
				}
			}
			break;

		case R.id.lay_call:
			// ACTION_CALL dials the customer's number straight away rather than just opening the
			// dialer, which needs the call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ orderBean.getCreateUserPhone()));
			startActivity(intent);
			break;

		case R.id.lay_voice:
			// Opens a conversation with the order's creator, passing the creator's user id as text
			// and their name.
			ConversationActivity.launch(activity,
					orderBean.getCreateUserId() + "",
					orderBean.getCreateUserName());
			break;

		// 取消订单
		case R.id.lay_cancle:
			// Cancel is sent with the order id, not the order number; its outcome comes back under
			// orderCancleFlag.
			UIHelper.showProgressDialog(activity, "取消中");
			orderCancleFlag = UserProtocol.washer_refund(activity, setTag(),
					orderBean.getOrderId());
			break;
		default:
			break;
		}
	}

	/* 上传图片 */
	void upImgs() {
		// Each picked path is compressed with ImageCompress.scal, and only compressed files that
		// exist are uploaded. Sizes are logged in MB as bytes/1024/1024, so a 3,145,728-byte file
		// logs 3.0.
		List<File> files = new ArrayList<File>();
		// Reset so ids from an earlier upload are not carried into this one.
		pictures = "";
		for (String outpath : photoPaths) {
			File file = new File(outpath);
			if (file != null) {
				File scaledFile = ImageCompress.scal(outpath);
				float oldSize = (float) file.length() / 1024 / 1024;
				float newSize = (float) scaledFile.length() / 1024 / 1024;
				String mCurrentPhotoPath = scaledFile.getPath();
				LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx",
						"mCurrentPhotoPath-" + mCurrentPhotoPath + "-oldSize="
								+ oldSize + "-newSize=" + newSize);
				if (scaledFile.exists()) {
					files.add(scaledFile);
				}
			}
		}
		// Uploads the files under the orderLine relation type; the reply is parsed as a JSON list
		// of Pictures.
		XUtilsImgUp.UpImg(files, RelationType.orderLine.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						// An empty reply sends no status request.
						if (!StringUtils.isEmpty(json)) {
							List<Pictures> fileList = new Gson().fromJson(
									json.trim(),
									new TypeToken<List<Pictures>>() {
									}.getType());

							if (fileList != null) {
								// Each id is put in front of the string built so far, so the order
								// is reversed and the string ends with a comma: ids 7, 8, 9 give
								// "9,8,7,".
								for (int i = 0; i < fileList.size(); i++) {
									pictures = fileList.get(i).getId() + ","
											+ pictures;
								}
							}
							// 洗车工订单处理（抢单/出发/洗车完成）
							washerOrderDeal(orderBean.getOrderNum(),
									getStatusStr(), pictures);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Upload failed: toast, close the dialog, and keep the picked photos so
						// the washer can try again.
						showToast("确认状态失败，请重试");
						UIHelper.cancleProgressDialog();
					}
				}, false);
	}

	/* 检测图片 */
	boolean checkUpImg(String orderStatus) {
		boolean isSuccess = true;
		if (orderStatus.equals(OrderType.WASHING_CAR.toString())
				|| orderStatus.equals(OrderType.WAIT_COMMENT.toString())) {
			if (photoPaths.size() != 3) {
				showToast("请选择3张图片上传");
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	/* 洗车工订单处理（抢单/出发/洗车完成） */
	void washerOrderDeal(String orderNum, String orderStatus, String pictures) {
		// Stores the flag so onHttpSuccess and onHttpError can match the reply; pictures is null
		// when no photos were picked.
		orderDealFlag = UserProtocol.washerOrderDeal(activity, setTag(),
				orderNum, orderStatus, pictures);
	}

	/* 获取转换后的状态 */
	String getStatusStr() {
		// Same next-step mapping initOrderData uses for the placeholder; null for any other
		// status.
		String statusStr = null;
		if (orderBean.getOrderStatus().equals(
				OrderType.ACCEPTED_ORDER.toString())) {
			statusStr = OrderType.DEPARTED.toString();
		} else if (orderBean.getOrderStatus().equals(
				OrderType.DEPARTED.toString())) {
			statusStr = OrderType.WASHING_CAR.toString();
		} else if (orderBean.getOrderStatus().equals(
				OrderType.WASHING_CAR.toString())) {
			statusStr = OrderType.WAIT_COMMENT.toString();
		}
		return statusStr;
	}

	@Override
	public void onRefresh() {
		// Pull to refresh and the post-success reloads both just request the detail again.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked photos replace the earlier ones only on RESULT_OK with a non-empty list; a
		// cancelled or empty pick keeps the old photos. The adapter is notified so the upload
		// slots are redrawn.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			if (data != null) {
				ArrayList<String> photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				if (photos != null && photos.size() > 0) {
					photoPaths.clear();
					photoPaths.addAll(photos);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
