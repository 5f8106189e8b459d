/*
 * Final status screen of the company application. Closing it through the return button or any
 * other finish call always sets the FINISH_CODE result with "register" = "success", which
 * CompanyApplyActivity2 receives and then finishes itself as well.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.CompanyApplyResponse;

public class CompanyApplyActivity3 extends BaseActivity {
    private ImageView img_applyStatus;
    private LinearLayout lay_applyStatus0;

    CompanyApplyResponse apply = new CompanyApplyResponse();

    /**
     * Started for result with FINISH_CODE through goFoResultBottom, so the result set in finish
     * returns to step two.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyApplyActivity3.class);
        AppActivityManager.getInstance().goFoResultBottom(activity, intent,CompanyApplyActivity.FINISH_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_apply3);
        initUI();
    }

    @Override
    protected void initUI() {
        img_applyStatus = (ImageView) findViewById(R.id.img_applyStatus);
        lay_applyStatus0 = (LinearLayout) findViewById(R.id.lay_applyStatus0);

        findViewById(R.id.lay_return).setOnClickListener(listener);

    }

    @Override
    protected void initData() {
    }

    /**
     * The result is set before super.finish so it is delivered. Because it is always "success",
     * reaching this screen counts as a completed application for the screens below it.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("register", "success");
        activity.setResult(CompanyApplyActivity.FINISH_CODE,intent);
        super.finish();
    }

    @Override
    public String setTag() {
        return null;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };
}
