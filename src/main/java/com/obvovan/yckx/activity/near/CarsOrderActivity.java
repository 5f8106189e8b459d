/*
 * Builds and submits an order for a single product: the screen shows the product name, its
 * discount price as the total and the user's masked phone, and lets the user pick a phone, a car
 * and a car location in other screens. Those picks come back through onActivityResult, which fills
 * the text views and keeps the chosen Car; the pay button submits only after both the car and
 * location texts are non-empty. placeOrder sends the request and stores its flag, and the two HTTP
 * callbacks act only when the flag matches, closing the progress dialog and then opening payment
 * or showing the error.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.AddressManagerActivity;
import com.obvovan.yckx.activity.mime.CarManagerActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.AddressResponse;
import com.obvovan.yckx.bean.response.Car;
import com.obvovan.yckx.bean.response.PlaceOrderResponse;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

public class CarsOrderActivity extends BaseActivity
{
		private RelativeLayout mLay_title;
		private LinearLayout mLay_return;
		private TextView mTv_liuyan;
		private TextView mTv_payOK;
		private ImageView mImg_back;
		private TextView mCenterTitle;
		private TextView mTv_phone;
		private RelativeLayout mLay_cars;
		private RelativeLayout mLay_adress;
		/**
		 * Flag returned by UserProtocol.placeOrder, used to tell this screen's order response
		 * apart from other requests in the shared HTTP callbacks.
		 */
		private long placeOrderFlag;
		private ProductResponse productResonse;
		private TextView tv_carMsg;
		private TextView tv_Adress;
		/**
		 * Set only from the car picker's result; placeOrder reads its id.
		 */
		Car car;
		private TextView tv_totalPay;
		/**
		 * Phone sent as reservePhone; starts as the logged-in user's number and is replaced by the
		 * phone picker's result.
		 */
		private String orderPhone;
		private EditText ev_liuyan;
		private TextView tv_productName;
		
        /**
         * Started for a result with request code 101; the product travels as the "productResonse"
         * extra that initData reads.
         */
        public static void luanch(BaseActivity activity,
                				  ProductResponse productResonse) {
                Intent intent = new Intent();
                intent.putExtra("productResonse", productResonse);
                intent.setClass(activity, CarsOrderActivity.class);
                AppActivityManager.getInstance().goFoResult(activity, intent, 101);
        }
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.act_cars_order_activity);
                initUI();
                // initData must run after initUI because it writes into views that initUI looks
                // up.
                initData();
        }

        @Override
        protected void initUI()
        {
        		tv_productName = (TextView) findViewById(R.id.tv_productName);
        		mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
        		mLay_return = (LinearLayout) findViewById(R.id.lay_return);
        		mImg_back = (ImageView) findViewById(R.id.img_back);
        		mCenterTitle = (TextView) findViewById(R.id.centerTitle);
        		mTv_phone = (TextView) findViewById(R.id.tv_phone);
        		mLay_cars = (RelativeLayout) findViewById(R.id.lay_cars);
        		mLay_adress = (RelativeLayout) findViewById(R.id.lay_adress);
        		mTv_liuyan = (TextView) findViewById(R.id.tv_liuyan);
        		mTv_payOK = (TextView) findViewById(R.id.tv_payOK);
        		tv_carMsg = (TextView) findViewById(R.id.tv_carMsg);
        		tv_Adress = (TextView) findViewById(R.id.tv_Adress);
        		tv_totalPay = (TextView) findViewById(R.id.tv_totalPay);
        		ev_liuyan = (EditText) findViewById(R.id.ev_liuyan);
        		
        		mLay_return.setOnClickListener(listener);
        		mTv_payOK.setOnClickListener(listener);
        		findViewById(R.id.lay_phone).setOnClickListener(listener);
        		findViewById(R.id.lay_cars).setOnClickListener(listener);
        		findViewById(R.id.lay_adress).setOnClickListener(listener);
        }
        
        private View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					switch (v.getId()) {
					case R.id.lay_return:
							finish();
							break;
					case R.id.lay_phone://输入手机界面
							InputPhoneActivity.luanch(activity);
							break;
					case R.id.lay_cars://车辆信息
							CarManagerActivity.luanch(activity,true);
							break;
					case R.id.lay_adress://车辆常用位置
							AddressManagerActivity.luanch(activity,true);
							break;
					// Both checks must pass; && stops at the first empty field, so only one toast
					// is shown.
					case R.id.tv_payOK:
							if (checkTv(tv_carMsg, "请选择车辆信息")&&checkTv(tv_Adress, "请选择车辆常用位置")) {
								placeOrder();
							}
							break;
					default:
							break;
					}
			}
		};
		@Override
        protected void initData()
        {
				productResonse = (ProductResponse) getIntent().getSerializableExtra("productResonse");
				tv_productName.setText(productResonse.getName());
				//初始化用户手机号
				orderPhone = SharedPreferenceUtil.getInstance(activity).getUserInfo().getPhone();
				// Masks the middle digits: for 12345678901 the view shows 123****8901. The
				// substrings need at least 11 characters, or substring throws.
				mTv_phone.setText(orderPhone.substring(0,3)+"****"+orderPhone.substring(7,11));
				//初始化订单总价
				tv_totalPay.setText(""+productResonse.getDiscountPrice());
        }

        @Override
        public String setTag()
        {
                return getClass().getSimpleName();
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        		super.onActivityResult(requestCode, resultCode, data);
				// The phone result is accepted whenever data is present, without checking
				// resultCode, unlike the car and address results below.
				if (requestCode == 1024&&data!=null) {
					orderPhone = data.getExtras().getString("phone");
					mTv_phone.setText(orderPhone.substring(0,3)+"****"+orderPhone.substring(7,11));
				}
				if (requestCode == CarManagerActivity.CAR_REQUEST_CODE&&resultCode==RESULT_OK&&data!=null) {
					// car is assigned here in the same step that gives tv_carMsg its text, the
					// plate followed by the brand name.
					car = (Car) data.getExtras().getSerializable("car");
					tv_carMsg.setText(car.getCarPlate()+car.getBrandName());
				}
				if (requestCode == AddressManagerActivity.ADDRESS_REQUEST_NEDD_CODE&&resultCode==RESULT_OK&&data!=null) {
					AddressResponse adress = (AddressResponse) data.getExtras().getSerializable("address");
					tv_Adress.setText(""+adress.getAddress());
				}
		}
        /**
         * 做了非空验证
         * @param tv
         * @param msg
         * @return 
         */
        private boolean checkTv(TextView tv,String msg){
        		// Leading and trailing spaces are trimmed first, so a field of only spaces counts
        		// as empty.
        		String temp =tv.getText().toString().trim();
        		if (StringUtils.isEmpty(temp)) {
					showToast(msg);
					return false;
				}
        		return true;
        }
        
    	/**
    	 * 去下单
    	 */
    	private void placeOrder(){
	    		HashMap<String, Object> map = new HashMap<String, Object>();
	    		map.put("carAddressInfo", tv_Adress.getText().toString().trim());
	    		map.put("companyId", productResonse.getCompanyId());
	    		map.put("productId", productResonse.getId());
	    		// Always orders one unit; the total shown is the discount price of one item.
	    		map.put("productNum", 1);
	    		map.put("reservePhone", orderPhone);
	    		map.put("userCarId", car.getId());
	    		// The message key is sent only when the note is non-empty after trimming.
	    		if (!StringUtils.isEmpty(ev_liuyan.getText().toString().trim())) {
	    			map.put("message", ev_liuyan.getText().toString().trim());
				}
	    		// The dialog stays up until one of the HTTP callbacks below matches placeOrderFlag
	    		// and cancels it.
	    		UIHelper.showProgressDialog(activity, "正在生成订单...");
				placeOrderFlag=UserProtocol.placeOrder(activity, setTag(), map);
    	}
        
        @Override
        public void onHttpError(long flag, VolleyError e,
                        CodeResponse errorResponse)
        {
                super.onHttpError(flag, e, errorResponse);
                if(placeOrderFlag == flag){
						UIHelper.cancleProgressDialog();
						// A null errorResponse is treated as a network failure; a desc of
						// "Unauthorized" sends the user to login instead of showing it.
						if (errorResponse == null) {
								showToast("网络异常");
						} else if (errorResponse.getDesc().equals("Unauthorized")) {//没登陆
								LoginActivity.luanch(activity);
						}else{
							showToast(errorResponse.getDesc());
							
						}
				}
        }
        
         @Override
         public <T> void onHttpSuccess(long flag, String json, T response)
         {
                 super.onHttpSuccess(flag, json, response);
                 if(placeOrderFlag == flag){
						UIHelper.cancleProgressDialog();
						// On a null response the dialog is closed but the screen stays open;
						// otherwise payment gets the product name, discount price and the new
						// order id, and this screen finishes.
						if (response!=null) {
							PlaceOrderResponse msg = (PlaceOrderResponse) response;
							PayHomeActivity.luanch(activity,productResonse.getName(),productResonse.getDiscountPrice(),msg.getOrderId());
							finish();
						}
				}
         }
}
