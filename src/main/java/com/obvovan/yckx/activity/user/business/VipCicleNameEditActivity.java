/*
 * Lets the user rename a VIP business circle. The opener passes the current circle object, its
 * name prefills the field, and save sends the trimmed new name to the server. The stored request
 * flag filters the HTTP callbacks. A success returns result code 1001 with an "update" extra and
 * closes the screen.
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
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;

import java.util.HashMap;

/**
 * 编辑 VIP商圈
 */
public class VipCicleNameEditActivity extends BaseActivity {
    private EditText ev_Name;
    /**
     * Circle passed by the launcher under the "VipCircleMenberResponse" key; when the extra is
     * absent it is null and the field keeps its layout text.
     */
    private VipCircleMenberResponse msg;
    /**
     * Flag of the pending rename request, matched against callback flags.
     */
    private long resetNameFlag;

    public static void luanch(BaseActivity activity, VipCircleMenberResponse circleMenberResponse) {
        Intent intent = new Intent();
        intent.setClass(activity, VipCicleNameEditActivity.class);
        intent.putExtra("VipCircleMenberResponse", circleMenberResponse);
        // Started for a result with VipCircleMainActivity.RESULT_CODE as the request code, so the
        // caller can recognize the reply.
        AppActivityManager.getInstance().goFoResultBottom(activity, intent, VipCircleMainActivity.RESULT_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_circle_main);
        initUI();
        // Must follow initUI, because initData writes into ev_Name, which initUI looks up.
        initData();
    }

    @Override
    protected void initUI() {
        ev_Name = (EditText) findViewById(R.id.ev_Name);

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only name only shows a prompt and sends nothing.
                if (StringUtils.isEmpty(ev_Name.getText().toString().trim())) {
                    showToast("请输入商圈名称");
                } else {
                    resetName();
                }
            }
        });
    }

    @Override
    protected void initData() {
        msg = (VipCircleMenberResponse) getIntent().getSerializableExtra("VipCircleMenberResponse");
        if (null != msg) {
            ev_Name.setText(msg.getName());
        }
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    private void resetName() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", ev_Name.getText().toString().trim());
        // Overwritten on each save, so only the most recent rename's callbacks pass the flag
        // check.
        resetNameFlag = UserProtocol.vipCircleNameModify(activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Only a null errorResponse for this request gives a toast; a server error body gets no
        // message in this method.
        if (resetNameFlag == flag && null == errorResponse) {
            showToast("网络异常");
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (resetNameFlag == flag) {
            Intent intent = new Intent();
            // Here "update" is a boolean extra, where the verification screen uses the string
            // "true".
            intent.putExtra("update", true);
            activity.setResult(1001, intent);
            finish();
        }
    }
}
