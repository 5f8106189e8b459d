/*
 * Second step of a company application: the user picks one photo each for the business license and
 * the boss ID card. Each photo is previewed, compressed and uploaded, and the server's Pictures
 * reply is stored in businessLicense or bossIdCard. Save is blocked until both are set. It then
 * merges them with the step-one form held in shared preferences and submits through UserProtocol.
 * Replies are matched by the returned request flag, and success opens step three. Every finish
 * returns FINISH_CODE with a "register" extra whose value depends on resetFinish.
 */
package com.obvovan.yckx.activity.user.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyApplyResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.ImageCompress;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class CompanyApplyActivity2 extends BaseActivity {
    private static final String LOG_TAG = "yckx";
    /**
     * One request code serves both pickers, so isLicense is the only record of which image was
     * requested.
     */
    private static final int REQUEST_CODE = 1;//获取本地相册的请求码
    private ImageView img_License;
    private ImageView img_ID;
    /**
     * Set just before the picker starts and read in onActivityResult to choose the target image
     * view and relation type.
     */
    private boolean isLicense;
    /**
     * Request id returned by UserProtocol.applyCompany; the HTTP callbacks compare against it so
     * they ignore other requests on the same tag.
     */
    private long applyFlag;

    /**
     * Both fields stay null until the matching upload succeeds; the save button checks them.
     */
    private Pictures businessLicense;//营业执照
    private Pictures bossIdCard;//身份证

    CompanyApplyResponse apply = new CompanyApplyResponse();

    /**
     * Uses CompanyApplyActivity.FINISH_CODE as the request code, so the result this screen sets in
     * finish reaches the caller.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyApplyActivity2.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, CompanyApplyActivity.FINISH_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_apply2);
        initUI();
    }

    @Override
    protected void initUI() {
        img_License = (ImageView) findViewById(R.id.img_License);
        img_ID = (ImageView) findViewById(R.id.img_ID);
        img_License.setOnClickListener(listener);
        img_ID.setOnClickListener(listener);
        findViewById(R.id.tv_save).setOnClickListener(listener);
        findViewById(R.id.lay_return).setOnClickListener(listener);
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return CompanyApplyActivity2.class.getSimpleName();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_save:
                    // Both uploads must have finished before submitting; when both are missing
                    // only the license message is shown.
                    if (null == businessLicense) {
                        showToast("请上传法人营业执照");
                        return;
                    } else if (null == bossIdCard) {
                        showToast("请上传法人身份证照");
                        return;
                    }
                    // The dialog is dismissed by onHttpError or onHttpSuccess once the flag
                    // matches.
                    UIHelper.showProgressDialog(activity, "正在提交数据...");
                    applyCompany();
                    break;
                case R.id.img_License:
                    isLicense = true;
                    PhotoPickerIntent intent = new PhotoPickerIntent(activity);
                    // Only one photo is allowed, which is why onActivityResult reads index 0.
                    intent.setPhotoCount(1);
                    activity.startActivityForResult(intent, REQUEST_CODE);

                    break;
                case R.id.img_ID:
                    isLicense = false;
                    PhotoPickerIntent pintent = new PhotoPickerIntent(activity);
                    pintent.setPhotoCount(1);
                    activity.startActivityForResult(pintent, REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the request from the step-one form stored in shared preferences plus the two
     * uploaded picture paths; when that stored form is null it shows a toast and calls luanch
     * instead of submitting.
     */
    private void applyCompany() {
        CompanyApplyResponse response = SharedPreferenceUtil.getInstance(activity).getApplayCompanyInfo();

        if (null == response) {
            showToast("表单失效，请重写表单");
            luanch(activity);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("address", response.getAddress());
            params.put("bossIdCard", bossIdCard.getPath());
            params.put("bossName", response.getBossName());
            params.put("bossPhone", response.getBossPhone());
            params.put("businessLicense", businessLicense.getPath());

            // The stored location string is parsed into a map; the "" prefix turns the value into
            // text, so a missing key becomes "null".
            String Latitude = "" + StringUtils.transStringToMap(response.getLocation()).get("Latitude");
            String Longitude = "" + StringUtils.transStringToMap(response.getLocation()).get("Longitude");
            // Sent as longitude first, then latitude: Latitude 30.5 and Longitude 114.3 give
            // "114.3,30.5".
            params.put("location", "" + Longitude + "," + Latitude);
            params.put("name", response.getName());
            // Only the positionType entry of the parsed service category is sent.
            params.put("serveiceCate", StringUtils.transStringToMap(response.getServeiceCate()).get("positionType"));
            params.put("telPhone", response.getTelPhone());
            params.put("type", response.getType());
            applyFlag = UserProtocol.applyCompany(activity, setTag(), params);
        }

    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Handles only this screen's submit. A null error body means no server reply. The
        // description "Unauthorized" opens login, and anything else is shown as a toast. The
        // dialog is dismissed in every branch.
        if (applyFlag == flag) {
            if (errorResponse == null) {
                showToast("网络异常");
            } else {
                if (errorResponse.getDesc().equals("Unauthorized")) {
                    LoginActivity.luanch(activity);
                } else {
                    showToast(errorResponse.getDesc());
                }
            }
            UIHelper.cancleProgressDialog();
        }

    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Step three is started for FINISH_CODE, so its finish result comes back to
        // onActivityResult here.
        if (applyFlag == flag) {
            UIHelper.cancleProgressDialog();
            showToast("操作成功!");
            CompanyApplyActivity3.luanch(activity);
        }
    }

    /**
     * Compresses each picked file with ImageCompress.scal and keeps only the compressed files that
     * exist. It uploads them in one call tagged with relaytionType. The JSON reply is parsed into
     * Pictures and stored in the field that this relation type selects. Empty or unparsable
     * replies show a failure toast.
     */
    private void uploadImge(List<String> outPaths, final String relaytionType) {

        UIHelper.showProgressDialog(activity, "正在上传图片...");
        List<File> files = new ArrayList<File>();
        for (String outpath : outPaths) {
            File file = new File(outpath);
            if (file != null) {
                File scaledFile = ImageCompress.scal(outpath);

                // Sizes in megabytes, used only for logging: 2097152 bytes gives 2.0.
                float oldSize = (float) file.length() / 1024 / 1024;
                float newSize = (float) scaledFile.length() / 1024 / 1024;
                String mCurrentPhotoPath = scaledFile.getPath();
                LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx",
                        "mCurrentPhotoPath-" + mCurrentPhotoPath
                                + "-oldSize=" + oldSize
                                + "-newSize=" + newSize);
                if (scaledFile.exists()) {
                    files.add(scaledFile);
                }
            }
        }
        XUtilsImgUp.UpImg(files, relaytionType, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String response) {
                UIHelper.cancleProgressDialog();
                showToast("图片上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.d("lxz", "" + response);
                String json = response.result;
                Log.d("lxz", "" + json);
                if (!StringUtils.isEmpty(json)) {
                    Pictures file = new Gson().fromJson(json, Pictures.class);
                    if (null != file) {
                        UIHelper.cancleProgressDialog();
                        // Compared against the string form of the RelationType constant, matching
                        // the toString value the caller passes in.
                        if (relaytionType.equals("" + RelationType.bossIdCard)) {
                            bossIdCard = file;
                        } else if (relaytionType.equals("" + RelationType.businessLicense)) {
                            businessLicense = file;
                        }
                    } else {
                        UIHelper.cancleProgressDialog();
                        showToast("图片上传失败");
                    }
                } else {
                    UIHelper.cancleProgressDialog();
                    showToast("图片上传失败");
                }
            }

        }, true);

    }

    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo picker results only; the FINISH_CODE case below is handled separately.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // The preview loads from the local path at once, while the upload runs asynchronously
            // and fills the field later.
            if (isLicense) {
                uploadImge(photos, RelationType.businessLicense.toString());
                UIHelper.imageNet(activity, photos.get(0), img_License, true, R.drawable.icon_loadimg);
            } else {
                UIHelper.imageNet(activity, photos.get(0), img_ID, true, R.drawable.icon_loadimg);
                uploadImge(photos, RelationType.bossIdCard.toString());
            }
        }
        // A child screen, such as step three, finished with FINISH_CODE and data. Setting
        // resetFinish first makes the finish call below report "success" up the chain.
        if (resultCode == CompanyApplyActivity.FINISH_CODE && data != null) {
            resetFinish = true;
            activity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * False by default, so closing this screen directly reports "faild".
     */
    private boolean resetFinish;

    /**
     * Always sets FINISH_CODE before super.finish so the result is delivered to the caller. Only
     * the "register" extra differs, based on resetFinish.
     */
    @Override
    public void finish() {
        if (resetFinish) {
            Intent intent = new Intent();
            intent.putExtra("register", "success");
            activity.setResult(CompanyApplyActivity.FINISH_CODE, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("register", "faild");
            activity.setResult(CompanyApplyActivity.FINISH_CODE, intent);
        }
        super.finish();
    }

}
