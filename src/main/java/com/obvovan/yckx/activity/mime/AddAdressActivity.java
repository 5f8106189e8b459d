/*
 * Form for adding a new saved address or editing an existing one, opened for result with
 * AddressManagerActivity.ADDRESS_REQUEST_CODE. The address extra picks the mode: empty means add,
 * otherwise the id extra names the entry to update. Submitting checks the text, sends the request
 * through UserProtocol and keeps its returned flag. The HTTP callbacks match that flag to close
 * the progress dialog and either show a failure toast or return RESULT_OK so the caller can reload
 * its list.
 */
package com.obvovan.yckx.activity.mime;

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
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 添加地址
 */
public class AddAdressActivity extends BaseActivity {


    /**
     * Address text passed in by the caller; null or empty selects add mode.
     */
    String address;
    String id;


    /**
     * Request flags returned by UserProtocol; the HTTP callbacks compare incoming flags against
     * them to recognise this screen's requests.
     */
    private long addFlag;
    private long updateFlag;
    private EditText ev_adress;

    public static void luanch(BaseActivity activity, String id, String address) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("address", address);
        intent.setClass(activity, AddAdressActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, AddressManagerActivity.ADDRESS_REQUEST_CODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_adress);
        initUI();
    }

    @Override
    protected void initUI() {
        address = getIntent().getStringExtra("address");
        id = getIntent().getStringExtra("id");
        ev_adress = (EditText) findViewById(R.id.ev_adress);
        if (!StringUtils.isEmpty(address)) {
            ev_adress.setText(address);
        }

        findViewById(R.id.leftButton).setOnClickListener(listener);
        findViewById(R.id.rightButton).setOnClickListener(listener);
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return AddAdressActivity.class.getSimpleName();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.leftButton:
                    finish();
                    break;

                case R.id.rightButton:
                    if (checkEt(ev_adress, "常用地址")) {
                        // The mode comes from the incoming address, not from the edited text, so
                        // an entry opened for editing always goes through update.
                        if (StringUtils.isEmpty(address))
                            addAdress();
                        else
                            updateAdress(id);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void addAdress() {
        HashMap<String, Object> parms = new HashMap<>();
        // The sent text is trimmed, while checkEt only tests the raw text for emptiness.
        parms.put("address", ev_adress.getText().toString().trim());
        addFlag = UserProtocol.addAddress(activity, setTag(), parms);
        UIHelper.showProgressDialog(activity, "提交中");
    }

    private void updateAdress(String id) {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("id", id);
        parms.put("address", ev_adress.getText().toString().trim());
        updateFlag = UserProtocol.updateAddress(activity, setTag(), parms);
        UIHelper.showProgressDialog(activity, "提交中");
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        if (flag == updateFlag || flag == addFlag) {
            UIHelper.cancleProgressDialog();
            showToast("操作失败");
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == addFlag|| flag == updateFlag) {
            // RESULT_OK is what makes AddressManagerActivity reload its list in onActivityResult.
            setResult(RESULT_OK);
            finish();
            UIHelper.cancleProgressDialog();
        }
    }

    /**
     * With an empty field it shows "请输入" plus the given label, e.g. "请输入常用地址", and returns false;
     * otherwise it returns true.
     */
    boolean checkEt(EditText et, String msg) {
        String userName = et.getText().toString();
        boolean isOk = true;
        if (StringUtils.isEmpty(userName)) {
            showToast("请输入" + msg);
            isOk = false;
        }
        return isOk;
    }
}
