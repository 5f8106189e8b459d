/*
 * Single-field screen for entering a job title. Confirm returns the trimmed text under the "job"
 * extra with result code 4, empty input shows a toast, and the left button closes without a
 * result.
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

public class JobPositionActivity extends BaseActivity {

    /**
     * Serves as both request code and result code, the pair EditUserActivity checks before it
     * reads "job".
     */
    public static final int RequestCode = 4;

    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NickNameActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, JobPositionActivity.class, RequestCode);
    }

    private EditText ev_job;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_job_position);
        initUI();
    }

    @Override
    protected void initUI() {
        ev_job = (EditText) findViewById(R.id.ev_jobPositon);
        findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast; the screen
                // stays open so the user can retry.
                if (!StringUtils.isEmpty(ev_job.getText().toString().trim())) {
                    Intent intent = new Intent(activity, EditUserActivity.class);
                    intent.putExtra("job", ev_job.getText().toString().trim());
                    activity.setResult(RequestCode, intent);
                    activity.finish();
                } else {
                    showToast("职位不能为空");
                }
            }
        });
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller's job label stays unchanged and its
                // update flag is not set.
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return JobPositionActivity.class.getSimpleName();
    }
}
