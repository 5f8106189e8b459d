/*
 * Account-security menu: a back button closes the screen, and two entries open the phone-change
 * and password-change flows. initUI binds all three views to this activity as their click
 * listener, and onClick routes each tap by view id.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Starts this screen through AppActivityManager with no extras.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountSecurityActivity.class);
        AppActivityManager.getInstance().goTo(activity, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_security);
        initUI();
    }

    @Override
    protected void initUI() {
        findViewById(R.id.leftButton).setOnClickListener(this);
        findViewById(R.id.tv_account_phone).setOnClickListener(this);
        findViewById(R.id.tv_account_pw).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return AccountSecurityActivity.class.getSimpleName();
    }

    /**
     * Ids other than the three bound in initUI fall through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.tv_account_phone:
                ModidyPhone2Activity.luanch(activity);
                break;
            case R.id.tv_account_pw:
                ModidyPw1Activity.luanch(activity);
                break;
            default:
                break;
        }
    }
}
