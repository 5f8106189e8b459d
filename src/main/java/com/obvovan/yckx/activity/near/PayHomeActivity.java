/*
 * Shows an order's name and price and lets the user pay it with Alipay or WeChat Pay. The chosen
 * method is kept in payStle and switched by the two option images. The pay button sends a prepay
 * request through UserProtocol and stores the returned flag, so onHttpSuccess and onHttpError can
 * tell the replies apart. A WeChat reply becomes a PayReq for the WeChat SDK, while an Alipay
 * reply is assembled into an order string and handed to PayTask on a worker thread, whose result
 * comes back through mHandler. Success is reported to the caller as result 101 with a PAY_SUCCESS
 * extra, and an action_finish broadcast carrying lcx closes the screen.
 */
package com.obvovan.yckx.activity.near;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Alipay;
import com.obvovan.yckx.bean.response.PayResult;
import com.obvovan.yckx.config.PayStyle;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHomeActivity extends BaseActivity {

    private LinearLayout mLay_return;
    private ImageView mImg_back;
    private RelativeLayout mLay_title;
    private TextView mCenterTitle;
    private TextView mTv_orderName;
    private TextView mTv_orderPrice;
    private ImageView cb_alipay;
    private ImageView cb_wx;
    private TextView tv_payOK;
    /**
     * Holds the selected payment method as the string form of a PayStyle constant; it starts as
     * Alipay, so pressing pay without touching either option pays with Alipay.
     */
    private String payStle = PayStyle.alipy.toString();
    /**
     * Request flags returned by UserProtocol for the latest prepay calls; both start at 0 and are
     * compared with the flag given to the HTTP callbacks to route each reply.
     */
    private long wxPrePayFlag;
    private long alipayFlag;
    /**
     * The what code that marks the message carrying the Alipay SDK result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set to null once the receiver has unregistered itself, so onDestroy can tell whether it is
     * still registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Opens the payment screen for a result with request code 101, passing the product name, total
     * price and order id that initData and the prepay calls read back.
     */
    public static void luanch(BaseActivity activity, String productName, double totalPrice, String orderId) {
        Intent intent = new Intent();
        intent.putExtra("productName", productName);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("orderId", orderId);
        intent.setClass(activity, PayHomeActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, 101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_home);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish");
        registerReceiver(myBroadcastReceiver, filter);
        initUI();
    }

    @Override
    protected void initUI() {
        mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
        mLay_return = (LinearLayout) findViewById(R.id.lay_return);
        mImg_back = (ImageView) findViewById(R.id.img_back);
        mCenterTitle = (TextView) findViewById(R.id.centerTitle);
        mTv_orderName = (TextView) findViewById(R.id.tv_orderName);
        mTv_orderPrice = (TextView) findViewById(R.id.tv_orderPrice);
        cb_alipay = (ImageView) findViewById(R.id.cb_alipay);
        cb_wx = (ImageView) findViewById(R.id.cb_wx);

        tv_payOK = (TextView) findViewById(R.id.tv_payOK);
        mLay_return.setOnClickListener(listener);
        cb_wx.setOnClickListener(listener);
        cb_alipay.setOnClickListener(listener);
        tv_payOK.setOnClickListener(listener);
        // Started with a non-empty wx extra, the screen skips showing the order and at once
        // reports success to its caller with result 101 and a PAY_SUCCESS extra.
        if (StringUtils.isEmpty(getIntent().getStringExtra("wx"))) {
            initData();
        } else {
            Intent intent = new Intent();
            intent.putExtra("PAY_SUCCESS", "PAY_SUCCESS");
            activity.setResult(101, intent);
            finish();
        }
    }

    @Override
    protected void initData() {
        String productName = getIntent().getStringExtra("productName");
        // A missing price extra shows as 0.0; the double is printed with Java's default
        // formatting, so 12 appears as 12.0 and 12.5 as 12.5.
        double totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        mCenterTitle.setText("订单支付");
        mTv_orderName.setText(productName);
        mTv_orderPrice.setText(totalPrice + "");
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_payOK:
                    // Only one branch runs, because payStle holds exactly one of the two method
                    // strings at a time.
                    if (payStle.equals(PayStyle.wx.toString())) {
                        showToast("正在起调微信支付...", 3000);
                        wxPrePay();
                    }
                    if (payStle.equals(PayStyle.alipy.toString())) {
                        alipayPre();
                    }
                    break;
                case R.id.cb_alipay:
                    // Choosing the method already selected does nothing; otherwise the stored
                    // method and both icons switch together so they stay in step.
                    if (!payStle.equals(PayStyle.alipy.toString())) {
                        payStle = PayStyle.alipy.toString();
                        cb_alipay.setBackgroundResource(R.drawable.icon_pay_select);
                        cb_wx.setBackgroundResource(R.drawable.icon_pay_def);
                    }
                    break;
                case R.id.cb_wx:
                    if (!payStle.equals(PayStyle.wx.toString())) {
                        payStle = PayStyle.wx.toString();
                        cb_alipay.setBackgroundResource(R.drawable.icon_pay_def);
                        cb_wx.setBackgroundResource(R.drawable.icon_pay_select);
                    }
                    break;
            }
        }
    };

    /**
     * 微信支付的预下单,按订单号请求
     */
    private void wxPrePay() {
        // The order id comes from the launching intent; the new flag replaces any earlier one, so
        // a reply to an older request is no longer matched.
        String orderId = getIntent().getStringExtra("orderId");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        wxPrePayFlag = UserProtocol.wxPrepay(activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Only WeChat prepay failures are handled here, and Alipay failures go only to the base
        // class. An Unauthorized description opens the login screen, any other description is
        // shown as is, and a null error body is reported as a network problem.
        if (wxPrePayFlag == flag) {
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

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Every field is read from the raw JSON reply; a missing key throws JSONException, which
        // is only printed, so no payment request is sent.
        if (wxPrePayFlag == flag) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String packageValue = jsonObject.getString("package");
                String appid = jsonObject.getString("appid");
                String sign = jsonObject.getString("sign");
                String partnerid = jsonObject.getString("partnerid");
                String prepayid = jsonObject.getString("prepayid");
                String noncestr = jsonObject.getString("noncestr");
                String timestamp = jsonObject.getString("timestamp");

                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
                // 将该app注册到微信
                msgApi.registerApp("YOUR_WX_APP_ID");

                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");// 预支付交易会话ID
                // The package value is the fixed Sign=WXPay string, not the package field read
                // above.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");// 时间戳
                request.sign = jsonObject.getString("sign");// 签名
                msgApi.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The protocol layer has already parsed this reply into an Alipay object; its signature is
        // URL-encoded as UTF-8 before it goes into the order string.
        if (alipayFlag == flag) {
            Alipay alip = (Alipay) response;
            try {
                String sign = URLEncoder.encode(alip.getSign(), "UTF-8");
                String aliPrePayOrderInfos = alip.getSignContent();

                // An empty order content or signature leaves nothing to pay, so the user is told
                // the prepay failed.
                if (!aliPrePayOrderInfos.equals("") && !sign.equals("")) {
                    // Example: content a=1&b=2 and encoded sign xyz give
                    // a=1&b=2&sign="xyz"&sign_type="RSA".
                    String payInfo = aliPrePayOrderInfos + "&sign=\"" + sign + "\"&" + getSignType();
                    Log.d("yckx", payInfo);
                    payAlipaySDK(payInfo);
                } else {
                    showToast("预支付失败！！！");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用支付宝支付SDK
     *
     * @param payInfo
     */
    private void payAlipaySDK(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // raw result string to mHandler instead of touching the UI.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                final PayTask alipay = new PayTask(PayHomeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        // Appended after the signature to name RSA as the signature type of the order string.
        return "sign_type=\"RSA\"";
    }

    /**
     * Created during construction on the main thread, so it uses that thread's looper and can show
     * toasts and start activities from the worker's message.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Opens the result screen with isWx set to alipay; its return is handled
                        // in onActivityResult under request code PAY_SUCCESS.
                        PayResultActivity.luanch(activity, "alipay");
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (resultStatus.equals("8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requests the signed Alipay order for this order id; the reply reaches onHttpSuccess and is
     * matched by alipayFlag.
     */
    private void alipayPre() {
        String orderId = getIntent().getStringExtra("orderId");
        alipayFlag = UserProtocol.alipaProduct(activity, setTag(), orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result screen comes back with data, success is passed on to this screen's own
        // caller as result 101, the same as the wx-extra path in initUI.
        if (requestCode == PayResultActivity.PAY_SUCCESS && data != null) {
            Intent intent = new Intent();
            intent.putExtra("PAY_SUCCESS", "PAY_SUCCESS");
            activity.setResult(101, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left by back or the return button, the receiver is still registered.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("lcx").equals("lcx")) {
                // The receiver unregisters itself and clears the field before finishing, so
                // onDestroy skips a second unregister.
                unregisterReceiver(myBroadcastReceiver);
                myBroadcastReceiver = null;
                activity.finish();
            }
        }
    }
}
