/*
 * Edits or publishes a circle post. It fills a form from the DynamicResponse passed in the launch
 * intent, lets the user pick one of four categories, toggle pinning and manage a picture grid,
 * then saves through a chain of asynchronous steps. Saving runs in a fixed order: queued
 * server-picture deletions go first, their success triggers upload of newly picked local files,
 * and the upload result triggers the final create-or-modify request. photosAdpterList2 backs the
 * grid and every step; its first entry is the "def" add-button placeholder, server pictures carry
 * ids and local picks do not. Flags returned by UserProtocol route the HTTP callbacks to the step
 * that issued each request.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.DynamicResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.DynamicCate;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.mygridview.MyGridView;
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

public class VipCiclePushAdActivity extends BaseActivity {
    private EditText ev_tittle, ev_content;
    private CheckBox cb_switch_top;
    private TextView tv_dong, tv_gong, tv_xu, tv_gonggao;
    private MyGridView gv_img;
    private ImageAdapter imgAdapter;
    /**
     * Request code for the photo picker; onActivityResult only handles results that carry it.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Values returned by UserProtocol for the save and delete requests; the HTTP callbacks compare
     * the incoming flag against them to tell which request finished. Both stay zero until their
     * request is sent.
     */
    private long adFlag,deletePicFlag;
    /**
     * Server pictures the user removed from the grid; on save they are sent for deletion before
     * anything else happens.
     */
    private List<Pictures> deletePictrue = new ArrayList<>();
    /**
     * Backing list of the grid: index 0 is the "def" placeholder, followed by server pictures
     * (with an id) and locally picked files (empty id, path is a file path).
     */
    ArrayList<Pictures>photosAdpterList2 = new ArrayList<>();
    /**
     * Category sent as dynamicCate; starts as the dynamic category and is replaced by the loaded
     * post's category or by a tap on one of the four labels.
     */
    private String dynamicCate = DynamicCate.dynamic.toString();
    /**
     * Id of the post being edited; when non-empty it is sent as "id" with the save request.
     */
    private String adId = "";
    DynamicResponse dynamic;

    /**
     * Starts this screen for a result with request code 1003, passing the post under the
     * "DynamicResponse" extra that initData reads back.
     */
    public static void luanch(BaseActivity activity, DynamicResponse ad) {
        Intent intent = new Intent();
        intent.setClass(activity, VipCiclePushAdActivity.class);
        intent.putExtra("DynamicResponse", ad);
        AppActivityManager.getInstance().goFoResult(activity, intent, 1003);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_push_ad);
        // initUI must run first, because initData writes into the views and the adapter that
        // initUI creates.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        ev_tittle = (EditText) findViewById(R.id.ev_tittle);
        ev_content = (EditText) findViewById(R.id.ev_content);
        cb_switch_top = (CheckBox) findViewById(R.id.cb_switch_top);
        tv_dong = (TextView) findViewById(R.id.tv_dong);
        tv_gong = (TextView) findViewById(R.id.tv_gong);
        tv_xu = (TextView) findViewById(R.id.tv_xu);
        tv_gonggao = (TextView) findViewById(R.id.tv_gonggao);
        tv_dong.setOnClickListener(listener);
        tv_gong.setOnClickListener(listener);
        tv_xu.setOnClickListener(listener);
        tv_gonggao.setOnClickListener(listener);
        gv_img = (MyGridView) findViewById(R.id.gv_img);
        imgAdapter = new ImageAdapter();
        gv_img.setAdapter(imgAdapter);
        findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title is checked before content, so only the first missing field's message
                // appears; the progress dialog stays up until a later callback in the save chain
                // cancels it.
                if(checkEV(ev_tittle,"请输入动态名称") && checkEV(ev_content,"请输入动态内容") ){
                    UIHelper.showProgressDialog(activity, "修改中...");
                    deletPicture();
                }
            }
        });
    }

    @Override
    protected void initData() {
        dynamic = (DynamicResponse) getIntent().getSerializableExtra("DynamicResponse");
        adId = dynamic.getId();
        // A post with an empty id takes the else branch, which only adds the placeholder and
        // leaves the form blank.
        if (!StringUtils.isEmpty(adId)) {
            ev_tittle.setText(dynamic.getTitle());
            ev_content.setText(dynamic.getContent());
            // "def" marks the placeholder item that opens the photo picker
            Pictures pic = new Pictures();
            pic.setPath("def");
            photosAdpterList2.add(pic);
            // Existing pictures are appended after the placeholder, and the empty-grid hint is
            // hidden.
            if (dynamic.getPictures() != null && dynamic.getPictures().size() > 0) {
                findViewById(R.id.tv_notice).setVisibility(View.INVISIBLE);
                photosAdpterList2.addAll(dynamic.getPictures());
                imgAdapter.notifyDataSetInvalidated();
            }
            // Only the branch matching the stored category highlights its label and sets
            // dynamicCate; each branch clears all four labels first, so one label at most ends up
            // highlighted. If none match, the default category stays.
            if (dynamic.getDynamicCate().equals(DynamicCate.dynamic.toString())) {
                resetDynaticUI();
                tv_dong.setBackgroundResource(R.drawable.rect_yellow2);
                tv_dong.setTextColor(getResources().getColor(R.color.white));
                dynamicCate = DynamicCate.dynamic.toString();
            }
            if (dynamic.getDynamicCate().equals(DynamicCate.support.toString())) {
                resetDynaticUI();
                tv_gong.setBackgroundResource(R.drawable.rect_yellow2);
                tv_gong.setTextColor(getResources().getColor(R.color.white));
                dynamicCate = DynamicCate.support.toString();
            }
            if (dynamic.getDynamicCate().equals(DynamicCate.request.toString())) {
                resetDynaticUI();
                tv_xu.setBackgroundResource(R.drawable.rect_yellow2);
                tv_xu.setTextColor(getResources().getColor(R.color.white));
                dynamicCate = DynamicCate.request.toString();
            }
            if (dynamic.getDynamicCate().equals(DynamicCate.open.toString())) {
                resetDynaticUI();
                tv_gonggao.setBackgroundResource(R.drawable.rect_yellow2);
                tv_gonggao.setTextColor(getResources().getColor(R.color.white));
                dynamicCate = DynamicCate.open.toString();
            }
            // An isTop of 1 means pinned; any other value leaves the switch unchecked.
            if (dynamic.getIsTop() == 1) {
                cb_switch_top.setChecked(true);
            } else {
                cb_switch_top.setChecked(false);
            }
        } else {
            Pictures pic = new Pictures();
            pic.setPath("def");
            photosAdpterList2.add(pic);
            imgAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public String setTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Caches the two image views of a grid cell so a recycled cell skips findViewById.
     */
    class Holder {
        public ImageView img, deleteImg;

        public Holder(View view) {
            img = (ImageView) view.findViewById(R.id.Imag_products);
            deleteImg = (ImageView) view.findViewById(R.id.img_delete);
        }
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photosAdpterList2.size();
        }

        @Override
        public Object getItem(int position) {
            return photosAdpterList2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.view_products3, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Pictures item = photosAdpterList2.get(position);
            // The placeholder shows the add icon and hides the delete button.
            if (item.getPath() != null && item.getPath().equals("def")) {
                holder.img.setBackgroundResource(R.drawable.icon_img_add);
                holder.deleteImg.setVisibility(View.INVISIBLE);
            } else {
                // Server pictures (with an id) and local picks are loaded through the same helper,
                // differing only in the boolean argument.
                if (!StringUtils.isEmpty(item.getId())) {
                    UIHelper.imageNet(activity, item.getPath(), holder.img, false, R.drawable.icon_img_defaults);
                } else {
                    UIHelper.imageNet(activity, item.getPath(), holder.img, true, R.drawable.icon_img_defaults);
                }
                holder.deleteImg.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind, so they act on the item and position of the
            // current binding rather than of an earlier one.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the placeholder opens the picker for up to nine photos; the
                    // selection comes back in onActivityResult under REQUEST_CODE.
                    if (item.getPath() != null && item.getPath().equals("def")) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
                        intent.setPhotoCount(9);
                        activity.startActivityForResult(intent, REQUEST_CODE);
                    }else{
                        showToast("显示全图");
                    }
                }
            });
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the placeholder counted, a size of 2 means one picture is left, so the
                    // last server picture cannot be removed: [def, a] refuses, while [def, a, b]
                    // queues a and leaves [def, b]. Removal here only queues the deletion; the
                    // server is told on save.
                    if(!StringUtils.isEmpty(item.getId())) {
                        if(photosAdpterList2.size() <=2){
                            showToast("动态只要要保留一张图片哦");
                        }else {
                            deletePictrue.add(item);
                            photosAdpterList2.remove(position);
                            imgAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // Local picks were never uploaded, so they are simply dropped from the
                        // list.
                        photosAdpterList2.remove(position);
                        imgAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Builds the create-or-modify request from the form; only entries with a server id contribute
     * to "pictures", so the placeholder and unuploaded files are skipped.
     */
    private void submitAd(List<Pictures> listPicture) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", ev_tittle.getText().toString().trim());
        params.put("content", ev_content.getText().toString().trim());
        params.put("dynamicCate", dynamicCate);
        params.put("isTop",cb_switch_top.isChecked()? "1":"0");
        String tempPath = "";
        if (listPicture.size() > 0) {
            // For [def, a, b], where def has no id, the loop yields "a,b".
            for (int i = 0; i < listPicture.size(); i++) {
                if (!StringUtils.isEmpty(listPicture.get(i).getId())) {
                    tempPath += listPicture.get(i).getId();
                    if (i < listPicture.size() - 1) {
                        tempPath += ",";
                    }
                }
            }
        }
        // The pictures key is omitted entirely when no entry has an id.
        if (!StringUtils.isEmpty(tempPath)) {
            params.put("pictures", tempPath);
        }
        if (!StringUtils.isEmpty(adId)) {
            params.put("id", adId);
        }
        // The returned flag lets onHttpSuccess recognise this request and close the screen.
        adFlag = UserProtocol.pushOrModifyAd(activity, setTag(), params);
    }

    /**
     * First step of saving. With nothing queued it goes straight to uploading the id-less,
     * non-placeholder entries; otherwise it sends the queued ids and continues from onHttpSuccess
     * once the server confirms the deletion.
     */
    private void deletPicture(){
        if(deletePictrue.size()<1){
            List<String> outPaths = new ArrayList<>();
            for (Pictures pic : photosAdpterList2) {
                if (StringUtils.isEmpty(pic.getId()) && !pic.getPath().equals("def")) {
                    outPaths.add(pic.getPath());
                }
            }
            if (photosAdpterList2.size() > 0) {
                uploadImge(outPaths);
            } else {
                submitAd(null);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        String ids = "";
        // Queued ids x and y produce "x,y".
        for (int i = 0 ;i < deletePictrue.size();i++){
            ids += deletePictrue.get(i).getId();
            if (i < deletePictrue.size() - 1) {
                ids += ",";
            }
        }
        params.put("ids",ids);
        deletePicFlag = UserProtocol.deletPic(activity,setTag(),params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // Save failures show a generic message; deletion failures show the server's description
        // when one came back. Both clear the progress dialog and leave the form unchanged, so the
        // user can press save again.
        if (adFlag == flag) {
            UIHelper.cancleProgressDialog();
            if(errorResponse ==null  ){
                showToast("网络异常");
            }else{
                showToast("操作失败");
            }
        }
        if (deletePicFlag == flag) {
            UIHelper.cancleProgressDialog();
            showToast(errorResponse == null ? "网络异常" : errorResponse.getDesc());
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // A successful save reports isUpdate=true to the launching screen with RESULT_CODE3 and
        // closes this one.
        if (adFlag == flag) {
            UIHelper.cancleProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("isUpdate", true);
            activity.setResult(VipCircleMainActivity.RESULT_CODE3, intent);
            finish();
        }
        // After deletion succeeds the queue is cleared so a later save does not resend it, and the
        // chain continues with the same upload step that deletPicture uses when nothing is queued.
        if(deletePicFlag == flag){
            for (Pictures picture : deletePictrue){
                photosAdpterList2.remove(picture);
            }
            deletePictrue.clear();
            List<String> outPaths = new ArrayList<>();
            for (Pictures pic : photosAdpterList2) {
                if (StringUtils.isEmpty(pic.getId()) && !pic.getPath().equals("def")) {
                    outPaths.add(pic.getPath());
                }
            }
            if (photosAdpterList2.size() > 0) {
                uploadImge(outPaths);
            } else {
                submitAd(null);
            }
        }
    }

    /**
     * Shared click handler for the four category labels: it clears every highlight, then
     * highlights the tapped label and records its category.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetDynaticUI();
            switch (view.getId()) {
                case R.id.tv_dong:
                    dynamicCate = DynamicCate.dynamic.toString();
                    tv_dong.setBackgroundResource(R.drawable.rect_yellow2);
                    tv_dong.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tv_gong:
                    dynamicCate = DynamicCate.support.toString();
                    tv_gong.setBackgroundResource(R.drawable.rect_yellow2);
                    tv_gong.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tv_xu:
                    dynamicCate = DynamicCate.request.toString();
                    tv_xu.setBackgroundResource(R.drawable.rect_yellow2);
                    tv_xu.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tv_gonggao:
                    dynamicCate = DynamicCate.open.toString();
                    tv_gonggao.setBackgroundResource(R.drawable.rect_yellow2);
                    tv_gonggao.setTextColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns all four labels to the unselected look; callers highlight one label afterwards.
     */
    private void resetDynaticUI() {
        tv_dong.setBackgroundResource(R.drawable.bg_empty);
        tv_gong.setBackgroundResource(R.drawable.bg_empty);
        tv_xu.setBackgroundResource(R.drawable.bg_empty);
        tv_gonggao.setBackgroundResource(R.drawable.bg_empty);
        tv_dong.setTextColor(getResources().getColor(R.color.black));
        tv_gong.setTextColor(getResources().getColor(R.color.black));
        tv_xu.setTextColor(getResources().getColor(R.color.black));
        tv_gonggao.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos come back as paths under "SELECTED_PHOTOS"; each becomes an id-less Pictures
        // entry appended after the existing ones, which marks it for upload on save.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            for (String string : photos) {
                Pictures pic = new Pictures();
                pic.setPath(string);
                photosAdpterList2.add(pic);
                imgAdapter.notifyDataSetChanged();
            }
            if (photos.size() > 0) {
                findViewById(R.id.tv_notice).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uploads only the files that still exist on disk; paths whose file is missing are dropped.
     * When no file remains, the current list is submitted directly, so existing server pictures
     * are still sent.
     */
    private void uploadImge(List<String> photos) {
        List<File> files = new ArrayList<>();
        for (String pic : photos) {
            File file = new File(pic);
            if (file.exists()) {
                files.add(file);
            }
        }
        if (files.size() > 0) {
            // The upload response body is parsed as a JSON list of Pictures.
            XUtilsImgUp.UpImg(files, RelationType.vipCircleDynamic.toString(), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    UIHelper.cancleProgressDialog();
                    showToast("上传图片失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    if (!StringUtils.isEmpty(json)) {
                        List<Pictures> uploadFile = new Gson().fromJson(json, new TypeToken<List<Pictures>>() {
                        }.getType());
                        // The uploaded pictures carry server ids. They take the place of the
                        // local entries, so submitAd includes them alongside the existing server
                        // pictures and a save after a failed submit does not upload them again.
                        if (uploadFile != null && uploadFile.size() > 0) {
                            // Walks backwards so removals do not shift indices still to be
                            // visited, and stops before index 0 to keep the placeholder: [def, a,
                            // local1, local2] becomes [def, a] before the uploaded entries are
                            // appended.
                            for (int i = photosAdpterList2.size() - 1; i > 0; i--) {
                                if (StringUtils.isEmpty(photosAdpterList2.get(i).getId())) {
                                    photosAdpterList2.remove(i);
                                }
                            }
                            photosAdpterList2.addAll(uploadFile);
                            submitAd(photosAdpterList2);
                        } else {
                            // An empty parsed list counts as a failure and ends the chain without
                            // sending the save request.
                            UIHelper.cancleProgressDialog();
                            showToast("修改失败");
                        }
                    } else {
                        UIHelper.cancleProgressDialog();
                        showToast("上传图片失败");
                    }
                }
            }, false);
        } else {
            submitAd(photosAdpterList2);
        }
    }

    /**
     * Shows msg and returns false when the trimmed text is empty, so input made only of spaces is
     * rejected too.
     */
    private boolean checkEV(EditText ev , String msg){
        if(StringUtils.isEmpty(ev.getText().toString().trim())){
            showToast(msg);
            return false;
        }
        return true;
    }
}
