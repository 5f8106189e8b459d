/*
 * Shows the payment result screen, opened for a result under request code PAY_SUCCESS, with links
 * to the order list and back. Whenever it finishes, it returns PAY_SUCCESS with a finish extra to
 * its caller. When it was started with isWx equal to true, it also broadcasts action_finish with
 * lcx so the listening payment screen closes itself.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.OrderListActivity;
import com.obvovan.yckx.app.AppActivityManager;

public class PayResultActivity extends BaseActivity {

    private LinearLayout mLay_return;
    private ImageView mImg_back;
    private RelativeLayout mLay_title;
    private TextView mCenterTitle;
    private TextView mTv_orderNum;
    private TextView mTv_linkStatus;

    /**
     * Serves both as the request code when launching and as the result code set in finish, which
     * is what the caller's onActivityResult checks.
     */
    public static final int PAY_SUCCESS = 1009;
    private String isWx;

    private String orderType;

    /**
     * isWx is a string flag; only the exact value true makes finish send the close broadcast.
     */
    public static void luanch(BaseActivity activity, String isWx) {
        Intent intent = new Intent();
        intent.putExtra("isWx", isWx);
        intent.setClass(activity, PayResultActivity.class);
        AppActivityManager.getInstance().goFoResultBottom(activity, intent, PAY_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_result);
        isWx = getIntent().getStringExtra("isWx");
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        mLay_title = (RelativeLayout) findViewById(R.id.lay_title);
        mLay_return = (LinearLayout) findViewById(R.id.lay_return);
        mImg_back = (ImageView) findViewById(R.id.img_back);
        mCenterTitle = (TextView) findViewById(R.id.centerTitle);
        mTv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
        mTv_linkStatus = (TextView) findViewById(R.id.tv_linkStatus);

        findViewById(R.id.tv_linkStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.luanch(activity);
            }
        });
        findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public String setTag() {
        return null;
    }

    /**
     * Overridden so that the return button and the default back handling both set the result
     * before the screen closes.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("finish", "finish");
        activity.setResult(PAY_SUCCESS, intent);
        // isWx must be non-null here; it is read from the launching intent in onCreate.
        if (isWx.equals("true")) {
            Intent intent1 = new Intent("action_finish");
            Bundle bundle = new Bundle();
            bundle.putString("lcx", "lcx");
            intent1.putExtras(bundle);
            sendBroadcast(intent1);
        }
        super.finish();
    }
}
