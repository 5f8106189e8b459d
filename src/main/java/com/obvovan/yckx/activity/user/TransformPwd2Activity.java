/*
 * Password-reset screen that shows the phone number passed in the intent, lets the user ask for an
 * SMS code again, and submits the code with a new password. Opening the screen starts a 30-second
 * countdown that keeps the resend button unclickable, and each resend tap requests a code and
 * restarts that countdown. Each UserProtocol call returns a flag that is kept in a field, and
 * onHttpSuccess and onHttpError compare the incoming flag against these to tell which request
 * finished. A successful reset hands the phone back to the caller as the result and closes the
 * screen.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimerUtil;
import com.obvovan.yckx.util.UIHelper;

public class TransformPwd2Activity extends BaseActivity {

    private EditText et_applycode;
    private EditText et_password;
    private TextView tv_apply_txt;
    private TextView tv_phone;
    private TextView tv_applycode_time;

    /**
     * Request ids returned by UserProtocol, used to match responses to the request that caused
     * them; both stay 0 until their first request.
     */
    private long applyCodeFlag;
    private long transformFlag;
    String phone;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Resend sends a new code request and restarts the countdown, which disables the
                // button again until the timer finishes.
                case R.id.tv_apply_txt:
                    getApplyCode();
                    setTimer();
                    break;
                case R.id.tv_register:

                    // The && short-circuits, so only the first empty field gets a toast and the
                    // request is sent only when both fields have text.
                    if (checkEt(et_applycode, "验证码") && checkEt(et_password, "新密码")) {
                        transform();
                    }
                    break;
            }
        }
    };

    /**
     * Started for result with request code 2001; on success the caller gets RESULT_OK with the
     * same phone in the "phone" extra.
     */
    public static void luanch(BaseActivity activity, String phone) {
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.setClass(activity, TransformPwd2Activity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, 2001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgetpassword);
        initUI();
    }

    @Override
    protected void initUI() {
        UIHelper.initTopTitle(activity, findViewById(R.id.lay_title), "忘记密码", false, true, null);

        tv_apply_txt = (TextView) findViewById(R.id.tv_apply_txt);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_applycode_time = (TextView) findViewById(R.id.tv_applycode_time);
        et_applycode = (EditText) findViewById(R.id.et_applycode);
        et_password = (EditText) findViewById(R.id.et_password);

        phone = getIntent().getStringExtra("phone");
        tv_phone.setText(phone);


        findViewById(R.id.tv_register).setOnClickListener(listener);
        tv_apply_txt.setOnClickListener(listener);
        // Resend starts disabled; only the timer's finish callback makes it clickable.
        tv_apply_txt.setClickable(false);

        tv_applycode_time = (TextView) findViewById(R.id.tv_applycode_time);


        // The countdown starts on open without a code request from this screen, so the first code
        // must be requested before this screen is reached.
        setTimer();
    }

    @Override
    protected void initData() {
    }

    @Override
    public String setTag() {
        return TransformPwd2Activity.class.getSimpleName();
    }

    /**
     * Builds a fresh TimerUtil for 30 ticks: each tick shows the remaining value in both labels
     * and keeps resend disabled, and the finish callback switches the labels to a resend prompt
     * and enables the button.
     */
    private void setTimer() {
        TimerUtil instance = new TimerUtil() {
            public void donInFinishTime(int endValue) {
                tv_applycode_time.setText("您是否没有收到短信?");
                tv_apply_txt.setText("重新发送");
                tv_apply_txt.setClickable(true);
            }

            public void doInRunTime(int curValue) {

                tv_applycode_time.setText(curValue + "秒内短信会到达您的手机");
                tv_apply_txt.setText(curValue + "s");
                tv_apply_txt.setClickable(false);

            }
        };

        instance.setTime(30);
        instance.startRunning();
    }


    /**
     * 获取验证码
     */
    void getApplyCode() {
        applyCodeFlag = UserProtocol.phoneCaptcha(activity, setTag(), phone);
    }

    /**
     * 提交
     */
    void transform() {
        // Both inputs are trimmed before sending; the progress dialog opened here is closed only
        // by the transformFlag branches of the success and error callbacks.
        transformFlag = UserProtocol.findPwd(activity, setTag(), phone, et_applycode.getText().toString().trim(), et_password.getText().toString().trim());
        UIHelper.showProgressDialog(activity, "修改密码中");
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == transformFlag) {
            showToast("修改密码成功");
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            // The phone goes back to the caller so it can be reused after the reset.
            setResult(RESULT_OK, intent);

            finish();
            UIHelper.cancleProgressDialog();
        }
        if (flag == applyCodeFlag) {
            showToast("验证码已发送，请稍后");
        }
    }

    @Override
    public void onHttpError(long flag, VolleyError error, CodeResponse errorResponse) {
        super.onHttpError(flag, error, errorResponse);
        if (flag == transformFlag) {
            // errorResponse can be null, in which case no message is shown, but the dialog is
            // still cancelled so the screen does not stay blocked.
            if (errorResponse != null) {
                showToast(errorResponse.getDesc());
            }
            UIHelper.cancleProgressDialog();
        }
        if (flag == applyCodeFlag) {
            showToast("验证码发送失败，请重试");
        }
    }

    /**
     * Checks the raw text without trimming, so input made only of spaces passes here and is sent
     * as an empty string after the trim in transform.
     */
    boolean checkEt(EditText et, String msg) {
        String s = et.getText().toString();
        if (StringUtils.isEmpty(s)) {
            showToast("请输入" + msg);
            return false;
        }
        return true;
    }


}
