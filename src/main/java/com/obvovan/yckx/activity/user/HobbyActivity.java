/*
 * Single-field screen for entering a hobby. Confirm sends the trimmed text back to the caller
 * under the "hobby" extra; an empty entry shows a toast and keeps the screen open.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

public class HobbyActivity extends BaseActivity {

    /**
     * Opened for a result under RequestCode; EditUserActivity expects the answer with that same
     * number as both request code and result code.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NickNameActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, HobbyActivity.class, RequestCode);
    }

    private EditText ev_hobby;
    /**
     * Used both as the request code and, in setResult, as the result code.
     */
    public static final int RequestCode=6;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hobby);
        initUI();
    }

    @Override
    protected void initUI() {
        ev_hobby = (EditText) findViewById(R.id.ev_hobby);
        findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty.
                if (!StringUtils.isEmpty(ev_hobby.getText().toString().trim())) {
                    Intent intent = new Intent(activity, EditUserActivity.class);
                    intent.putExtra("hobby", ev_hobby.getText().toString().trim());
                    activity.setResult(RequestCode, intent);
                    activity.finish();
                } else {
                    showToast("爱好不能为空");
                }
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
}
