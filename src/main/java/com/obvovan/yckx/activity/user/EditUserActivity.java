/*
 * Profile editing screen that fills labelled fields from the user info kept in
 * SharedPreferenceUtil. It opens a sub-screen or dialog for each field and collects their answers
 * in onActivityResult, setting update whenever a value changes. Saving reads the values back from
 * the TextViews, not from the stored user info, and sends them through UserProtocol.editUserInfo;
 * the returned flag lets onHttpSuccess and onHttpError pick out that request. A new avatar is
 * picked, cropped and uploaded first, and save runs only after the upload returns a path. On
 * success the screen returns result code 1 with an "update" extra and closes.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.mime.JobListActivity;
import com.obvovan.yckx.activity.photo.PhotoCropActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Industry;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.config.Constant;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.db.city.City;
import com.obvovan.yckx.interfaces.WheelClick;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.WheelDateTimePickDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class EditUserActivity extends BaseActivity {

    /**
     * Flag returned by UserProtocol.editUserInfo; the HTTP callbacks compare against it, so
     * responses to other requests are passed over here.
     */
    private long editFlag;

    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, EditUserActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, REQUEST_CODE);
    }

    private CircleImageView civ_head;
    // 头像
    ArrayList<String> photoPaths = new ArrayList<String>();

    /**
     * Request code for the single-photo picker, and also the code luanch uses to open this screen;
     * the crop screen started afterwards uses the literal 2.
     */
    private final static int REQUEST_CODE = 1;// 头像
    /**
     * Result code handed back to the caller after a successful save, together with the extra
     * "update" set to "true".
     */
    public final static int ResultCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edituser);
        initUI();
    }

    UserInfo userInfo;

    @Override
    protected void initUI() {
        userInfo = SharedPreferenceUtil.getInstance(activity).getUserInfo();
        findViewById(R.id.lay_img_head).setOnClickListener(listener);
        findViewById(R.id.lay_nickName).setOnClickListener(listener);
        findViewById(R.id.lay_gender).setOnClickListener(listener);
        findViewById(R.id.lay_age).setOnClickListener(listener);
        findViewById(R.id.lay_home).setOnClickListener(listener);
        findViewById(R.id.lay_position).setOnClickListener(listener);
        findViewById(R.id.leftButton).setOnClickListener(listener);
        findViewById(R.id.rightButton).setOnClickListener(listener);
        findViewById(R.id.lay_sign).setOnClickListener(listener);
        findViewById(R.id.lay_hobby).setOnClickListener(listener);
        findViewById(R.id.lay_industry).setOnClickListener(listener);

        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_hobby = (TextView) findViewById(R.id.tv_hobby);
        city = new City();
        setUserDate();
    }

    /**
     * Copies each non-empty field of userInfo into its TextView, and empty fields keep the
     * layout's text. Nothing happens when no user info is stored.
     */
    void setUserDate() {

        if (userInfo != null) {
            UIHelper.imageNet(activity, userInfo.getHeadImage(), civ_head, false, R.drawable.icon_head_defalt);
            if (!StringUtils.isEmpty(userInfo.getNickname())) {
                tv_nickName.setText(userInfo.getNickname());
            }
            if (!StringUtils.isEmpty(userInfo.getGender())) {
                tv_gender.setText(userInfo.getGender());
            }
            if (!StringUtils.isEmpty(userInfo.getBirthday())) {
                // The stored birthday is a numeric string parsed with Long.valueOf before
                // formatting; save turns the displayed text back into a number with
                // TimeUtil.timeToSecond2.
                tv_age.setText(TimeUtil.formatAmPmToCN2(Long.valueOf(userInfo.getBirthday())));
            }
            if (!StringUtils.isEmpty(userInfo.getHometown())) {
                tv_home.setText(userInfo.getHometown());
            }
            if (!StringUtils.isEmpty(userInfo.getJob())) {
                tv_position.setText(userInfo.getJob());

            }
            if (userInfo.getIndustry() != null && !StringUtils.isEmpty(userInfo.getIndustry().getName())) {
                tv_industry.setText(userInfo.getIndustry().getName());
                // id and name are seeded from the stored industry, so a save without picking a new
                // industry still sends the current one.
                id = userInfo.getIndustry().getId();
                name = userInfo.getIndustry().getName();

            }
            if (!StringUtils.isEmpty(userInfo.getSignature())) {

                tv_sign.setText(userInfo.getSignature());
            }
            if (!StringUtils.isEmpty(userInfo.getHobby())) {
                tv_hobby.setText(userInfo.getHobby());
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public String setTag() {
        return EditUserActivity.class.getSimpleName();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.leftButton:
                    finish();
                    break;
                case R.id.rightButton:
                    // A cropped avatar path means the image is uploaded first, and save then runs
                    // from the upload callback even if no other field changed. Without a new
                    // avatar, save runs only if some field set update; otherwise the tap does
                    // nothing.
                    if (!StringUtils.isEmpty(outPath)) {
                        //  可以进行头像上传
                        uploadImge(outPath);

                    } else {
                        if (update)
                            save();
                    }

                    break;
                case R.id.lay_img_head:
                    // Limited to one photo; the pick returns under REQUEST_CODE and is handed on
                    // to the crop screen.
                    PhotoPickerIntent intent = new PhotoPickerIntent(activity);
                    intent.setPhotoCount(1);
                    activity.startActivityForResult(intent, REQUEST_CODE);

                    break;
                case R.id.lay_nickName:
                    NickNameActivity.luanch(activity);
                    break;
                case R.id.lay_gender:
                    setGender();
                    break;
                case R.id.lay_age:
                    setAge();
                    break;
                case R.id.lay_home:
                    // The current city is handed to the city picker; the picked one replaces it in
                    // onActivityResult.
                    CitySelect1Activity.luanch(activity, city);
                    break;
                case R.id.lay_position:
                    JobPositionActivity.luanch(activity);
                    break;
                case R.id.lay_industry:
                    JobListActivity.luanch(activity);
                    break;
                case R.id.lay_sign:
                    SignActivity.luanch(activity);
                    break;
                case R.id.lay_hobby:
                    HobbyActivity.luanch(activity);
                    break;

            }
        }
    };
    /**
     * Server path of the uploaded avatar. It stays empty, and so is left out of save's map, until
     * an upload succeeds.
     */
    String headImage = "";

    /**
     * Set by each dialog or sub-screen answer that changes a field; it gates save when there is no
     * new avatar.
     */
    boolean update;

    private void setGender() {

        WheelClick wheelClick = new WheelClick();
        wheelClick.setOnWheelClickInterface(new WheelClick.OnWheelClickInterface() {
            @Override
            public void onLeftClick(String content, int position) {
            }

            @Override
            public void onRightClick(String content, int position) {
                tv_gender.setText(content);
                update = true;
            }
        });

        // Picking a value with the right button writes it to the label and marks the form changed;
        // the left button leaves everything as it was.
        UIHelper.wheelDialog(activity, new String[]{"男", "女"}, wheelClick);

    }

    private void setAge() {
        String initDateTime = "1980年1月1日 23:59";

        WheelDateTimePickDialogUtil dialogUtil = new WheelDateTimePickDialogUtil(activity, initDateTime);
        dialogUtil.dateTimePicKDialog(new WheelDateTimePickDialogUtil.OnClick() {
            @Override
            public void click(String content) {

                // An empty pick is ignored, so the label keeps its previous date and update is not
                // set.
                if (!StringUtils.isEmpty(content)) {
                    update = true;
                    tv_age.setText(content);
                }

            }
        });
    }

    private City city;
    private TextView tv_nickName, tv_gender, tv_age, tv_home, tv_position, tv_industry, tv_sign, tv_hobby;

    /**
     * Local path of the cropped avatar; a non-empty value makes the next confirm upload it before
     * saving.
     */
    private String outPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {

            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    //  跳转到裁剪页面,进行拍照裁剪操作

                    Intent intent = new Intent(this, PhotoCropActivity.class);
                    // The first picked photo is cropped to 160 x 160. The output name uses the
                    // current time in milliseconds, so each crop writes a new file under the
                    // temporary directory.
                    intent.putExtra("bitmap", photos.get(0));
                    intent.putExtra("outputX", 160);
                    intent.putExtra("outputY", 160);
                    intent.putExtra("output", Constant.TEMPORARY_FILE_PATH + System.currentTimeMillis() + ".jpg");
                    intent.putExtra("returnOriBm", false);
                    startActivityForResult(intent, 2);

                }

            }

        }
        // Crop answer: the path is kept for upload and shown at once in the avatar view.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data != null) {
                //  将这个地址上传到网络
                outPath = data.getExtras().getString("outputPath");
                UIHelper.imageNet(activity, outPath, civ_head, true, R.drawable.icon_head_defalt);
                LogUtil.e("xxxxxxxxxxxxxxxxxxxxx", outPath);
            }
        }

        // These sub-screens reply with a result code equal to their request code, so both must
        // match; the nickname, job, signature and hobby answers all follow this pattern.
        if (requestCode == NickNameActivity.RequestCode && resultCode == NickNameActivity.RequestCode && data != null) {

            String nickName = data.getExtras().getString("nickName");
            tv_nickName.setText(nickName);
            update = true;
        }


        // The province, city and district names are joined with no separator for display, and that
        // joined text is what save later sends as hometown.
        if (resultCode == CitySelect1Activity.ResultCode && requestCode == CitySelect1Activity.RequestCode) {

            // 获取城市
            city = data.getParcelableExtra("city");
            tv_home.setText(city.getProvince() + city.getCity() + city.getDistrict());
            update = true;
        }


        if (requestCode == JobPositionActivity.RequestCode && resultCode == JobPositionActivity.RequestCode && data != null) {

            String job = data.getExtras().getString("job");
            tv_position.setText(job);
            update = true;
        }


        if (requestCode == SignActivity.RequestCode && resultCode == SignActivity.RequestCode && data != null) {

            // The key "sigh" has to match the extra that SignActivity puts into its result.
            String sign = data.getExtras().getString("sigh");
            tv_sign.setText(sign);
            update = true;
        }

        if (requestCode == HobbyActivity.RequestCode && resultCode == HobbyActivity.RequestCode && data != null) {

            String hobby = data.getExtras().getString("hobby");
            tv_hobby.setText(hobby);
            update = true;
        }


        //    返回信息
        if (requestCode == 1024 && resultCode == RESULT_OK && data != null) {
            // The industry list replies with RESULT_OK under request code 1024; its id and name
            // are kept for the Industry object built in save.
            name = data.getStringExtra("name");
            id = data.getStringExtra("id");
            tv_industry.setText(name);
            update = true;
        }

    }


    /**
     * Industry id and name sent together by save; they come from the stored user info or from the
     * industry list's answer.
     */
    String id,name;

    /**
     * Builds the request map from the current label texts and adds each key only when its trimmed
     * text is non-empty, so blank fields are not sent. The industry entry is an Industry object
     * rather than text, and headImage is included only after a successful upload.
     */
    private void save() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String age = tv_age.getText().toString().trim();
        String gender = tv_gender.getText().toString().trim();
        String hobby = tv_hobby.getText().toString().trim();
        String home = tv_home.getText().toString().trim();
        String industry = tv_industry.getText().toString().trim();

        String nickName = tv_nickName.getText().toString().trim();
        String position = tv_position.getText().toString().trim();
        String sign = tv_sign.getText().toString().trim();
        if (!StringUtils.isEmpty(age))
            map.put("birthday", "" + TimeUtil.timeToSecond2(age,5));
        if (!StringUtils.isEmpty(gender))
            map.put("gender", gender);
        if (!StringUtils.isEmpty(headImage))
            map.put("headImage", headImage);
        if (!StringUtils.isEmpty(hobby))
            map.put("hobby", hobby);

        if (!StringUtils.isEmpty(home))
            map.put("hometown", home);
        if (!StringUtils.isEmpty(industry))
            map.put("industry", new Industry(id,name));

        if (!StringUtils.isEmpty(nickName))
            map.put("nickname", nickName);

        if (!StringUtils.isEmpty(position))
            map.put("job", position);

        if (!StringUtils.isEmpty(sign))
            map.put("signature", sign);

        // The returned flag identifies this request in onHttpSuccess and onHttpError.
        editFlag = UserProtocol.editUserInfo(activity, setTag(), map);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Both callbacks call the base class first for every response, and then, for this request
        // only, dismiss the progress dialog opened by uploadImge.
        if (flag == editFlag) {
            //  关闭进度条
            UIHelper.cancleProgressDialog();
            showToast("操作失败");
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == editFlag) {
            //  关闭进度条
            UIHelper.cancleProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("update", "true");
            // Closes the screen with ResultCode and the "update" extra; a failed save keeps the
            // screen open with a toast instead.
            activity.setResult(ResultCode, intent);
            activity.finish();
        }
    }

    //    上传
    private void uploadImge(String fileName) {

        // The dialog shown here stays up through the save that follows and is closed by the HTTP
        // callbacks or by an upload failure.
        UIHelper.showProgressDialog(activity, "提交中...");
        File file = new File(fileName);
        // Only an existing file is uploaded; it goes in a one-element list tagged with
        // RelationType.headImg.
        if (file.exists()) {
            List<File> files = new ArrayList<>();
            files.add(file);
            XUtilsImgUp.UpImg(files, RelationType.headImg.toString(), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    UIHelper.cancleProgressDialog();
                    showToast("修改失败请重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    System.out.println("--->>>uploadHeadImg()返回的数据" + json);
                    // A non-empty reply is parsed as Pictures and its path stored in headImage
                    // before save runs, so the new avatar travels in the same edit request. An
                    // empty reply is treated as a failure.
                    if (!StringUtils.isEmpty(json)) {
                        Pictures uploadFile = (new Gson()).fromJson(json, Pictures.class);
                        headImage = uploadFile.getPath();
                        // 上传信息
                        save();
                    } else {
                        UIHelper.cancleProgressDialog();
                        showToast("修改失败请重试");
                    }
                }
            }, true);
        }
    }

}
