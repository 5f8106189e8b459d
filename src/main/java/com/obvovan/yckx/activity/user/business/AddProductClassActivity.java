/*
 * Form for saving a product category name. Save checks that the name is not empty, then sends it
 * through UserProtocol.addCates, adding the "cateId" extra as "id" when the caller supplied one.
 * Responses are matched by the stored request flag: on success the screen returns an "update"
 * extra with result code 1024 and closes. On error, a missing response shows a network message, an
 * "Unauthorized" description opens the login screen, and any other error shows a failure toast.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;

import java.util.HashMap;

public class AddProductClassActivity extends BaseActivity {

    private long addClassFlag;
    private EditText ev_class;

    /**
     * Started for result with request code 1024; cateId may be null or empty, in which case no id
     * is sent.
     */
    public static void luanch(BaseActivity activity, String cateId) {
        Intent intent = new Intent();
        intent.putExtra("cateId", cateId);
        intent.setClass(activity, AddProductClassActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addclass);
        initUI();
    }

    @Override
    protected void initUI() {
        findViewById(R.id.lay_return).setOnClickListener(listener);
        findViewById(R.id.tv_save).setOnClickListener(listener);
        ev_class = (EditText) findViewById(R.id.ev_class);
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return AddProductClassActivity.class.getSimpleName();
    }

    private void addCate() {
        HashMap<String, Object> map = new HashMap<>();
        // With no id the map holds only "name"; with cateId "5" and input " Tea " it is {id=5,
        // name=Tea}.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("cateId"))) {
            map.put("id", getIntent().getStringExtra("cateId"));
        }
        map.put("name", ev_class.getText().toString().trim());
        addClassFlag = UserProtocol.addCates(activity, setTag(), map);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_save:
                    if (checkEv()) {
                        addCate();
                    }
                    break;
            }
        }
    };

    @Override
    public void onHttpError(long flag, VolleyError error, CodeResponse response) {
        super.onHttpError(flag, error, response);
        if (addClassFlag == flag) {
            if (response == null) {
                showToast("网络异常");
                return;
            }
            // Only an "Unauthorized" description redirects to login; other failures append the
            // response object's string form to the toast.
            if (response.getDesc().equals("Unauthorized")) {
                LoginActivity.luanch(activity);
            } else {
                showToast("操作失败" + response);
            }
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (addClassFlag == flag) {
            Intent intent = new Intent();
            intent.putExtra("update", "true");
            // Uses 1024, the same number as the request code, as the result code instead of
            // RESULT_OK, so the caller has to check for 1024.
            activity.setResult(1024, intent);
            activity.finish();
        }
    }

    /**
     * Tests the untrimmed text, so a name of only spaces passes this check and is sent as an empty
     * string after the trim in addCate.
     */
    boolean checkEv() {
        if (StringUtils.isEmpty(ev_class.getText().toString())) {
            showToast("分类名不能为空");
            return false;
        }
        return true;
    }
}
