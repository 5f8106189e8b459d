/*
 * First step of a business application form whose draft is kept in SharedPreferenceUtil's
 * company-apply info. initUI loads the stored location and industry strings into maps, binds the
 * views and then fills them from the draft in updateUI. Every text change, type pick and location
 * or industry result calls save, which reads the stored draft, overwrites only the non-empty
 * fields and writes it back, so entries survive leaving the screen. The save button validates
 * every field and the boss phone before opening CompanyApplyActivity2, and a result carrying
 * FINISH_CODE with register=success closes this screen as well.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.map.LBSLatLngLocationActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.CompanyApplyResponse;
import com.obvovan.yckx.interfaces.WheelClick;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class CompanyApplyActivity extends BaseActivity {
    /**
     * Result code checked in onActivityResult for every request code, used to close this screen
     * when a later step reports a finished registration.
     */
    public static int FINISH_CODE=101;
    private EditText ev_companyName;
    private EditText ev_companyAdress;
    private TextView tv_companyAdress;
    private EditText ev_companyPhone;
    private EditText ev_boss;
    private EditText ev_bossPhone;
    private TextView tv_companyType;
    private TextView tv_companyIndust;
    /**
     * Map forms of the stored strings: lbsMap is read by the key "addressName" and industryMap by
     * "valueType"; both start empty when the draft has no value.
     */
    Map<String, Object> lbsMap = new HashMap<>();
    Map<String, Object> industryMap = new HashMap<>();

    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyApplyActivity.class);
        AppActivityManager.getInstance().goTo(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_apply);
        initUI();

    }

    @Override
    protected void initUI() {
        // getApplayCompanyInfo is dereferenced here without a null check, so the draft object has
        // to exist before the screen opens.
        if (!StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo().getLocation())) {
            lbsMap = StringUtils.transStringToMap(SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo().getLocation());
        }
        if (!StringUtils.isEmpty(SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo().getServeiceCate())) {
            industryMap = StringUtils.transStringToMap(SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo().getServeiceCate());
        }
        ev_companyName = (EditText) findViewById(R.id.ev_companyName);
        ev_companyAdress = (EditText) findViewById(R.id.ev_companyAdress);
        tv_companyAdress = (TextView) findViewById(R.id.tv_companyAdress);
        tv_companyType = (TextView) findViewById(R.id.tv_companyType);
        tv_companyIndust = (TextView) findViewById(R.id.tv_companyIndust);
        ev_companyPhone = (EditText) findViewById(R.id.ev_companyPhone);
        ev_boss = (EditText) findViewById(R.id.ev_boss);
        ev_bossPhone = (EditText) findViewById(R.id.ev_bossPhone);

        tv_companyAdress.setOnClickListener(listener);
        tv_companyType.setOnClickListener(listener);
        tv_companyIndust.setOnClickListener(listener);
        findViewById(R.id.lay_return).setOnClickListener(listener);
        findViewById(R.id.tv_save).setOnClickListener(listener);
        // The watchers are attached before updateUI, so each setText there fires afterTextChanged
        // and runs save, writing the draft values back to the store once per filled field.
        ev_companyName.addTextChangedListener(textWatcher);
        ev_companyAdress.addTextChangedListener(textWatcher);
        ev_companyPhone.addTextChangedListener(textWatcher);
        ev_boss.addTextChangedListener(textWatcher);
        ev_bossPhone.addTextChangedListener(textWatcher);

        findViewById(R.id.tv_save).setOnClickListener(listener);

        updateUI();
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return CompanyApplyActivity.class.getSimpleName();
    }

    /**
     * Read-modify-write of the whole draft: an empty input never clears a stored value, so if the
     * draft name is "Shop A" and the field is emptied, the draft still holds "Shop A".
     */
    private void save() {
        CompanyApplyResponse apply = SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo();
        String name = ev_companyName.getText().toString().trim();
        String adress = ev_companyAdress.getText().toString().trim();
        String telPhone = ev_companyPhone.getText().toString().trim();
        String bossName = ev_boss.getText().toString().trim();
        String bossPhone = ev_bossPhone.getText().toString().trim();

        if (!StringUtils.isEmpty(name)) {
            apply.setName(name);
        }
        if (!StringUtils.isEmpty(adress)) {
            apply.setAddress(adress);
        }
        // The location string is rebuilt from lbsMap only when its address name converts to a
        // non-empty string.
        if (!StringUtils.isEmpty("" + lbsMap.get("addressName"))) {
            apply.setLocation(StringUtils.transMapToString(lbsMap));
        }
        if (!StringUtils.isEmpty(bossPhone)) {
            apply.setBossPhone(bossPhone);
        }
        if (!StringUtils.isEmpty(telPhone)) {
            apply.setTelPhone(telPhone);
        }
        if (!StringUtils.isEmpty("" + industryMap.get("valueType"))) {
            apply.setServeiceCate(StringUtils.transMapToString(industryMap));
        }

        if (!StringUtils.isEmpty(bossName)) {
            apply.setBossName(bossName);
        }
        if (!StringUtils.isEmpty(bossPhone)) {
            apply.setBossPhone(bossPhone);
        }
        SharedPreferenceUtil.getInstance(activity).putApplyCompanyInfo(apply);
    }

    /**
     * Only afterTextChanged does work, so every keystroke in any of the five edit fields saves the
     * full draft.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            save();
        }
    };


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_save:
                    // Checks run left to right and stop at the first failure, whose message is
                    // shown; the picker-filled TextViews are checked like typed fields, and the
                    // boss phone format is checked last.
                    if (checkTv(ev_companyName, "请输入商家名称") && checkTv(ev_companyAdress, "请输入商家地址") && checkTv(tv_companyAdress, "请定位商家") && checkTv(ev_companyPhone, "请输入商家电话") && checkTv(tv_companyType, "请选择商家类型") && checkTv(tv_companyIndust, "请选择行业") && checkTv(ev_boss, "请输入法人姓名") && checkTv(ev_bossPhone, "请输入法人手机号") && checkPhone()) {
                        CompanyApplyActivity2.luanch(activity);
                    }
                    break;
                case R.id.tv_companyAdress:
                    // The picked location comes back in onActivityResult under
                    // LBSLatLngLocationActivity.RequestCode.
                    LBSLatLngLocationActivity.luanch(activity);
                    break;
                case R.id.tv_companyType:
                    WheelClick wheelClick = new WheelClick();
                    wheelClick.setOnWheelClickInterface(new WheelClick.OnWheelClickInterface() {
                        @Override
                        public void onLeftClick(String content, int whitch) {

                        }

                        @Override
                        public void onRightClick(String content, int whitch) {
                            // Only the first option stores type "2"; any other choice stores "1".
                            // The label is then shown and save persists the rest of the form.
                            if (content.equals("商家/企业/单位")) {
                                CompanyApplyResponse apply = SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo();
                                apply.setType("2");
                                SharedPreferenceUtil.getInstance(activity).putApplyCompanyInfo(apply);
                            } else {
                                CompanyApplyResponse apply = SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo();
                                apply.setType("1");
                                SharedPreferenceUtil.getInstance(activity).putApplyCompanyInfo(apply);
                            }
                            tv_companyType.setText(content);
                            save();
                        }
                    });
                    UIHelper.wheelDialog(activity, new String[]{"商家/企业/单位", "汽车洗护商家"}, wheelClick);
                    break;
                case R.id.tv_companyIndust:
                    IndustrySelectActivity.luanch(activity);
                    break;
            }
        }
    };

    /**
     * Refills the form only when a draft exists with a non-empty name; type "2" and "1" map back
     * to labels, any other type leaves the label as it is, and a missing industry sets a hint
     * instead of text.
     */
    private void updateUI() {
        CompanyApplyResponse apply = SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo();
        if (apply != null && !StringUtils.isEmpty(apply.getName())) {
            ev_companyName.setText(apply.getName());
            ev_companyAdress.setText(apply.getAddress());
            tv_companyAdress.setText("" + StringUtils.transStringToMap(apply.getLocation()).get("addressName"));

            ev_companyPhone.setText(apply.getTelPhone());
            if ("2".equals(apply.getType())) {
                tv_companyType.setText("商家/企业/单位");
            } else if ("1".equals(apply.getType())) {
                tv_companyType.setText("汽车洗护师商家");
            }
            String vauleType = apply.getServeiceCate();
            String hangye = "请选择行业";
            if (!StringUtils.isEmpty("" + StringUtils.transStringToMap(vauleType).get("valueType"))) {
                hangye = "" + StringUtils.transStringToMap(vauleType).get("valueType");
                tv_companyIndust.setText(hangye);
            } else {
                tv_companyIndust.setHint(hangye);
            }
            ev_boss.setText(apply.getBossName());
            ev_bossPhone.setText(apply.getBossPhone());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is skipped; the result code is not checked, so any returned intent
        // with a "json" extra replaces lbsMap.
        if (LBSLatLngLocationActivity.RequestCode == requestCode && data != null) {
            String location = data.getExtras().getString("json");
            lbsMap = StringUtils.transStringToMap(location);
            tv_companyAdress.setText("" + lbsMap.get("addressName"));
            save();
        }
        // The "industry" extra is parsed into industryMap, its valueType is shown, and save stores
        // the map's string form.
        if (IndustrySelectActivity.RequestCode == requestCode && data != null) {
            String industry = data.getExtras().getString("industry");
            industryMap = StringUtils.transStringToMap(industry);
            tv_companyIndust.setText("" + industryMap.get("valueType"));

            String test = industryMap.toString();

            Log.d("yckx", test);

            save();
        }
        // Checked for every request code; the screen closes only when the "register" extra equals
        // "success".
        if(resultCode==FINISH_CODE&&data!=null){
            if(data.getExtras().getString("register").equals("success")){
                finish();
            }
        }

    }

    /**
     * Trims before testing, so a field of only spaces counts as empty and shows msg.
     */
    private boolean checkTv(TextView tv, String msg) {
        if (StringUtils.isEmpty(tv.getText().toString().trim())) {
            showToast(msg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validates the untrimmed boss phone text with StringUtils.phoneNumberValid and shows a toast
     * when it fails.
     */
    private boolean checkPhone() {
        if (!StringUtils.phoneNumberValid(ev_bossPhone.getText().toString())) {
            showToast("请输入正确的手机号");
            return false;
        } else {
            return true;
        }
    }
}
