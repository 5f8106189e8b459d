/*
 * Screen where the user writes a text praise of a target, or an answer to an existing praise, and
 * may attach up to three photos when the praise type is dynamic. The target id travels through the
 * global session set by luanch rather than through the intent. Confirm checks the text, then
 * either posts at once or first compresses and uploads the photos and posts from the upload
 * callback. Each post stores its request id in praiseFlag so the shared HTTP callbacks react only
 * to this screen's request. On success the screen sets an "update" result and finishes.
 */
package com.obvovan.yckx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.Constant;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.BitmapUtil;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.ImageCompress;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class EvaluationActivity extends BaseActivity {
    /**
     * One code serves three uses: starting this screen for a result, starting the photo picker,
     * and the result code passed to setResult on success.
     */
    public static final int REQUEST_CODE = 12315;
    EditText ev_content;
    private String evaluationType;
    private FrameLayout img_gaosi;
    private ImageView iv_up_imgs1;
    private ImageView iv_up_imgs2;
    private ImageView iv_up_imgs3;
    private View lay_up_btn;
    /**
     * Request id returned by the last UserProtocol call; onHttpError and onHttpSuccess compare the
     * incoming flag against it to ignore other requests.
     */
    private long praiseFlag;
    private String praiseTyle;
    private TextView tv_imgs_txt;
    TextView tv_praise_cancel;
    TextView tv_praise_confirm;
    /**
     * Holds only the bare name until initData prepends Constant.TEMPORARY_FILE_PATH to make the
     * full path of the background image.
     */
    private String fileName = "praise.png";
    /**
     * Current picker selection, replaced as a whole on each pick; when it is non-empty, confirm
     * goes through upImgs instead of posting directly.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Uploaded picture ids joined with commas; only praiseOperate's dynamic branch sends it.
     */
    String pictures = "";

    /**
     * evaluationType "answer" replies to the praise tagetId, any other type praises the target
     * tagetId (a product, a company or, with praiseTyle dynamic, a dynamic); the screen reads the
     * target back from the global session.
     */
    public static void luanch(BaseActivity activity, String evaluationType, String praiseTyle, String tagetId) {
        GlobalGUIServicerUtil.setGloubalServiceSession("tagetId", tagetId);
        Intent intent = new Intent();
        intent.setClass(activity, EvaluationActivity.class);
        intent.putExtra("evaluationType", evaluationType);
        intent.putExtra("praiseTyle", praiseTyle);
        AppActivityManager.getInstance().goFoResult(activity, intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout resizes around the keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_praise);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        // Both extras must be non-null, because the confirm listener calls equals on
        // evaluationType and initUI and the post methods call equals on praiseTyle.
        this.evaluationType = getIntent().getStringExtra("evaluationType");
        this.praiseTyle = getIntent().getStringExtra("praiseTyle");
        this.ev_content = (EditText) findViewById(R.id.ev_content);
        this.tv_praise_cancel = (TextView) findViewById(R.id.tv_praise_cancel);
        this.tv_praise_confirm = (TextView) findViewById(R.id.tv_praise_confirm);
        this.tv_praise_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.tv_praise_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused in both branches; if photos were picked they take
                // precedence, and the upload callback later posts the same text.
                if (evaluationType.equals("answer")) {
                    String content = ev_content.getText().toString().trim();
                    if (StringUtils.isEmpty(content)) {
                        showToast("回复内容不能为空");
                    } else if (photoPaths.size() > 0) {
                        upImgs();
                    } else {
                        // String concatenation turns whatever object the session holds into a
                        // String id.
                        String praiseId = "" + GlobalGUIServicerUtil.getGloubalServiceSession("tagetId");
                        answerPraiseOperate(praiseId, content);
                    }
                } else {
                    String content = ev_content.getText().toString().trim();
                    if (StringUtils.isEmpty(content)) {
                        showToast("至少说点啊...");
                    } else if (photoPaths.size() > 0) {
                        upImgs();
                    } else {
                        String tagetId = "" + GlobalGUIServicerUtil.getGloubalServiceSession("tagetId");
                        // The score sent with a praise is fixed at 5.
                        praiseOperate(tagetId, content, 5);
                    }
                }
            }
        });
        this.tv_imgs_txt = (TextView) findViewById(R.id.tv_imgs_txt);
        this.iv_up_imgs1 = (ImageView) findViewById(R.id.iv_up_imgs1);
        this.iv_up_imgs2 = (ImageView) findViewById(R.id.iv_up_imgs2);
        this.iv_up_imgs3 = (ImageView) findViewById(R.id.iv_up_imgs3);
        this.lay_up_btn = findViewById(R.id.lay_up_btn);
        this.img_gaosi = (FrameLayout) findViewById(R.id.img_gaosi);
        // The photo area is shown only for dynamic praise, so for other types photoPaths stays
        // empty and confirm never uploads.
        if (!this.praiseTyle.equals(PraiseType.dynamic.toString().trim())) {
            findViewById(R.id.lay_up_imgs).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lay_up_imgs).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.lay_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(activity);
                // The cap of three matches the three image views that initImg fills.
                intent.setPhotoCount(3);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void initData() {
        // Blurred background from the temporary praise image, if present
        this.fileName = Constant.TEMPORARY_FILE_PATH + this.fileName;
        // The image is blurred with radius 10; when no bitmap is returned, the layout's own
        // background stays.
        Bitmap bmpOrg = BitmapUtil.getLoacalBitmap(this.fileName);
        Bitmap bitmap = null;
        if (bmpOrg != null) {
            bitmap = BitmapUtil.fastblur(bmpOrg, 10);
        }
        if (bitmap != null) {
            this.img_gaosi.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    /**
     * Non-dynamic types go to visitorPraiseProduct without pictures; the dynamic type goes to
     * dynamicPraise and adds the pictures id list only when it is non-empty.
     */
    private void praiseOperate(String targetId, String content, int score) {
        if (!this.praiseTyle.equals(PraiseType.dynamic.toString().trim())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("targetId", targetId);
            params.put("content", content);
            params.put("score", score);
            this.praiseFlag = UserProtocol.visitorPraiseProduct(this.activity, setTag(), params);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("content", content);
        params.put("score", score);
        if (!StringUtils.isEmpty(this.pictures)) {
            params.put("pictures", this.pictures);
        }
        this.praiseFlag = UserProtocol.dynamicPraise(this.activity, setTag(), params);
    }

    /**
     * The two endpoints name the text field differently: "answer" for businessAnswerPraise,
     * "content" for dynamicAnswer. Neither sends pictures, so photos uploaded for an answer are
     * not attached.
     */
    public void answerPraiseOperate(String praiseId, String content) {
        if (!this.praiseTyle.equals(PraiseType.dynamic.toString().trim())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("praiseId", praiseId);
            params.put("answer", content);
            this.praiseFlag = UserProtocol.businessAnswerPraise(this.activity, setTag(), params);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("praiseId", praiseId);
        params.put("content", content);
        this.praiseFlag = UserProtocol.dynamicAnswer(this.activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError error, CodeResponse codeResponse) {
        super.onHttpError(flag, error, codeResponse);
        // A null codeResponse is treated as a network failure; a description of "Unauthorized"
        // opens the login screen instead of showing a message.
        if (this.praiseFlag == flag) {
            if (codeResponse == null) {
                showToast("网络异常");
            } else if (codeResponse != null && codeResponse.getDesc().equals("Unauthorized")) {
                LoginActivity.luanch(this.activity);
            } else {
                showToast(codeResponse.getDesc());
            }
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T t) {
        super.onHttpSuccess(flag, json, t);
        // The "update" extra lets the caller that started this screen with REQUEST_CODE know it
        // should refresh.
        if (this.praiseFlag == flag) {
            Intent intent = new Intent();
            intent.putExtra("update", "update");
            this.activity.setResult(REQUEST_CODE, intent);
            finish();
        }
    }

    /**
     * Shows one image view per selected path, loading each with a gray placeholder, and shows the
     * hint text only when nothing is selected.
     */
    void initImg() {
        if (this.photoPaths.size() <= 0) {
            this.iv_up_imgs1.setVisibility(View.GONE);
            this.iv_up_imgs2.setVisibility(View.GONE);
            this.iv_up_imgs3.setVisibility(View.GONE);
            this.tv_imgs_txt.setVisibility(View.VISIBLE);
            return;
        }
        if (this.photoPaths.size() == 1) {
            this.iv_up_imgs1.setVisibility(View.VISIBLE);
            UIHelper.imageNet(this.activity, this.photoPaths.get(0), this.iv_up_imgs1, true, R.color.gray);
            this.iv_up_imgs2.setVisibility(View.GONE);
            this.iv_up_imgs3.setVisibility(View.GONE);
            this.tv_imgs_txt.setVisibility(View.GONE);
        } else if (this.photoPaths.size() == 2) {
            this.iv_up_imgs1.setVisibility(View.VISIBLE);
            this.iv_up_imgs2.setVisibility(View.VISIBLE);
            this.iv_up_imgs3.setVisibility(View.GONE);
            this.tv_imgs_txt.setVisibility(View.GONE);
            UIHelper.imageNet(this.activity, this.photoPaths.get(0), this.iv_up_imgs1, true, R.color.gray);
            UIHelper.imageNet(this.activity, this.photoPaths.get(1), this.iv_up_imgs2, true, R.color.gray);
        } else if (this.photoPaths.size() == 3) {
            this.iv_up_imgs1.setVisibility(View.VISIBLE);
            this.iv_up_imgs2.setVisibility(View.VISIBLE);
            this.iv_up_imgs3.setVisibility(View.VISIBLE);
            this.tv_imgs_txt.setVisibility(View.GONE);
            UIHelper.imageNet(this.activity, this.photoPaths.get(0), this.iv_up_imgs1, true, R.color.gray);
            UIHelper.imageNet(this.activity, this.photoPaths.get(1), this.iv_up_imgs2, true, R.color.gray);
            UIHelper.imageNet(this.activity, this.photoPaths.get(2), this.iv_up_imgs3, true, R.color.gray);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the code the photo picker was started with.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // A missing or empty selection keeps the previous photos instead of clearing them.
            if (photos != null && photos.size() > 0) {
                this.photoPaths.clear();
                this.photoPaths.addAll(photos);
                initImg();
            }
        }
    }

    /**
     * Each picked photo is compressed by ImageCompress.scal, and only compressed files that exist
     * are uploaded. The logged sizes are in megabytes: a file of 3145728 bytes gives 3145728 /
     * 1024 / 1024 = 3.0.
     */
    void upImgs() {
        List<File> mListFile = new ArrayList<>();
        for (String outpath : this.photoPaths) {
            File f = new File(outpath);
            if (f != null) {
                File outFile1 = ImageCompress.scal(outpath);
                float oldSize = f.length() / 1024.0f / 1024.0f;
                float newSize = outFile1.length() / 1024.0f / 1024.0f;
                String mCurrentPhotoPath = outFile1.getPath();
                LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx", "mCurrentPhotoPath-" + mCurrentPhotoPath + "-oldSize=" + oldSize + "-newSize=" + newSize);
                if (outFile1.exists()) {
                    mListFile.add(outFile1);
                }
            }
        }
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // An empty response body ends the flow without posting the praise.
                if (!StringUtils.isEmpty(json)) {
                    List<Pictures> fileList = new Gson().fromJson(json.trim(), new TypeToken<List<Pictures>>() {
                    }.getType());
                    if (fileList != null) {
                        for (int i = 0; i < fileList.size(); i++) {
                            // Each id is put in front of the string built so far. With ids a then
                            // b, starting from "": "a," then "b,a,", so the order is reversed and
                            // a trailing comma remains.
                            pictures = fileList.get(i).getId() + "," + pictures;
                        }
                    }
                    // After the upload this makes the same answer-or-praise choice as the confirm
                    // button, reading the text field again.
                    if (evaluationType.equals("answer")) {
                        String praiseId = "" + GlobalGUIServicerUtil.getGloubalServiceSession("tagetId");
                        answerPraiseOperate(praiseId, ev_content.getText().toString().trim());
                        return;
                    }
                    String tagetId = "" + GlobalGUIServicerUtil.getGloubalServiceSession("tagetId");
                    praiseOperate(tagetId, ev_content.getText().toString().trim(), 5);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("留言失败，请重试");
                // On failure nothing is posted; the user sees a retry message and the progress
                // dialog is dismissed.
                UIHelper.cancleProgressDialog();
            }
        };
        // The upload runs asynchronously, and the praise request is sent from onSuccess only after
        // the picture ids are known.
        XUtilsImgUp.UpImg(mListFile, RelationType.orderLine.toString(), callBack, false);
    }
}
