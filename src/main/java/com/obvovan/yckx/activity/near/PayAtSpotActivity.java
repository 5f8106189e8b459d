/*
 * Lets the user pay a shop in person: the amount typed in is multiplied by the shop's discount as
 * the user types, and confirming sends that discounted amount in hundredths as a pre-pay request.
 * Shop data arrives either as a full CompanyDetailResponse extra or as an id and discount, from
 * which initData builds a minimal record. A successful response opens PayHomeActivity with the
 * returned order. Error responses show their description, except "Unauthorized", and a null error
 * response shows a network toast.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.OrderBean;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;

import java.text.NumberFormat;
import java.util.HashMap;

/**
 * 当面折扣付款页面
 * 
 */
public class PayAtSpotActivity extends BaseActivity {

	private RelativeLayout mLay_title;// 标题栏
	private LinearLayout mLay_return;// 返回按钮布局
	private ImageView mImg_back;// 返回按钮
	private TextView mCenterTitle;// 页面标题
	private TextView mTv_static;
	private TextView mTv_sale;
	private TextView mTv_payOK;
	private ImageView mImg_sale_logo;
	private TextView mTv_saleTittle;
	private TextView mTv_sale_content;
	private TextView mTv_sale_entrance;
	private EditText ev_price;
	private TextView tv_discountPrice;

	// ///数据////
	private CompanyDetailResponse companDetial;
	private long prePayFlag;

	/**
	 * initData reads the "CompanyDetailResponse" extra, or else the shop's id and discount given to
	 * the other luanch.
	 */
	public static void luanch(BaseActivity activity,
			CompanyDetailResponse companDetial) {
		Intent intent = new Intent();
		intent.putExtra("CompanyDetailResponse", companDetial);
		intent.setClass(activity, PayAtSpotActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	/**
	 * Carries only the shop id and discount, and initData fills in the remaining shop fields
	 * itself.
	 */
	public static void luanch(BaseActivity activity, String companyId,double payDiscount) {
		Intent intent = new Intent();
		intent.putExtra("companyId", companyId);
		intent.putExtra("payDiscount", payDiscount);
		intent.setClass(activity, PayAtSpotActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_at_spot);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
		mLay_return = (LinearLayout) findViewById(R.id.lay_return);
		mImg_back = (ImageView) findViewById(R.id.img_back);
		mCenterTitle = (TextView) findViewById(R.id.centerTitle);
		mTv_static = (TextView) findViewById(R.id.tv_static);
		mTv_sale = (TextView) findViewById(R.id.tv_sale);
		mTv_payOK = (TextView) findViewById(R.id.tv_payOK);
		mImg_sale_logo = (ImageView) findViewById(R.id.img_sale_logo);
		mTv_saleTittle = (TextView) findViewById(R.id.tv_saleTittle);
		mTv_sale_content = (TextView) findViewById(R.id.tv_sale_content);
		mTv_sale_entrance = (TextView) findViewById(R.id.tv_sale_entrance);
		ev_price = (EditText) findViewById(R.id.ev_price);
		tv_discountPrice = (TextView) findViewById(R.id.tv_discountPrice);
		ev_price.addTextChangedListener(textWatcher);
		mLay_return.setOnClickListener(listener);
		mTv_payOK.setOnClickListener(listener);
		mTv_sale_entrance.setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		companDetial = (CompanyDetailResponse) getIntent()
				.getSerializableExtra("CompanyDetailResponse");
		// Used only when no full shop object was passed: the name is empty, so the payment title
		// becomes just the product name, and openCurrentPay is set so the discount label and the
		// live price are enabled. The default discount of 1 leaves the amount unchanged.
		if (companDetial == null && getIntent().hasExtra("companyId")) {
			companDetial = new CompanyDetailResponse();
			companDetial.setId(getIntent().getStringExtra("companyId"));
			companDetial.setName("");
			companDetial.setOpenCurrentPay("1");
			companDetial.setOpenCurrentPayDiscount(getIntent().getDoubleExtra("payDiscount", 1));
		}
		// Shows the discount in tenths, e.g. 0.8 × 10.0 is displayed as "全单8.0折".
		if (companDetial != null && companDetial.getOpenCurrentPay() != null) {
			TextView tv_sale = (TextView) findViewById(R.id.tv_sale);
			tv_sale.setText("全单"
					+ companDetial.getOpenCurrentPayDiscount()
					* 10.0 + "折");
		}
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}
	
	/**
	 * 到店支付
	 */
	private void prePay() {
		NumberFormat ddf1 = NumberFormat.getNumberInstance();
		ddf1.setMaximumFractionDigits(2);
		// No grouping: 1000 goes out as "100000", not "100,000".
		ddf1.setGroupingUsed(false);
		HashMap<String, Object> params = new HashMap<>();
		// The discounted price text filled in by textWatcher is parsed here, not the raw input, so
		// the amount sent already has the discount applied.
		double price = Double.parseDouble(tv_discountPrice.getText().toString()
				.trim());
		params.put("companyId", companDetial.getId());
		// The amount is sent in hundredths, e.g. 12.5 becomes "1250"; with productNum fixed at 1
		// the order price and the total are the same.
		params.put("orderPrice", ddf1.format(price * 100));
		params.put("orderPriceTotal", ddf1.format(price * 100));
		params.put("productNum", 1);
		prePayFlag = UserProtocol.prePayOnSpot(activity, setTag(), params);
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
			case R.id.tv_payOK:// 价格输入完毕
				// Blocks an empty field and an amount starting with "." before prePay parses the
				// discounted price.
				if (StringUtils.isEmpty(ev_price.getText().toString().trim())) {
					showToast("请输入金额");
				} else if (ev_price.getText().toString().trim()
						.substring(0, 1).equals(".")) {
					showToast("请输入正确的金额");
				} else {
					prePay();
				}
				break;
			case R.id.tv_sale_entrance:// 商家优惠入口
				PayAtSpot2Activity.luanch(activity);
				break;
			default:
				break;
			}
		}
	};

	/** 输入栏监听 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Recomputes only while a discount is active and the text does not start with ".";
			// e.g. 100 with a discount of 0.8 shows "80".
			if (companDetial != null
					&& companDetial.getOpenCurrentPay() != null) {
				if ((!ev_price.getText().toString().trim().equals(""))
						&& !ev_price.getText().toString().trim().substring(0, 1)
								.equals(".")) {
					double price = (Double.parseDouble(ev_price.getText()
							.toString().trim()) * companDetial
							.getOpenCurrentPayDiscount());
					NumberFormat ddf1 = NumberFormat.getNumberInstance();
					ddf1.setMaximumFractionDigits(2);
					// No grouping, as prePay parses this text back: 1000 shows as "1000".
					ddf1.setGroupingUsed(false);
					tv_discountPrice.setText(ddf1.format(price) + "");
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Unlike GeneralOrderActivity there is no flag check, so this runs for any failed request
		// from this screen.
		if( errorResponse == null){
			showToast("网络异常");
			return;
		}
		if (!errorResponse.getDesc().equals("Unauthorized")) {
			showToast(errorResponse.getDesc());
		}		
	}
	
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// The response is cast to OrderBean, and the title is the shop name followed by the
		// product name; this screen stays open beneath the payment page.
		if (prePayFlag == flag) {
			OrderBean order = (OrderBean) response;
			PayHomeActivity.luanch(activity,companDetial.getName()+order.getProductName(),order.getOrderPrice(),order.getOrderId()+"");
		}
	}

}
