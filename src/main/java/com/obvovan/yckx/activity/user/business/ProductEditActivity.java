/*
 * Edits an existing product passed in by the caller. It fills the form from the product and lets
 * the user change the category, description, discount times and pictures. The picture list holds
 * an "add" placeholder at index 0, server pictures that carry an id, and locally picked paths
 * without one; the grid adapter, the click handlers and the save path all share it. Saving runs up
 * to three chained requests: delete the pictures marked for removal, upload the local pictures,
 * then send the edit with the resulting picture ids. Each step starts from the callback of the one
 * before, and a successful edit returns result 1024 with "update" set.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.bean.response.ProductResponse;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.ImageCompress;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.DateTimePickDialogUtil;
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

/**
 * 产品编辑
 */

public class ProductEditActivity extends BaseActivity {

    /**
     * Category picked in ProductClassActivity; it stays null until a pick comes back, and while
     * null loadEditProduct falls back to the product's own category id.
     */
    private CateResponse cateBean;

    private TextView tv_class, tv_starTime, tv_endTime, tv_content;// 分类 开始时间 结束时间 产品介绍
    private EditText ev_name, ev_price, ev_priced; // 名称，现价，原价
    private RelativeLayout lay_starTime, lay_endTime;// 开始时间 结束时间
    private MyGridView gv_product;//产品图片
    private ImageAdapter imageAdapter;
    private static final int REQUEST_CODE = 11;
    private ProductResponse mProduct;
    /**
     * Request ids returned by UserProtocol, compared in onHttpSuccess and onHttpError to tell the
     * edit reply from the picture-delete reply.
     */
    private long editFlag, deletePicFlag;
    /**
     * Server pictures (those with an id) the user removed from the grid; they are deleted on the
     * server at the start of the next save.
     */
    private List<Pictures> deletePictrue = new ArrayList<Pictures>();
    /**
     * Path marker of the placeholder entry, so the upload step can tell it apart from real local
     * paths.
     */
    private String DEFL = "yckx_def";

    /**
     * Opens the editor with request code 1024; on a successful save onHttpSuccess answers with
     * result code 1024 and an "update" extra.
     */
    public static void luanch(BaseActivity activity, ProductResponse productResponse) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductEditActivity.class);
        intent.putExtra("product", productResponse);
        AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_edit);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        tv_class = (TextView) findViewById(R.id.tv_class);
        ev_name = (EditText) findViewById(R.id.ev_name);
        ev_priced = (EditText) findViewById(R.id.ev_priced);
        ev_price = (EditText) findViewById(R.id.ev_price);

        tv_starTime = (TextView) findViewById(R.id.tv_starTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_product = (MyGridView) findViewById(R.id.gv_product);
        imageAdapter = new ImageAdapter();
        gv_product.setAdapter(imageAdapter);
        findViewById(R.id.lay_return).setOnClickListener(listener);
        findViewById(R.id.tv_save).setOnClickListener(listener);//提交
        findViewById(R.id.lay_servierClass).setOnClickListener(listener);//选择分类
        findViewById(R.id.tv_content).setOnClickListener(listener);//商品介绍
        findViewById(R.id.lay_starTime).setOnClickListener(listener);//开始时间
        findViewById(R.id.lay_endTime).setOnClickListener(listener);//结束时间
        gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid position matches the index in prctures, so 0 is the placeholder tile.
                // Other positions open the preview with the full list, placeholder included, so
                // the index lines up.
                if (position == 0) {//增加一张图片处理
                    showPic();
                } else {
                    OrderLineBean beanPic = new OrderLineBean();
                    beanPic.setPictures(prctures);
                    LookImgsActivity.luanch(activity, beanPic, position, false);
                }
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {//编辑界面事件处理
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_return:
                    finish();
                    break;
                case R.id.tv_save://保存编辑
                    saveEdit();
                    break;
                case R.id.lay_starTime://开始时间
                    setTime(tv_starTime);
                    break;
                case R.id.lay_endTime://结束时间
                    setTime(tv_endTime);
                    break;
                case R.id.lay_servierClass://选择分类
                    ProductClassActivity.luanch(activity);
                    break;
                case R.id.tv_content://商品介绍
                    // Hands over the product's stored description rather than the text shown now;
                    // the edited text comes back through onActivityResult.
                    ProductTVEditActivity.luanch(activity, "ProductEditActivity", mProduct.getDescription());
                    break;
            }
        }
    };
    /**
     * Picture list shared by the grid, the picker and the save steps; index 0 is the placeholder
     * added in initData.
     */
    private List<Pictures> prctures = new ArrayList<Pictures>();

    /**
     * 获取数据设置值
     */
    @Override
    protected void initData() {
        // The placeholder is added first so it stays at index 0, ahead of the product's pictures.
        Pictures pirture = new Pictures();
        pirture.setPath(DEFL);
        prctures.add(pirture);
        // The product extra is needed beyond this method: the description click and
        // loadEditProduct both read mProduct without a null check.
        mProduct = (ProductResponse) getIntent().getSerializableExtra("product");
        if (mProduct != null) {
            tv_class.setText("" + mProduct.getCateName());
            ev_name.setText("" + mProduct.getName());
            ev_priced.setText("" + mProduct.getPrice());
            ev_price.setText("" + mProduct.getDiscountPrice());
            // loadEditProduct parses these texts back into times with the same pattern, so the two
            // must stay in step.
            tv_starTime.setText("" + TimeUtil.longToTime(mProduct.getDiscountStartTime(), "yyyy年MM月dd日 HH:mm"));
            tv_endTime.setText("" + TimeUtil.longToTime(mProduct.getDiscountEndTime(), "yyyy年MM月dd日 HH:mm"));
            // The label ends in an ASCII colon, which loadEditProduct splits on to recover the
            // description.
            String content = "<font color='gray'>产品介绍:</font> " + mProduct.getDescription();
            tv_content.setText(Html.fromHtml(content));
            List<Pictures> pictures = mProduct.getPictures();
            if (pictures != null && pictures.size() > 0) {
                prctures.addAll(pictures);
            }
        }
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    private void saveEdit() {
        // The dialog stays up across the chained requests and is closed only by a failure path or
        // by the final edit reply.
        UIHelper.showProgressDialog(activity, "修改中...");
        deletPicture();
    }


    /**
     * 图片判断是上传还是删除
     * 有待删除的图片时先请求删除
     */
    private void deletPicture() {
        // With nothing to delete, the upload step runs at once; otherwise it waits for the delete
        // reply in onHttpSuccess.
        if (deletePictrue.size() < 1) {
            List<String> outPaths = new ArrayList<String>();
            for (Pictures pic : prctures) {
                // Only pictures without an id that are not the placeholder need uploading.
                if (StringUtils.isEmpty(pic.getId()) && !pic.getPath().equals(DEFL)) {
                    outPaths.add(pic.getPath());
                }
            }
            // While the placeholder is in the list its size is above zero, so uploadImge runs even
            // with no paths and then goes straight on to loadEditProduct.
            if (prctures.size() > 0) {
                uploadImge(outPaths);
            } else {
                loadEditProduct(null);
            }
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            String ids = "";
            // Builds a comma-separated id list, e.g. ids 12 and 30 give "12,30".
            for (int i = 0; i < deletePictrue.size(); i++) {
                ids += deletePictrue.get(i).getId();
                if (i < deletePictrue.size() - 1) {
                    ids += ",";
                }
            }
            params.put("ids", ids);
            deletePicFlag = UserProtocol.deletPic(activity, setTag(), params);
        }
    }

    /**
     * 上传本地编辑已选择的图片
     *
     * @param srcPath
     */
    private void uploadImge(List<String> srcPath) {
        List<File> files = new ArrayList<File>();
        for (String outpath : srcPath) {
            File file = new File(outpath);
            if (file != null) {
                // Each picture is compressed first, and only compressed files that exist are sent;
                // the old and new sizes are logged in megabytes.
                File f = ImageCompress.scal(outpath);
                float oldSize = file.length() / 1024f / 1024f;
                float newSize = f.length() / 1024f / 1024f;
                String mCurrentPhotoPath = f.getPath();
                LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx", "mCurrentPhotoPath-" + mCurrentPhotoPath + "-oldSize=" + oldSize + "-newSize=" + newSize);
                if (f.exists()) {
                    files.add(f);
                }
            }
        }
        // With no files there is nothing to upload, so the current list, with its server ids, goes
        // straight to the edit.
        if (files.size() > 0) {
            XUtilsImgUp.UpImg(files, RelationType.producuts.toString(), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    UIHelper.cancleProgressDialog();
                    showToast("修改失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    Log.d("lxz", "" + response);
                    String json = response.result;
                    Log.d("lxz", "" + json);
                    if (!StringUtils.isEmpty(json)) {
                        // The server answers with the uploaded pictures, ids included. They take
                        // the place of the local entries so that loadEditProduct can send their
                        // ids, and a save after a failed edit does not upload them again.
                        List<Pictures> fileList = new Gson().fromJson(json.trim(), new TypeToken<List<Pictures>>() {
                        }.getType());
                        if (fileList != null && fileList.size() > 0) {
                            // Walks backwards so removals don't shift unvisited indexes, and stops
                            // above 0 to keep the placeholder. For example, [placeholder, id 5,
                            // local a, local b] becomes [placeholder, id 5] before the returned
                            // pictures are appended.
                            for (int i = prctures.size() - 1; i > 0; i--) {
                                if (StringUtils.isEmpty(prctures.get(i).getId())) {
                                    prctures.remove(i);
                                }
                            }
                            prctures.addAll(fileList);
                            loadEditProduct(prctures);
                        } else {
                            UIHelper.cancleProgressDialog();
                            showToast("修改失败");
                        }
                    } else {
                        UIHelper.cancleProgressDialog();
                        showToast("修改失败");

                    }
                }

            }, false);
        } else {
            loadEditProduct(prctures);
        }
    }


    /**
     * 提交修改产品信息
     *
     * @param files
     */
    private void loadEditProduct(List<Pictures> files) {
        String pictures = "";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (cateBean == null) {
            params.put("cateId", mProduct.getCateId());

        } else {
            params.put("cateId", cateBean.getId());
        }
        params.put("companyId", mProduct.getCompanyId());
        // Splitting on the first colon with limit 2 drops the label and keeps everything after it,
        // so colons inside the description survive; e.g. a description "a:b" comes back whole.
        params.put("description", tv_content.getText().toString().trim().split(":", 2)[1]);
        params.put("discountStartTime", TimeUtil.timeToSecond3(tv_starTime.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"));
        params.put("discountEndTime", TimeUtil.timeToSecond3(tv_endTime.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"));
        // initData filled ev_priced from getPrice and ev_price from getDiscountPrice, so each
        // value goes back under the key it came from.
        params.put("price", ev_priced.getText().toString());
        params.put("discountPrice", ev_price.getText().toString());
        params.put("name", ev_name.getText().toString().trim());
        if (files != null && files.size() > 0) {
            // Only entries with an id are listed, which skips the placeholder and any path not yet
            // uploaded; e.g. [placeholder, id 5, id 8] gives "5,8".
            for (int i = 0; i < files.size(); i++) {
                if (!StringUtils.isEmpty(files.get(i).getId())) {
                    pictures += files.get(i).getId();
                    if (i < files.size() - 1) {
                        pictures += ",";
                    }
                }
            }
        }
        params.put("pictures", pictures);
        params.put("id", mProduct.getId());
        // The reply arrives in onHttpSuccess or onHttpError, matched through editFlag.
        editFlag = UserProtocol.editProduct(activity, setTag(), params);
    }

    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // A failure in either request ends the save, so the dialog is closed and no further step
        // is started.
        if (deletePicFlag == flag) {
            UIHelper.cancleProgressDialog();
        }
        if (editFlag == flag) {
            UIHelper.cancleProgressDialog();
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        // Once the delete succeeds, the marked pictures are dropped from both lists and the save
        // goes on exactly as deletPicture does when nothing is pending.
        if (deletePicFlag == flag) {
            for (Pictures picrturem : deletePictrue) {
                prctures.remove(picrturem);
            }
            deletePictrue.clear();
            List<String> outPaths = new ArrayList<String>();
            for (Pictures pic : prctures) {
                if (StringUtils.isEmpty(pic.getId()) && !pic.getPath().equals(DEFL)) {
                    outPaths.add(pic.getPath());
                }
            }
            if (prctures.size() > 0) {
                uploadImge(outPaths);
            } else {
                loadEditProduct(null);
            }
        }
        if (editFlag == flag) {
            Log.d("+++++++++", "+++++++++++++++++++");
            UIHelper.cancleProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("update", "true");
            // Result code 1024 with "update" set to "true" is what the launching screen receives
            // after a saved edit.
            activity.setResult(1024, intent);
            finish();
        }
    }


    /**
     * 弹出时间选择框，结果显示到指定文本
     */
    private void setTime(TextView tv) {
        // The picker opens at the current time, whatever tv currently shows.
        String initDateTime = TimeUtil.todayTime("yyyy年MM月dd日 HH:mm");
        DateTimePickDialogUtil dateUtils = new DateTimePickDialogUtil(activity, initDateTime);
        dateUtils.dateTimePicKDialog(tv);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1024 is read as the category pick, carrying a CateResponse under "class".
        if (resultCode == 1024 && data != null) {
            cateBean = (CateResponse) data.getExtras().getSerializable("class");
            tv_class.setText(cateBean.getName());
        }
        // The edited description comes back under "value" and is shown again behind the same label
        // that loadEditProduct strips off.
        if (resultCode == ProductTVEditActivity.RESULTCODE && data != null) {
            Bundle bundle = data.getExtras();
            String content = "<font color='gray'>产品介绍:</font> " + bundle.getString("value");
            tv_content.setText(Html.fromHtml(content));
        }
        // Picked photos are appended as local entries without an id, which the next save uploads.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            for (String string : photos) {
                Pictures pirctrue = new Pictures();
                pirctrue.setPath(string);
                prctures.add(pirctrue);
            }
            imageAdapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * 显示选择图片
     */
    private void showPic() {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        // The limit counts the placeholder: with three server pictures the list size is 4, so 5
        // more can be picked, for nine entries in all.
        intent.setPhotoCount(9 - prctures.size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return prctures.size();
        }

        @Override
        public Object getItem(int position) {
            return prctures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.view_products3, null);
            }
            final ImageView img_product = (ImageView) convertView.findViewById(R.id.Imag_products);
            final ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            Pictures pirture = prctures.get(position);
            // Position 0 is drawn as the add tile with its delete button hidden, so the
            // placeholder offers no delete.
            if (position == 0) {
                img_product.setBackgroundResource(R.drawable.icon_img_add);
                img_delete.setVisibility(View.GONE);
            } else {
                // Server and local pictures differ only in the flag passed to imageNet, and both
                // get a delete button.
                if (!StringUtils.isEmpty(pirture.getId())) {
                    UIHelper.imageNet(activity, pirture.getPath(), img_product, false, R.drawable.icon_imgs_default);
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    UIHelper.imageNet(activity, pirture.getPath(), img_product, true, R.drawable.icon_imgs_default);
                    img_delete.setVisibility(View.VISIBLE);
                }
            }
            // The position is stored as the tag and read back on click, because the row view can
            // be reused for another position.
            img_delete.setTag(position);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tempPosition = Integer.parseInt("" + img_delete.getTag());
                    Pictures picture = prctures.get(tempPosition);
                    // Removing a server picture is only recorded here and sent at save time. It is
                    // refused when the list is down to the placeholder and one picture (size 2);
                    // local pictures are simply dropped.
                    if (!StringUtils.isEmpty(picture.getId())) {
                        if (prctures.size() <= 2) {
                            showToast("产品只要要保留一张图片哦");
                        } else {
                            deletePictrue.add(picture);
                            prctures.remove(tempPosition);
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        prctures.remove(tempPosition);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
}
