/*
 * Collects a redemption code typed by the user, sends it to the server and reports the outcome
 * back to the screen that opened it. The opener starts it for a result through luanch. Tapping
 * save runs checkEv, then veriyCode posts the code and stores the returned request flag. The HTTP
 * callbacks compare each incoming flag with that stored flag, so only replies to this request
 * raise toasts. A success sets a result carrying "update" and closes the screen.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;

import java.util.HashMap;

public class VerificationActivity extends BaseActivity {

    /**
     * Serves both as the request code when launching and as the result code passed to setResult on
     * success.
     */
    public static final int VERY_RESULT = 1112;

    private EditText tv_input;
    /**
     * Flag of the pending verification request; only callbacks whose flag equals it are handled
     * here.
     */
    private long verityFlag;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_save:
                    // The request goes out only when checkEv passes; otherwise checkEv has already
                    // shown a prompt.
                    if (checkEv()) {
                        veriyCode();
                    }
                    break;
            }
        }
    };

    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, VerificationActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, VERY_RESULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verification);
        initUI();
    }

    @Override
    protected void initUI() {
        tv_input = (EditText) findViewById(R.id.tv_input);
        findViewById(R.id.lay_return).setOnClickListener(listener);
        findViewById(R.id.tv_save).setOnClickListener(listener);
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    private void veriyCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("verificationCode", tv_input.getText().toString().trim());
        // Overwritten on each submit, so after two quick taps only the later request's reply is
        // acted on.
        verityFlag = UserProtocol.verityCode(activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        if (verityFlag == flag) {
            // A null errorResponse is treated as a network failure; otherwise the server's
            // description is shown.
            if (null == errorResponse) {
                showToast("网络异常，请检查网络");
            } else {
                showToast("" + errorResponse.getDesc());
            }
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (verityFlag == flag) {
            showToast("核销成功");
            Intent intent = new Intent();
            // The "update" extra is the string "true" here, not a boolean.
            intent.putExtra("update", "true");
            activity.setResult(VERY_RESULT, intent);
            finish();
        }
    }

    /**
     * Returns false and shows a prompt when the input is empty after trimming, so whitespace-only
     * input is checked as an empty string.
     */
    private boolean checkEv() {
        String code = tv_input.getText().toString().trim();
        boolean flag = true;
        if (StringUtils.isEmpty(code)) {
            showToast("请输入核销码");
            flag = false;
        }
        return flag;
    }
}
