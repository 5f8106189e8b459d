/*
 * Shows the detail screen for one order. It takes either a serialized order or just its id from
 * the launching intent, then asks the server for the full order through UserProtocol. When the
 * response arrives, it rebuilds the screen's sections, buttons and timeline to match the order's
 * status string. initUI must run before initData, because it reads the id that the request sends
 * and binds every view that the response handler fills. Pull-to-refresh, and an OK result from any
 * child screen opened with request code 1024, re-send the same request. Only callbacks whose flag
 * equals the stored request flag touch the screen.
 */
package com.obvovan.yckx.activity.mime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.ConversationActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.near.CarsOrderActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.bean.response.UserOrder;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.config.OrderType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.BitmapUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements the refresh listener so that a swipe on the swipe_container layout re-sends the
 * detail request through onRefresh.
 */
public class CarOrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Section containers whose visibility each status branch of initUIByOrder sets. The same views
	 * are reused on every response, so a branch must also hide what an earlier status showed.
	 */
	View lay_tk_success_icon,lay_tk_ing,lay_tk_order_info,lay_order_num,
	lay_order_info1,lay_order_info2,lay_wating,lay_order_discount,lay_order_actual,
	lay_bottom,lay_order_pay_num;
	
	/**
	 * Bottom-bar action buttons. Each status branch picks their visibility, text and click
	 * handler. tv_btn_3 never gets text here, so it keeps whatever the layout gives it.
	 */
	TextView tv_btn_1,tv_btn_2,tv_btn_3;
	/**
	 * Holds one inflated row per order line. setOrderLineByData empties it before adding rows.
	 */
	LinearLayout lay_order_time_line;
	
	ImageView img_product;
	TextView tv_tk_ing_call_kf,tv_btn;//退款中
	
	TextView tv_tk_order_num,tv_tk_order_price,tv_tk_order_time,tv_tk_order_reson;//退款完成
	
	TextView tv_order_num,tv_order_status;//订单号 ，状态
	
	TextView tv_companyName;//商家名称
	
	TextView tv_productName;//商品名称
	
	TextView tv_car_price,tv_count,tv_total;//价格，车辆，电话
	
	
	TextView tv_wating_time;//倒计时
	
	TextView tv_order_pay_num,tv_order_discount_num,tv_order_actual_num;
	
	TextView tv_order_time;
	
	/**
	 * Starts as the intent's order, or null when the screen was opened by id. Each successful
	 * response replaces it. The share handler reads its product name and image path.
	 */
	public UserOrder order;
	/**
	 * The id sent with each detail request. It stays 0 if neither extra is present, and it is
	 * overwritten with the id from each response.
	 */
	int orderId;
	
	/**
	 * The flag UserProtocol returned for the latest detail request. Each initData call overwrites
	 * it. The HTTP callbacks compare against it to skip results of other requests.
	 */
	public long orderFalg;

	/**
	 * Opens the screen for a result with request code 1024. Passing the whole order only supplies
	 * its id early; the full detail is still fetched from the server.
	 */
	public static void luanch(BaseActivity a,UserOrder order){
		Intent i=new Intent();
		i.setClass(a, CarOrderDetailActivity.class);
		i.putExtra("order", order);
		AppActivityManager.getInstance().goFoResult(a, i, 1024);
	}
	/**
	 * Same as the overload above, but only the id travels. order stays null until the first
	 * response arrives.
	 */
	public static void luanch(BaseActivity a,int orderId){
		Intent i=new Intent();
		i.setClass(a, CarOrderDetailActivity.class);
		i.putExtra("orderId", orderId);
		AppActivityManager.getInstance().goFoResult(a, i, 1024);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up views, and initUI must finish before
		// initData, since it sets orderId.
		setContentView(R.layout.act_car_order_detail);
		initUI();
		initData();
	}
	/**
	 * Only the back button uses this listener. Other buttons get their own listeners in initUI and
	 * initUIByOrder.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.leftButton:
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initUI() {
		((SwipeRefreshLayout) findViewById(R.id.swipe_container))
		.setOnRefreshListener(this);
		// Hands the refresh layout and progress wheel to UIHelper. The HTTP callbacks later hide
		// the wheel, stop refreshing and re-enable the layout.
		UIHelper.initLoadView(
				(SwipeRefreshLayout) findViewById(R.id.swipe_container),
				(ProgressWheel) findViewById(R.id.progress_wheel));
		
		// Null when the screen was launched with only an id.
		order=(UserOrder) getIntent().getSerializableExtra("order");
		if(order!=null){
			orderId=order.getOrderId();
		}
		// An explicit orderId extra wins over the id of a passed order.
		if(getIntent().hasExtra("orderId")){
			orderId=getIntent().getIntExtra("orderId", -1);
		}
		findViewById(R.id.leftButton).setOnClickListener(listener);
		lay_tk_success_icon=findViewById(R.id.lay_tk_success_icon);
		
		lay_tk_ing=findViewById(R.id.lay_tk_ing);
		lay_tk_order_info=findViewById(R.id.lay_tk_order_info);
		lay_order_num=findViewById(R.id.lay_order_num);
		lay_order_info1=findViewById(R.id.lay_order_info1);
		lay_order_info2=findViewById(R.id.lay_order_info2);
		lay_wating=findViewById(R.id.lay_wating);
		lay_order_time_line=(LinearLayout) findViewById(R.id.lay_order_time_line);
		lay_order_discount=findViewById(R.id.lay_order_discount);
		lay_order_actual=findViewById(R.id.lay_order_actual);
		lay_bottom=findViewById(R.id.lay_bottom);
		lay_order_pay_num=findViewById(R.id.lay_order_pay_num);
		
		img_product=(ImageView) findViewById(R.id.img_product);
		
		tv_btn_1=(TextView) findViewById(R.id.tv_btn_1);
		tv_btn_2=(TextView) findViewById(R.id.tv_btn_2);
		tv_btn_3=(TextView) findViewById(R.id.tv_btn_3);
		tv_tk_ing_call_kf=(TextView) findViewById(R.id.tv_tk_ing_call_kf);
		tv_btn=(TextView) findViewById(R.id.tv_btn);
		tv_tk_order_num=(TextView) findViewById(R.id.tv_tk_order_num);
		tv_tk_order_price=(TextView) findViewById(R.id.tv_tk_order_price);
		tv_tk_order_time=(TextView) findViewById(R.id.tv_tk_order_time);
		tv_tk_order_reson=(TextView) findViewById(R.id.tv_tk_order_reson);
		tv_order_num=(TextView) findViewById(R.id.tv_order_num);
		tv_order_status=(TextView) findViewById(R.id.tv_order_status);
		tv_companyName=(TextView) findViewById(R.id.tv_companyName);
		
		tv_productName=(TextView) findViewById(R.id.tv_productName);
		tv_car_price=(TextView) findViewById(R.id.tv_car_price);
		tv_count=(TextView) findViewById(R.id.tv_count);
		tv_total=(TextView) findViewById(R.id.tv_total);
		
		tv_wating_time=(TextView) findViewById(R.id.tv_wating_time);
		tv_order_pay_num=(TextView) findViewById(R.id.tv_order_pay_num);
		tv_order_discount_num=(TextView) findViewById(R.id.tv_order_discount_num);
		tv_order_actual_num=(TextView) findViewById(R.id.tv_order_actual_num);
		
		tv_order_time=(TextView) findViewById(R.id.tv_order_time);
		// Sharing needs the order's product name, so the click is ignored while order is still
		// null.
		findViewById(R.id.img_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing to share until the order's detail has come
				if(order!=null)
					getShareBitmap();
			}
		});
	}
	
	/**
	 * Fills the fields common to all statuses, then picks one branch by comparing the status
	 * string with the string form of each OrderType constant, in order. Any status that matches
	 * none falls into the last branch, which offers buy-again. Click listeners capture this
	 * method's order argument, so they act on the order from the latest response.
	 */
	void initUIByOrder(final UserOrder order){
		tv_order_num.setText("订单号："+order.getOrderNum());
		tv_order_status.setText(order.getOrderStatusInfo());
		tv_companyName.setText(order.getCompanyName());
		tv_productName.setText(order.getProductName());
		tv_order_pay_num.setText("￥"+order.getOrderPrice());
		tv_order_discount_num.setText("￥"+order.getPreferentialPrice());
		tv_order_actual_num.setText("￥"+order.getOrderPrice());
		tv_order_time.setText("下单时间："+TimeUtil.longToTime(order.getOrderCreateTime(), 12));
		
		
		tv_count.setText("车辆: "+order.getCarInfo());
		tv_total.setText("电话: "+order.getUserPhone());
		
		
		// Loads the product picture from the network, with a default drawable for the placeholder.
		UIHelper.imageNet(activity, order.getProductImagePath(), img_product,false,R.drawable.icon_img_defaults);
		tv_car_price.setText("￥"+order.getOrderPrice());
		
		// Refund finished: shows the refund panel with the success icon, number, amount, reason
		// and finish time. It hides the order number row, timeline, price rows, waiting row and
		// bottom bar, so no action buttons show.
		if(order.getOrderStatus().equals(OrderType.REFUNDED.toString())){//退款完成
			lay_tk_success_icon.setVisibility(View.VISIBLE);
			lay_tk_order_info.setVisibility(View.VISIBLE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.GONE);
			lay_order_time_line.setVisibility(View.GONE);
			lay_order_discount.setVisibility(View.GONE);
			lay_order_actual.setVisibility(View.GONE);
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
			tv_tk_order_time.setVisibility(View.VISIBLE);
			
			lay_order_pay_num.setVisibility(View.GONE);
			
			tv_tk_order_num.setText("订单号："+order.getOrderNum());
			tv_tk_order_price.setText("退款金额：￥"+order.getOrderPrice());
			tv_tk_order_reson.setText("退款原因："+order.getRefundReason());
			tv_tk_order_time.setText("退款时间："+TimeUtil.longToTime(order.getRefundFinishTime(), 12));
		}else if(order.getOrderStatus().equals(OrderType.CANCLE.toString())){//取消退款
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.VISIBLE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.VISIBLE);
			lay_order_num.setVisibility(View.GONE);
			lay_order_time_line.setVisibility(View.GONE);
			lay_order_discount.setVisibility(View.GONE);
			lay_order_actual.setVisibility(View.GONE);
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
			tv_tk_order_time.setVisibility(View.GONE);
			
			lay_order_pay_num.setVisibility(View.GONE);
			
			tv_tk_order_num.setText("订单号："+order.getOrderNum());
			tv_tk_order_price.setText("退款金额：￥"+order.getOrderPrice());
			tv_tk_order_reson.setText("退款原因："+order.getRefundReason());
			
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission at runtime.
			tv_tk_ing_call_kf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone=order.getWasherPhone();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent); 
				}
			});
			tv_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConversationActivity.launch(activity, order.getWasherId()+"", order.getWasherName());
				}
			});
		}else if (order.getOrderStatus().equals(OrderType.REFUNDING.toString())) {//退款中
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.VISIBLE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.VISIBLE);
			lay_order_num.setVisibility(View.GONE);
			lay_order_time_line.setVisibility(View.GONE);
			lay_order_discount.setVisibility(View.GONE);
			lay_order_actual.setVisibility(View.GONE);
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
			tv_tk_order_time.setVisibility(View.GONE);
			
			lay_order_pay_num.setVisibility(View.GONE);
			
			tv_tk_order_num.setText("订单号："+order.getOrderNum());
			tv_tk_order_price.setText("退款金额：￥"+order.getOrderPrice());
			tv_tk_order_reson.setText("退款原因："+order.getRefundReason());
			
			tv_tk_ing_call_kf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tel="4000000000";
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(intent); 
				}
			});
			tv_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone=order.getWasherPhone();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent); 
				}
			});
			
		}else if (order.getOrderStatus().equals(OrderType.COMMENTED.toString())) {//已评价
			
			// Already reviewed: shows the order number, price rows and timeline. The bottom bar
			// offers only buy-again.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.VISIBLE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			lay_order_pay_num.setVisibility(View.VISIBLE);
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.GONE);
			tv_btn_1.setText("再次购买");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a minimal product from the order's fields so CarsOrderActivity can
					// start a new order for the same product, with the order price passed as its
					// discount price. This same block appears in three status branches.
					ProductResponse item=new ProductResponse();
					item.setName(order.getProductName());
					item.setDiscountPrice(Double.valueOf((order.getOrderPrice())));
					item.setId(order.getProductId()+"");
					item.setCompanyId(order.getCompanyId());
					CarsOrderActivity.luanch(activity, item);
				}
			});
			setOrderLineByData(order);
			
		}else if (order.getOrderStatus().equals(OrderType.WAIT_COMMENT.toString())) {//待评价
		
			// Waiting for review: timeline plus two buttons, buy-again and review.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.VISIBLE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.VISIBLE);
			tv_btn_3.setVisibility(View.GONE);
			lay_order_pay_num.setVisibility(View.VISIBLE);
			
			tv_btn_1.setText("再次购买");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductResponse item=new ProductResponse();
					item.setName(order.getProductName());
					item.setDiscountPrice(Double.valueOf((order.getOrderPrice())));
					item.setId(order.getProductId()+"");
					item.setCompanyId(order.getCompanyId());
					CarsOrderActivity.luanch(activity, item);
				}
			});
			tv_btn_2.setText("晒单评价");
			tv_btn_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the review screen with the product image, order id and product name,
					// so it needs no second lookup.
					OrderEvaluateActivity.luanch(activity, order.getProductImagePath(), order.getOrderId(), order.getProductName());
				}
			});
			setOrderLineByData(order);
		}else if (order.getOrderStatus().equals(OrderType.WASHING_CAR.toString())||order.getOrderStatus().equals(OrderType.DEPARTED.toString())) {//清洗中、已出发
			
			// Washing or departed: the timeline shows, and the bottom bar stays visible with all
			// three buttons hidden.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.VISIBLE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			tv_btn_1.setVisibility(View.GONE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.GONE);
			lay_order_pay_num.setVisibility(View.VISIBLE);
			
			setOrderLineByData(order);
		
		}else if (order.getOrderStatus().equals(OrderType.OBLIGATION.toString())) {//待付款
			
			// Awaiting payment: the timeline is hidden and never filled in this branch. tv_btn_1
			// is the pay button, and tv_btn_3 opens the cancel screen.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.GONE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.VISIBLE);
			lay_order_pay_num.setVisibility(View.VISIBLE);
			
			tv_btn_1.setText("立即付款");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			tv_btn_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third argument differs by status: 1 here, 4 for accepted orders and 3
					// for dispatched ones.
					OrderCancleActivity.luanch(activity,order.getOrderId(), 1);
				}
			});
			
		}else if (order.getOrderStatus().equals(OrderType.ACCEPTED_ORDER.toString())) {//已接单
			
			// Accepted: timeline rows are built, and the single button opens the cancel screen for
			// a refund request.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.VISIBLE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			lay_order_pay_num.setVisibility(View.VISIBLE);
			setOrderLineByData(order);
			
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.GONE);
			tv_btn_1.setText("申请退款");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderCancleActivity.luanch(activity,order.getOrderId(), 4);
				}
			});
		}else if (order.getOrderStatus().equals(OrderType.SENDING_ORDER.toString())) {//已派单
			
			
			// Dispatched: shows the waiting row. The timeline rows are still built at the end,
			// though their container stays hidden in this status.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.GONE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.VISIBLE);
			lay_bottom.setVisibility(View.VISIBLE);
			
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.GONE);
			
			lay_order_pay_num.setVisibility(View.VISIBLE);
			
			// Set once from the creation time on each response. Nothing in this class updates it
			// later, so it changes only on refresh.
			tv_wating_time.setText(TimeUtil.hasTimeNow(order.getOrderCreateTime()));
			
			tv_btn_1.setText("申请退款");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderCancleActivity.luanch(activity,order.getOrderId(), 3);
				}
			});
			setOrderLineByData(order);
		}else {//其他
			// Any other status: full order view with the timeline and a buy-again button.
			lay_tk_success_icon.setVisibility(View.GONE);
			lay_tk_order_info.setVisibility(View.GONE);
			lay_order_info1.setVisibility(View.VISIBLE);
			lay_order_info2.setVisibility(View.VISIBLE);
			lay_tk_ing.setVisibility(View.GONE);
			lay_order_num.setVisibility(View.VISIBLE);
			lay_order_time_line.setVisibility(View.VISIBLE);
			
			lay_order_discount.setVisibility(View.VISIBLE);
			lay_order_actual.setVisibility(View.VISIBLE);
			
			lay_wating.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.VISIBLE);
			
			tv_btn_1.setVisibility(View.VISIBLE);
			tv_btn_2.setVisibility(View.GONE);
			tv_btn_3.setVisibility(View.GONE);
			
			tv_btn_1.setText("再次购买");
			tv_btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductResponse item=new ProductResponse();
					item.setName(order.getProductName());
					item.setDiscountPrice(Double.valueOf((order.getOrderPrice())));
					item.setId(order.getProductId()+"");
					item.setCompanyId(order.getCompanyId());
					CarsOrderActivity.luanch(activity, item);
				}
			});
			
			lay_order_pay_num.setVisibility(View.VISIBLE);
			setOrderLineByData(order);
		}
	}
	/**
	 * Returns early on a null or empty line list, which leaves any rows from an earlier response
	 * in place. Otherwise it clears the container and adds one row per line, in list order.
	 */
	void setOrderLineByData(final UserOrder order){
		if(order.getOrderLines()==null||order.getOrderLines().size()<=0){
			return;
		}
		
		lay_order_time_line.removeAllViews();
		for (int n=0;n<order.getOrderLines().size();n++) {
			// Inflating with a null parent drops the layout_* attributes of the row's root.
			// addView then gives the row the container's default layout params.
			View view=LayoutInflater.from(activity).inflate(R.layout.item_order_time_line, null);
			
			TextView tv_status_txt=(TextView) view.findViewById(R.id.tv_status_txt);
			TextView tv_status_time=(TextView) view.findViewById(R.id.tv_status_time);
			ImageView iv_status_2=(ImageView) view.findViewById(R.id.iv_status_2);
			ImageView iv_status_1= (ImageView) view.findViewById(R.id.iv_status_1);
			
			RatingBar ratingbar=(RatingBar) view.findViewById(R.id.ratingbar);
			TextView tv_score_message=(TextView) view.findViewById(R.id.tv_score_message);
			
			View view_line=view.findViewById(R.id.view_line);
			
			ImageView iv_load_img1=(ImageView) view.findViewById(R.id.iv_load_img1);
			ImageView iv_load_img2=(ImageView) view.findViewById(R.id.iv_load_img2);
			ImageView iv_load_img3=(ImageView) view.findViewById(R.id.iv_load_img3);
			View lay_load_imgs=view.findViewById(R.id.lay_load_imgs);
			
			final OrderLineBean orderLineBean=order.getOrderLines().get(n);
			// Lines with pictures show an image strip, so their vertical connector is taller. A
			// reviewed line with photos gets a 2dp by 170dp connector, and other lines with photos
			// get 140dp. Without photos the heights are 80dp and 48dp.
			if(orderLineBean.getPictures().size()>0){
				lay_load_imgs.setVisibility(View.VISIBLE);
				
				if(orderLineBean.getOrderStatus().equals(OrderType.COMMENTED.toString())){//已评价
					iv_status_2.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(2),UIHelper.dip2px(170)));
				}else{
					iv_status_2.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(2),UIHelper.dip2px(140)));
				}
				
				// At most three thumbnails show. Lines with more than three pictures show only the
				// first three. Unused slots are INVISIBLE rather than GONE, so they keep their
				// space in the strip.
				if(orderLineBean.getPictures().size()==1){
					iv_load_img1.setVisibility(View.VISIBLE);
					iv_load_img2.setVisibility(View.INVISIBLE);
					iv_load_img3.setVisibility(View.INVISIBLE);
					
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(0).getPath(), iv_load_img1,false,R.color.gray);
				}else if(orderLineBean.getPictures().size()==2){
					iv_load_img1.setVisibility(View.VISIBLE);
					iv_load_img2.setVisibility(View.VISIBLE);
					iv_load_img3.setVisibility(View.INVISIBLE);
					
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(0).getPath(), iv_load_img1,false,R.color.gray);
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(1).getPath(), iv_load_img2,false,R.color.gray);
					
				}else if(orderLineBean.getPictures().size()>=3){
					iv_load_img1.setVisibility(View.VISIBLE);
					iv_load_img2.setVisibility(View.VISIBLE);
					iv_load_img3.setVisibility(View.VISIBLE);
					
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(0).getPath(), iv_load_img1,false,R.color.gray);
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(1).getPath(), iv_load_img2,false,R.color.gray);
					UIHelper.imageNet(activity, orderLineBean.getPictures().get(2).getPath(), iv_load_img3,false,R.color.gray);
				}
				
				// Each thumbnail opens the picture viewer at its own index (0, 1 or 2). Listeners
				// are set on all three slots, but INVISIBLE views receive no touches, so empty
				// slots can't be tapped.
				iv_load_img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LookImgsActivity.luanch(activity, orderLineBean, 0,false);
					}
				});
				iv_load_img2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LookImgsActivity.luanch(activity, orderLineBean, 1,false);
					}
				});
				iv_load_img3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LookImgsActivity.luanch(activity, orderLineBean, 2,false);
					}
				});
				
			}else{
				lay_load_imgs.setVisibility(View.GONE);
				if(orderLineBean.getOrderStatus().equals(OrderType.COMMENTED.toString())){//已评价
					iv_status_2.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(2),UIHelper.dip2px(80)));
				}else{
					iv_status_2.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(2),UIHelper.dip2px(48)));
				}
			}
			
			
			// The line's creation time is converted to a long before formatting.
			tv_status_time.setText(TimeUtil.longToTime(Long.valueOf(orderLineBean.getCreateTime()),12));
			
			
			// Colors the two halves of the status marker. White hides a half, yellow2 draws it as
			// a connector. With three lines: row 0 is white above and yellow below, row 1 is
			// yellow on both, and row 2 is yellow above and white below, so only the inner joins
			// are drawn. A single line also ends up all white through the checks below.
			if(order.getOrderLines().size()==1){
				iv_status_1.setBackgroundColor(getResources().getColor(R.color.white));
				iv_status_2.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			if(n==0){
				iv_status_1.setBackgroundColor(getResources().getColor(R.color.white));
			}else{
				iv_status_1.setBackgroundColor(getResources().getColor(R.color.yellow2));
			}
			if(n==order.getOrderLines().size()-1){
				iv_status_2.setBackgroundColor(getResources().getColor(R.color.white));
			}else{
				iv_status_2.setBackgroundColor(getResources().getColor(R.color.yellow2));
			}
			
			// The divider is dropped under the last row only.
			if(n==order.getOrderLines().size()-1){
				view_line.setVisibility(View.GONE);
			}else{
				view_line.setVisibility(View.VISIBLE);
			}
			
			// Sets each row's caption by its own status. Only a reviewed line shows the rating bar
			// and the review text. Statuses not listed keep the layout's caption and rating
			// visibility.
			if(orderLineBean.getOrderStatus().equals(OrderType.ACCEPTED_ORDER.toString())){
				ratingbar.setVisibility(View.GONE);
				tv_score_message.setVisibility(View.GONE);
				tv_status_txt.setText("已接单");
			}else if (orderLineBean.getOrderStatus().equals(OrderType.DEPARTED.toString())) {
				ratingbar.setVisibility(View.GONE);
				tv_score_message.setVisibility(View.GONE);
				tv_status_txt.setText("美护师已出发,请您稍等,我会全力以赴");
			}else if(orderLineBean.getOrderStatus().equals(OrderType.WASHING_CAR.toString())){
				ratingbar.setVisibility(View.GONE);
				tv_score_message.setVisibility(View.GONE);
				tv_status_txt.setText("清洗中");
			}else if(orderLineBean.getOrderStatus().equals(OrderType.WAIT_COMMENT.toString())){
				ratingbar.setVisibility(View.GONE);
				tv_score_message.setVisibility(View.GONE);
				tv_status_txt.setText("清洗完成");
			}else if (orderLineBean.getOrderStatus().equals(OrderType.COMMENTED.toString())) {
				ratingbar.setVisibility(View.VISIBLE);
				tv_score_message.setVisibility(View.VISIBLE);
				tv_score_message.setText(orderLineBean.getContent());
				// The score is turned into text and parsed back as a float for the rating bar.
				UIHelper.setRatingbarScore(ratingbar, Float.valueOf(orderLineBean.getScore()+""));
				tv_status_txt.setText("您的评价");
			}
			lay_order_time_line.addView(view);
		}
	}
	
	@Override
	protected void initData() {
		// Sends the detail request tagged with this class's name and stores the flag the callbacks
		// match against.
		orderFalg=UserProtocol.userNotnormalOrderDetail(activity, setTag(), orderId);
	}
	@Override
	public String setTag() {
		return CarOrderDetailActivity.class.getSimpleName();
	}
	@Override
	public void onHttpError(long flag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if(flag==orderFalg){
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
		}
	}
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if(flag==orderFalg){
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			if(response!=null){
				order=(UserOrder) response;
				orderId=order.getOrderId();
				initUIByOrder(order);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1024 && resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(true);
			onRefresh();
		}
	}

	

	/**
	 * Takes a screenshot, writes it as a PNG to a fixed file (overwriting any earlier one), then
	 * opens the share panel. If the screenshot is null, nothing happens. If writing fails, the
	 * error is only printed and sharing still goes ahead with that path.
	 */
	private void getShareBitmap(){
		Bitmap screenbitmap=BitmapUtil.takeScreenShot(activity);
		if(screenbitmap!=null){
			File yckx_tempFile=new File("/sdcard/yckx/");
			String fileName="/sdcard/yckx/yckx_screen_temp.png";
			FileOutputStream gaodeFos = null;
			if (!yckx_tempFile.exists()) {
				// Creates the folder if it is missing, since FileOutputStream fails when the
				// parent folder does not exist.
				yckx_tempFile.mkdirs();
			}
			try {
				gaodeFos = new FileOutputStream(fileName);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				screenbitmap.compress(Bitmap.CompressFormat.PNG, 100, gaodeFos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// The stream is flushed and closed in its own try, so a close failure is only logged
			// and does not stop the share.
			try {
				if (gaodeFos != null) {
					gaodeFos.flush();
					gaodeFos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String shareTittle="";
			// The share text is built from the product name of the order currently held.
			String shareText="我给产品"+order.getProductName()+"打了分戳我看看我给商家写了什么";
			String commentText="";
			
			String tagetUrl=Config.ShareURL;
			
			// Shares the product's network image when the order has an image path. Only when it
			// has none does it fall back to the local screenshot file.
			if(!StringUtils.isEmpty(order.getProductImagePath())){
				showShare(shareTittle, shareText, commentText, tagetUrl,UIHelper.getImgUrl(order.getProductImagePath()),false);
			}else{
				showShare(shareTittle, shareText, commentText, tagetUrl,fileName,true);
			}
		}
	}
	
	/**
	 * The location flag picks how path is used: false with a non-empty path sets it as an image
	 * URL, and anything else sets it as a local file path. The title link, content link and site
	 * link all get the same target URL.
	 */
	private void showShare(String shareTittle,String shareText,String commentText,String tagetUrl,String path,boolean location) {
		// The SDK is initialized on every share, right before the panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		
		oks.setTitle(shareTittle);
		oks.setTitleUrl(tagetUrl);
		oks.setText(shareText);
		if(!location&&!StringUtils.isEmpty(path)){
			oks.setImageUrl(path);
		}else{
			oks.setImagePath(path);
		}
		oks.setUrl(tagetUrl);
		oks.setComment(commentText);
		oks.setSite(shareTittle);
		oks.setSiteUrl(tagetUrl);

		// Shows the share panel over this activity.
		oks.show(this);
	}
}
