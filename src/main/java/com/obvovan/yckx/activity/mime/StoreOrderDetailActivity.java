/*
 * Shows one store order's details and the actions allowed for its current status. The order id
 * comes from the launching intent; an "orderId" extra wins over the id inside a serialized "order"
 * extra. Control runs onCreate, then initUI to bind views and settle orderId, then initData to
 * request the order from the server and keep the returned flag. onHttpSuccess checks that flag,
 * keeps the response as the current order and calls initUIByOrder to fill text and choose which
 * rows and buttons show. Pull-to-refresh, and a RESULT_OK from a screen started with request code
 * 1024, both send the request again. The share icon saves a screenshot to a file and opens a share
 * panel built from the order.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.GeneralOrderActivity;
import com.obvovan.yckx.activity.near.PayHomeActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.bean.response.UserOrder;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.BitmapUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreOrderDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Current order, first from the intent extra and then from each successful response; the share
	 * and button handlers read it, so it must be set before they run.
	 */
	public UserOrder order;

	TextView tv_order_num;/* 订单号 */
	TextView tv_order_status;/* 订单状态 */
	TextView tv_companyName;
	TextView tv_productName;
	TextView tv_count;
	TextView tv_total;
	TextView tv_order_wwt_q_num;
	TextView tv_order_wwt_q_status;
	TextView tv_order_tk_txt;
	TextView tv_order_tk_comment;
	TextView tv_order_pay_status;
	TextView tv_order_phone;
	TextView tv_order_pay_actual_txt;
	TextView tv_order_pay_num;
	TextView tv_order_discount_num;
	TextView tv_order_actual_num;
	TextView tv_order_time;

	View lay_order_wwt_q;
	View lay_order_pay_status;
	View lay_order_phone;
	View lay_bottom;
	View lay_order_actual;
	View lay_order_discount;
	View lay_order_pay_num;
	TextView tv_btn_1;
	TextView tv_btn_2;
	TextView tv_btn_3;
	ImageView img_product;

	/**
	 * Id sent by initData. It stays 0 when the intent carries neither extra, and then id 0 is
	 * requested.
	 */
	int orderId;

	/**
	 * Flag returned by the detail request; both HTTP callbacks compare against it so responses to
	 * other requests through the shared base callbacks are ignored.
	 */
	public long orderFalg;

	/**
	 * Serializes the whole order into the intent and starts this screen for result with code 1024,
	 * so the caller can learn of changes made here.
	 */
	public static void luanch(BaseActivity activity, UserOrder order) {
		Intent intent = new Intent();
		intent.setClass(activity, StoreOrderDetailActivity.class);
		intent.putExtra("order", order);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	/**
	 * Same as the overload above, but passes only the id; the screen is then filled from the
	 * server reply.
	 */
	public static void luanch(BaseActivity activity, int orderId) {
		Intent intent = new Intent();
		intent.setClass(activity, StoreOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_store_order_detail);

		initUI();
		initData();

	}

	@Override
	protected void initUI() {
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
				.setOnRefreshListener(this);
		UIHelper.initLoadView(
				(SwipeRefreshLayout) findViewById(R.id.swipe_container),
				(ProgressWheel) findViewById(R.id.progress_wheel));

		// The serialized order supplies an id first; a later "orderId" extra replaces it, so the
		// explicit id wins when both are present.
		order = (UserOrder) getIntent().getSerializableExtra("order");
		if (order != null) {
			orderId = order.getOrderId();
		}

		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getIntExtra("orderId", -1);
		}

		findViewById(R.id.leftButton).setOnClickListener(listener);

		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_productName = (TextView) findViewById(R.id.tv_productName);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_order_wwt_q_num = (TextView) findViewById(R.id.tv_order_wwt_q_num);
		tv_order_wwt_q_status = (TextView) findViewById(R.id.tv_order_wwt_q_status);
		tv_order_pay_status = (TextView) findViewById(R.id.tv_order_pay_status);
		tv_order_phone = (TextView) findViewById(R.id.tv_order_phone);
		tv_order_pay_num = (TextView) findViewById(R.id.tv_order_pay_num);
		tv_order_discount_num = (TextView) findViewById(R.id.tv_order_discount_num);
		tv_order_actual_num = (TextView) findViewById(R.id.tv_order_actual_num);
		tv_order_tk_txt = (TextView) findViewById(R.id.tv_order_tk_txt);
		tv_order_actual_num = (TextView) findViewById(R.id.tv_order_actual_num);
		tv_order_tk_comment = (TextView) findViewById(R.id.tv_order_tk_comment);
		tv_order_pay_actual_txt = (TextView) findViewById(R.id.tv_order_pay_actual_txt);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);

		lay_order_wwt_q = findViewById(R.id.lay_order_wwt_q);
		lay_order_pay_status = findViewById(R.id.lay_order_pay_status);
		lay_order_phone = findViewById(R.id.lay_order_phone);
		lay_bottom = findViewById(R.id.lay_bottom);
		lay_order_actual = findViewById(R.id.lay_order_actual);
		lay_order_discount = findViewById(R.id.lay_order_discount);
		lay_order_pay_num = findViewById(R.id.lay_order_pay_num);

		tv_btn_1 = (TextView) findViewById(R.id.tv_btn_1);
		tv_btn_2 = (TextView) findViewById(R.id.tv_btn_2);
		tv_btn_3 = (TextView) findViewById(R.id.tv_btn_3);
		img_product = (ImageView) findViewById(R.id.img_product);

		findViewById(R.id.img_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// nothing to share until the order's detail has come
						if (order != null)
							getShareBitmap();
					}
				});
	}

	/**
	 * Called only from onHttpSuccess with the server's order. Fields shared by all statuses are
	 * filled first; the status string then picks one branch that sets visibilities and button
	 * handlers. The status must be non-null, since equals is called on it. A status matching no
	 * branch leaves the layout's visibilities as they were.
	 */
	void initUIByOrder(final UserOrder order) {
		if (order != null) {
			tv_order_num.setText("订单号：" + order.getOrderNum());
			tv_order_status.setText(order.getOrderStatusInfo());
			tv_companyName.setText(order.getCompanyName());
			tv_productName.setText(order.getProductName());
			tv_count.setText("数量: " + order.getProductNum());
			tv_total.setText("总价: ￥" + order.getOrderPriceTotal());
			tv_order_pay_status.setText(order.getPayTypeStr());
			tv_order_phone.setText(order.getUserPhone());
			tv_order_pay_num.setText("￥" + order.getOrderPrice());
			tv_order_discount_num.setText("￥" + order.getPreferentialPrice());
			tv_order_actual_num.setText("￥" + order.getOrderPrice());
			// Creation time goes through TimeUtil.longToTime with format argument 12.
			tv_order_time.setText("下单时间："
					+ TimeUtil.longToTime(order.getOrderCreateTime(), 12));

			// Loads the product image from the network, falling back to the default drawable.
			UIHelper.imageNet(activity, order.getProductImagePath(), img_product, false,
					R.drawable.icon_img_defaults);

			tv_order_wwt_q_num.setText(order.getVerificationCode());

			// Waiting to be used: the code row, payment and phone rows show, and the single bottom
			// button opens the refund request.
			if (order.getOrderStatus().equals(OrderType.WAIT_USE.toString())) {
				tv_order_wwt_q_status.setText("未使用");

				tv_order_tk_txt.setVisibility(View.GONE);
				tv_order_tk_comment.setVisibility(View.GONE);

				lay_bottom.setVisibility(View.VISIBLE);
				lay_order_wwt_q.setVisibility(View.VISIBLE);
				lay_order_pay_status.setVisibility(View.VISIBLE);
				lay_order_phone.setVisibility(View.VISIBLE);

				tv_btn_1.setVisibility(View.VISIBLE);
				tv_btn_2.setVisibility(View.GONE);
				tv_btn_3.setVisibility(View.GONE);

				lay_order_actual.setVisibility(View.VISIBLE);
				lay_order_discount.setVisibility(View.VISIBLE);
				lay_order_pay_num.setVisibility(View.VISIBLE);

				tv_btn_1.setText("申请退款");
				tv_btn_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes 3 as the mode, where the unpaid branch's cancel button passes 1.
						OrderCancleActivity.luanch(activity, order.getOrderId(), 3);
					}
				});
			} else if (order.getOrderStatus()
					.equals(OrderType.OBLIGATION.toString())) {
				tv_order_tk_txt.setVisibility(View.GONE);
				tv_order_tk_comment.setVisibility(View.GONE);

				lay_bottom.setVisibility(View.VISIBLE);
				lay_order_wwt_q.setVisibility(View.GONE);
				lay_order_pay_status.setVisibility(View.GONE);
				lay_order_phone.setVisibility(View.GONE);

				tv_btn_1.setVisibility(View.VISIBLE);
				tv_btn_2.setVisibility(View.GONE);
				tv_btn_3.setVisibility(View.VISIBLE);

				lay_order_actual.setVisibility(View.VISIBLE);
				lay_order_discount.setVisibility(View.VISIBLE);
				lay_order_pay_num.setVisibility(View.VISIBLE);

				tv_btn_1.setText("立即付款");
				tv_btn_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hands PayHomeActivity the product name, the price as a Double and the
						// order id turned into a String by concatenation.
						PayHomeActivity.luanch(activity, order.getProductName(),
								Double.valueOf(order.getOrderPrice()),
								"" + order.getOrderId());
					}
				});
				tv_btn_3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderCancleActivity.luanch(activity, order.getOrderId(), 1);
					}
				});
			} else if (order.getOrderStatus().equals(
					OrderType.WAIT_COMMENT.toString())) {
				tv_order_wwt_q_status.setText("已使用");

				tv_order_tk_txt.setVisibility(View.GONE);
				tv_order_tk_comment.setVisibility(View.GONE);

				lay_bottom.setVisibility(View.VISIBLE);
				lay_order_wwt_q.setVisibility(View.VISIBLE);
				lay_order_pay_status.setVisibility(View.VISIBLE);
				lay_order_phone.setVisibility(View.VISIBLE);

				tv_btn_1.setVisibility(View.VISIBLE);
				tv_btn_2.setVisibility(View.VISIBLE);
				tv_btn_3.setVisibility(View.GONE);

				lay_order_actual.setVisibility(View.VISIBLE);
				lay_order_discount.setVisibility(View.VISIBLE);
				lay_order_pay_num.setVisibility(View.VISIBLE);

				tv_btn_1.setText("再次购买");
				tv_btn_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Before opening the order form, the company (logo, name, id) is saved as
						// JSON under "LBSSearchResponse" in shared preferences, and a product is
						// rebuilt from the order with the order price as its discount price.
						CompanyDetailResponse lbs = new CompanyDetailResponse();
						lbs.setLogoImgPath(order.getProductImagePath());
						lbs.setName(order.getCompanyName());
						lbs.setId(order.getCompanyId());
						SharedPreferenceUtil.getInstance(activity).putString(
								"LBSSearchResponse", new Gson().toJson(lbs));

						ProductResponse product = new ProductResponse();
						product.setName(order.getProductName());
						product.setDiscountPrice(Double.valueOf(order.getOrderPrice()));
						// The product id is stored as a String, so the int id is turned into text
						// by concatenation.
						product.setId("" + order.getProductId());
						GeneralOrderActivity.luanch(activity, product);
					}
				});
				tv_btn_2.setText("晒单评价");
				tv_btn_2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderEvaluateActivity.luanch(activity,
								order.getProductImagePath(), order.getOrderId(),
								order.getProductName());
					}
				});
			} else if (order.getOrderStatus().equals(
					OrderType.COMMENTED.toString())) {
				tv_order_wwt_q_status.setText("已使用");

				tv_order_tk_txt.setVisibility(View.GONE);
				tv_order_tk_comment.setVisibility(View.GONE);

				lay_bottom.setVisibility(View.VISIBLE);
				lay_order_wwt_q.setVisibility(View.VISIBLE);
				lay_order_pay_status.setVisibility(View.VISIBLE);
				lay_order_phone.setVisibility(View.VISIBLE);

				tv_btn_1.setVisibility(View.VISIBLE);
				tv_btn_2.setVisibility(View.GONE);
				tv_btn_3.setVisibility(View.GONE);

				lay_order_actual.setVisibility(View.VISIBLE);
				lay_order_discount.setVisibility(View.VISIBLE);
				lay_order_pay_num.setVisibility(View.VISIBLE);

				tv_btn_1.setText("再次购买");
				tv_btn_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same company snapshot and product rebuild as the buy-again handler in
						// the previous branch.
						CompanyDetailResponse lbs = new CompanyDetailResponse();
						lbs.setLogoImgPath(order.getProductImagePath());
						lbs.setName(order.getCompanyName());
						lbs.setId(order.getCompanyId());
						SharedPreferenceUtil.getInstance(activity).putString(
								"LBSSearchResponse", new Gson().toJson(lbs));

						ProductResponse product = new ProductResponse();
						product.setName(order.getProductName());
						product.setDiscountPrice(Double.valueOf(order.getOrderPrice()));
						product.setId("" + order.getProductId());
						GeneralOrderActivity.luanch(activity, product);
					}
				});
			} else if (order.getOrderStatus().equals(
					OrderType.REFUNDED.toString())
					|| order.getOrderStatus().equals(
							OrderType.REFUNDING.toString())) {
				tv_order_tk_txt.setVisibility(View.VISIBLE);
				tv_order_tk_comment.setVisibility(View.VISIBLE);

				lay_bottom.setVisibility(View.GONE);
				lay_order_wwt_q.setVisibility(View.GONE);
				lay_order_pay_status.setVisibility(View.VISIBLE);
				lay_order_phone.setVisibility(View.VISIBLE);

				lay_order_actual.setVisibility(View.VISIBLE);
				lay_order_discount.setVisibility(View.VISIBLE);
				lay_order_pay_num.setVisibility(View.VISIBLE);

				// Reuses the actual-amount label to show the trade amount followed by a
				// refund-amount caption.
				tv_order_pay_actual_txt.setText("交易金额：￥" + order.getOrderPrice()
						+ "  退款金额：");
				tv_order_tk_comment.setText(order.getRefundReason());
			}
		}
	}

	@Override
	protected void initData() {
		// Each call sends a new request and replaces the flag, so only the newest request's
		// callbacks update the screen.
		orderFalg = UserProtocol.userNormalOrderDetail(activity, setTag(), orderId);
	}

	@Override
	public String setTag() {
		// Tag passed with each request made by this screen.
		return StoreOrderDetailActivity.class.getSimpleName();
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);

		// On failure for this request, hides the wheel and stops refreshing while keeping swipe
		// enabled, so the user can pull to retry; the old content stays.
		if (flag == orderFalg) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);

		// Clears the loading state the same way as the error path before reading the result.
		if (flag == orderFalg) {
			((ProgressWheel) findViewById(R.id.progress_wheel))
					.setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(false);

			// A null response keeps the previous order and display.
			if (response != null) {

				order = (UserOrder) response;
				// Takes the id from the response so later refreshes ask for the order the server
				// returned.
				orderId = order.getOrderId();
				initUIByOrder(order);
			}
		}
	}

	/**
	 * Handles the back button in the title bar by closing the screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh sends the detail request again.
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that finished with RESULT_OK under code 1024 means the order may have
		// changed: this result is passed on to this screen's own caller, and the detail is
		// reloaded with the spinner shown.
		if (requestCode == 1024 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container))
					.setRefreshing(true);
			onRefresh();
		}
	}

	/**
	 * Runs only when order is non-null, as the click handler checks. A null screenshot makes the
	 * whole share do nothing.
	 */
	private void getShareBitmap() {
		Bitmap screenbitmap = BitmapUtil.takeScreenShot(activity);
		if (screenbitmap != null) {
			File yckx_tempFile = new File("/sdcard/yckx/");
			String fileName = "/sdcard/yckx/yckx_screen_temp.png";
			FileOutputStream gaodeFos = null;

			// Creates the folder first, since opening the output stream fails when its parent
			// directory does not exist.
			if (!yckx_tempFile.exists()) {
				yckx_tempFile.mkdirs();
			}

			try {
				gaodeFos = new FileOutputStream(fileName);
				// PNG is lossless, so the quality value 100 does not change the output.
				screenbitmap.compress(Bitmap.CompressFormat.PNG, 100, gaodeFos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// Closed only when opening succeeded; a failed open leaves the stream null and skips
			// this.
			if (gaodeFos != null) {
				try {
					gaodeFos.flush();
					gaodeFos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// Share text embeds the product name from the current order.
			String shareText = "我给产品" + order.getProductName() + "打了分戳我看看我给商家写了什么";
			String shareUrl = Config.ShareURL;

			// With a product image path, the network image URL is shared with location false; with
			// none, the screenshot just written is shared as a local file with location true.
			if (!StringUtils.isEmpty(order.getProductImagePath())) {
				showShare("", shareText, "", shareUrl,
						UIHelper.getImgUrl(order.getProductImagePath()), false);
			} else {
				showShare("", shareText, "", shareUrl, "/sdcard/yckx/yckx_screen_temp.png", true);
			}
		}
	}

	/**
	 * 图标面板简单使用
	 */
	private void showShare(String shareTittle, String shareText,
			String commentText, String tagetUrl, String path, boolean location) {
		// Initialized on every share, before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(shareTittle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(tagetUrl);
		// text是分享文本
		oks.setText(shareText);

		// A local file or an empty path goes to setImagePath, otherwise to setImageUrl; for
		// example location false with path "" still takes the image-path call.
		if (location || StringUtils.isEmpty(path)) {
			oks.setImagePath(path);// 确保SDcard下面存在此张图片
		} else {
			oks.setImageUrl(path);
		}

		oks.setUrl(tagetUrl);
		// comment是我对这条分享的评论
		oks.setComment(commentText);
		// site是分享此内容的网站名称
		oks.setSite(shareTittle);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(tagetUrl);

		// Opens the share panel over this activity.
		oks.show(this);
	}
}
