/*
 * Shows the order confirmation for one product and places the order. The product comes from the
 * intent, the shop from JSON cached in shared preferences, and the phone from the user's profile.
 * The plus and minus buttons change orderNumber, which starts at 1, and setView recomputes the
 * total from unitPrice. Confirming sends placeOrder, and the HTTP callbacks act only on the
 * matching flag. On success the order opens PayHomeActivity and this screen finishes.
 * onActivityResult takes a new phone from InputPhoneActivity and passes a payment-success result
 * back to this screen's caller.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.PlaceOrderResponse;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;

public class GeneralOrderActivity extends BaseActivity {

	private RelativeLayout mLay_title;// 标题栏
	private LinearLayout mLay_return;// 返回按钮布局
	private ImageView mImg_back;// 返回按钮
	private TextView mCenterTitle;// 页面标题
	private CircleImageView mImg_business;
	private TextView mTv_productName;
	private TextView mTv_money;
	private TextView mTv_businessName;
	private TextView mTv_count;
	private ImageView mImg_jian;
	private TextView mTv_productsNum;
	private ImageView mImg_add;
	private TextView mTv_rmb;
	private TextView mTv_phone;
	private TextView mTv_need;
	private TextView mTv_needMoney;
	private TextView tv_orderOK;

	// //// 数据 ////
	private ProductResponse productRespnse;
	private CompanyDetailResponse companDetail;
	private int orderNumber = 1;// 订单数
	private long placeOrderFlag;// 下单标识
	private double unitPrice = 0.0;// 单个商品的价钱
	private String orderPhone;// 收货电话
	
	
	/**
	 * Opened with request code 101, and the product travels as a serializable extra under
	 * "product", which initData reads back.
	 */
	public static void luanch(BaseActivity activity,ProductResponse productRespnse) {
		Intent intent = new Intent();
		intent.setClass(activity, GeneralOrderActivity.class);
		intent.putExtra("product", productRespnse);
		AppActivityManager.getInstance().goFoResult(activity, intent, 101);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_general_order);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), "确认订单", false,
				true, null);
		mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
		mLay_return = (LinearLayout) findViewById(R.id.lay_return);
		mImg_back = (ImageView) findViewById(R.id.img_back);
		mCenterTitle = (TextView) findViewById(R.id.centerTitle);
		mImg_business = (CircleImageView) findViewById(R.id.img_business);
		mTv_productName = (TextView) findViewById(R.id.tv_productName);
		mTv_money = (TextView) findViewById(R.id.tv_money);
		mTv_businessName = (TextView) findViewById(R.id.tv_businessName);
		mTv_count = (TextView) findViewById(R.id.tv_count);
		mImg_jian = (ImageView) findViewById(R.id.img_jian);
		mTv_productsNum = (TextView) findViewById(R.id.tv_productsNum);
		mImg_add = (ImageView) findViewById(R.id.img_add);
		mTv_rmb = (TextView) findViewById(R.id.tv_rmb);
		mTv_phone = (TextView) findViewById(R.id.tv_phone);
		mTv_need = (TextView) findViewById(R.id.tv_need);
		mTv_needMoney = (TextView) findViewById(R.id.tv_needMoney);
		tv_orderOK = (TextView) findViewById(R.id.tv_orderOK);
		mLay_return.setOnClickListener(listener);
		mImg_jian.setOnClickListener(listener);
		mImg_add.setOnClickListener(listener);
		tv_orderOK.setOnClickListener(listener);
		findViewById(R.id.lay_phone).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		productRespnse = (ProductResponse) getIntent()
				.getSerializableExtra("product");
		// Shop details are not passed in the intent; they are parsed from whatever JSON is stored
		// under "LBSSearchResponse", and the shop id sent with the order comes from here.
		companDetail = new Gson().fromJson(SharedPreferenceUtil.getInstance(
				activity).getString("LBSSearchResponse"),
				CompanyDetailResponse.class);
		mImg_business = (CircleImageView) findViewById(R.id.img_business);
		if (!StringUtils.isEmpty(companDetail.getLogoImgPath())) {
			UIHelper.imageNet(activity, companDetail.getLogoImgPath(),
					mImg_business, false, R.drawable.test_user);
		}
		mTv_productName = (TextView) findViewById(R.id.tv_productName);
		mTv_productName.setText(productRespnse.getName());
		mTv_businessName = (TextView) findViewById(R.id.tv_businessName);
		mTv_businessName.setText(companDetail.getName());
		// unitPrice is the product's discount price, and every total on this screen and in the
		// payment hand-off is built from it.
		unitPrice = productRespnse.getDiscountPrice();
		orderPhone = SharedPreferenceUtil.getInstance(activity).getUserInfo()
				.getPhone();
		mTv_money.setText(""+unitPrice);
		// Masks the middle of the number, e.g. "12345678901" shows as "123****8901"; this needs at
		// least 11 characters.
		mTv_phone.setText(orderPhone.substring(0,3)+"****"+orderPhone.substring(7, 11));
		setView();
	}

	/**
	 * 赋值
	 */
	private void setView() {
		// Both total fields show the same value, e.g. 12.5 * 3 gives "37.5"; decimal arithmetic
		// keeps 19.9 * 3 at "59.7".
		String total = "" + BigDecimal.valueOf(unitPrice).multiply(new BigDecimal(orderNumber));
		mTv_rmb.setText(total);
		mTv_needMoney.setText(total);
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	/**
	 * 加
	 */
	private void add() {
		// The count is read back from the displayed text, so the TextView holds the current
		// quantity and orderNumber is refreshed from it before each change.
		orderNumber = Integer.parseInt(mTv_productsNum.getText().toString()
				.trim());
		orderNumber++;
		mTv_productsNum.setText(orderNumber + "");
		setView();
	}

	/**
	 * 减
	 */
	private void reduce() {
		orderNumber = Integer.parseInt(mTv_productsNum.getText().toString()
				.trim());
		// Enforces a minimum of one: at 1 the count stays and a toast is shown, while setView runs
		// in both branches.
		if (orderNumber <= 1) {
			showToast("亲，起码要订一单哦");
		} else {
			orderNumber--;
			mTv_productsNum.setText(orderNumber + "");
		}
		setView();
	}

	/**
	 * 下单
	 */
	private void placeOrder() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyId", companDetail.getId());
		params.put("productId", productRespnse.getId());
		// The request carries only the ids, the count and the phone; no price is sent from this
		// screen.
		params.put("productNum", orderNumber);
		params.put("reservePhone", orderPhone);
		UIHelper.showProgressDialog(activity, "正在生成订单...");
		// The returned flag identifies this request, and both HTTP callbacks compare against it so
		// that responses to other requests are ignored here.
		placeOrderFlag = UserProtocol.placeOrder(activity, setTag(), params);
	}

	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 总标题栏
			case R.id.lay_return:// 返回按钮
				finish();
				break;
			case R.id.img_jian:// 减
				reduce();
				break;
			case R.id.lay_phone:// 手机号布局
				// Opened with request code 1024; the chosen number comes back through
				// onActivityResult.
				InputPhoneActivity.luanch(activity);
				break;
			case R.id.img_add:// 加
				add();
				break;
			case R.id.tv_orderOK:// 订单确定
				// orderPhone holds either the profile phone or the number returned by
				// InputPhoneActivity.
				if(StringUtils.isEmpty(orderPhone)){
					showToast("请输入收货手机号");
				}else{
					placeOrder();
				}
				break;
			}
		}

	};

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// super runs first for every response, and this screen reacts only to the order request.
		if (placeOrderFlag == flag) {
			UIHelper.cancleProgressDialog();
			if (errorResponse == null) {
				showToast("网络异常");
				return;
			}
			// An "Unauthorized" description opens the login screen; the dialog is closed but this
			// screen stays open beneath it.
			if (errorResponse.getDesc().equals("Unauthorized")) {// token失效，重新登录
				LoginActivity.luanch(activity);
			} else {
				showToast(errorResponse.getDesc() + "");
				return;
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (placeOrderFlag == flag) {
			UIHelper.cancleProgressDialog();
			// With a null response the dialog closes and the user stays on this screen.
			if (null != response) {
				PlaceOrderResponse msg = (PlaceOrderResponse) response;
				// The total is computed the same way as in setView, e.g. 19.9 × 3 passes 59.7, and
				// finishing afterwards means going back from payment skips this screen.
				PayHomeActivity.luanch(activity, productRespnse.getName(),
						BigDecimal.valueOf(unitPrice).multiply(new BigDecimal(orderNumber)).doubleValue(), msg.getOrderId());
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// InputPhoneActivity returns with result code 1024 and a "phone" extra, but only the
		// request code and a non-null intent are checked here.
		if (requestCode == 1024 && data != null) {
			orderPhone = data.getExtras().getString("phone");
			mTv_phone.setText(orderPhone.substring(0,3)+"****"+orderPhone.substring(7, 11));
		}
		// This checks the result code, whatever the request code; a "PAY_SUCCESS" extra is
		// forwarded to this screen's caller with the same code 101 before this screen closes, so
		// the success travels back up the chain.
		if (resultCode == 101&&data!=null) {// 支付成功
			if(data.getExtras().getString("PAY_SUCCESS").equals("PAY_SUCCESS")){
				Intent intent = new Intent();
				intent.putExtra("PAY_SUCCESS", "PAY_SUCCESS");
				activity.setResult(101, intent);
				finish();
			}
		}
	}
}
