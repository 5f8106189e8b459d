/*
 * Screen for rating and reviewing an order. It shows the picture and name passed in, and collects
 * a star score, required text and up to three photos from a photo picker. When submitted with
 * photos, it compresses each photo, uploads them through XUtilsImgUp, turns the returned picture
 * ids into a comma-joined string, and then calls evaluate. Without photos it calls evaluate
 * directly. evaluate sends the score, text, order id and picture ids with UserProtocol.userPraise,
 * and a success matching orderEvaluateFlag closes the screen with RESULT_OK.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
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
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class OrderEvaluateActivity extends BaseActivity {
	/**
	 * Request code for the photo picker. It differs from 1024, the code this screen is itself
	 * started with.
	 */
	private static final int REQUEST_CODE = 1;
	public static void luanch(BaseActivity activity, String url, int orderId,
			String name) {
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		intent.setClass(activity, OrderEvaluateActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	ImageView view;
	View lay_up_imgs;
	View lay_up_btn;
	ImageView iv_up_imgs1,iv_up_imgs2,iv_up_imgs3;
	TextView tv_imgs_txt;
	EditText ev_comtent;
	/**
	 * score starts at 4 and is replaced only by the rating bar listener. pictures starts empty and
	 * is filled only by a successful upload.
	 */
	int orderId, score = 4;
	String pictures = "", name, url;
	RatingBar ratingbar;
	
	public long orderEvaluateFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_evaluate);
		initUI();
	}

	@Override
	protected void initUI() {
		orderId = getIntent().getIntExtra("orderId", 0);
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		view = (ImageView) findViewById(R.id.iv_icon);
		UIHelper.imageNet(activity, url, view, false,
				R.drawable.icon_img_defaults);
		((TextView) findViewById(R.id.tv_name)).setText(name);
		
		iv_up_imgs1=(ImageView) findViewById(R.id.iv_up_imgs1);
		iv_up_imgs2=(ImageView) findViewById(R.id.iv_up_imgs2);
		iv_up_imgs3=(ImageView) findViewById(R.id.iv_up_imgs3);
		ev_comtent=(EditText) findViewById(R.id.ev_comtent);
		lay_up_btn = findViewById(R.id.lay_up_btn);
		lay_up_imgs=findViewById(R.id.lay_up_imgs);
		tv_imgs_txt=(TextView) findViewById(R.id.tv_imgs_txt);
		
		lay_up_btn.setOnClickListener(listener);

		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float rating is truncated. For example, 3.5 stars is sent as 3.
						score = (int) rating;
					}
				});
	}

	@Override
	protected void initData() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.leftButton:// 返回
				finish();
				break;
			case R.id.rightButton:// 确定
				if (checkEt()) {
					UIHelper.showProgressDialog(activity, "评论中");
					// With no photos selected the upload is skipped, and pictures keeps its
					// current value, which is empty at start.
					if(photoPaths.size()>0)
						upImgs();
					else
						evaluate();
				}
				break;
			case R.id.lay_up_btn://上传
				PhotoPickerIntent intent = new PhotoPickerIntent(activity);
		        // The picker is capped at three photos, which matches the three preview slots that
		        // initImg fills.
		        intent.setPhotoCount(3);
		        activity.startActivityForResult(intent,REQUEST_CODE);
				break;
			}
		}
	};

	@Override
	public String setTag() {
		return OrderEvaluateActivity.class.getSimpleName();
	}

	String content;

	/**
	 * 检验内容
	 */
	boolean checkEt() {
		content = ev_comtent.getText().toString();
		if (StringUtils.isEmpty(content)) {
			showToast("评论内容不能为空");
			return false;
		}
		return true;
	}

	@Override
	public <T> void onHttpSuccess(long taskId, String json, T response) {
		super.onHttpSuccess(taskId, json, response);
		if (orderEvaluateFlag == taskId) {
			UIHelper.cancleProgressDialog();
			showToast("评价成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onHttpError(long taskId, VolleyError volleyError,
			CodeResponse errorResponse) {
		super.onHttpError(taskId, volleyError, errorResponse);
		// Errors are not filtered by task id, so any failed request made through this activity
		// closes the dialog and shows either the server's description or 网络异常.
		UIHelper.cancleProgressDialog();
		showToast(errorResponse != null ? errorResponse.getDesc() : "网络异常");
	}
	
	ArrayList<String> photoPaths = new ArrayList<String>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			if (data != null) {
				ArrayList<String> photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				// A new non-empty selection replaces the old list entirely. An empty or missing
				// result keeps the previously chosen photos.
				if (photos != null && photos.size() > 0) {
					photoPaths.clear();
					photoPaths.addAll(photos);
					initImg();
				}
			}
		}
	}

	/**
	 * Shows one preview per selected photo in the three fixed slots and hides the unused slots.
	 * With no photos, only the placeholder text is visible.
	 */
	void initImg() {

		if (photoPaths.size() <= 0) {
			iv_up_imgs1.setVisibility(View.GONE);
			iv_up_imgs2.setVisibility(View.GONE);
			iv_up_imgs3.setVisibility(View.GONE);
			tv_imgs_txt.setVisibility(View.VISIBLE);
		} else if (photoPaths.size() == 1) {
			iv_up_imgs1.setVisibility(View.VISIBLE);
			UIHelper.imageNet(activity, photoPaths.get(0), iv_up_imgs1,
					true, R.color.gray);

			iv_up_imgs2.setVisibility(View.GONE);
			iv_up_imgs3.setVisibility(View.GONE);

			tv_imgs_txt.setVisibility(View.GONE);

		} else if (photoPaths.size() == 2) {
			iv_up_imgs1.setVisibility(View.VISIBLE);
			iv_up_imgs2.setVisibility(View.VISIBLE);
			iv_up_imgs3.setVisibility(View.GONE);
			tv_imgs_txt.setVisibility(View.GONE);

			UIHelper.imageNet(activity, photoPaths.get(0), iv_up_imgs1,
					true, R.color.gray);
			UIHelper.imageNet(activity, photoPaths.get(1), iv_up_imgs2,
					true, R.color.gray);

		} else if (photoPaths.size() == 3) {
			iv_up_imgs1.setVisibility(View.VISIBLE);
			iv_up_imgs2.setVisibility(View.VISIBLE);
			iv_up_imgs3.setVisibility(View.VISIBLE);
			tv_imgs_txt.setVisibility(View.GONE);

			UIHelper.imageNet(activity, photoPaths.get(0), iv_up_imgs1,
					true, R.color.gray);
			UIHelper.imageNet(activity, photoPaths.get(1), iv_up_imgs2,
					true, R.color.gray);
			UIHelper.imageNet(activity, photoPaths.get(2), iv_up_imgs3,
					true, R.color.gray);

		}
	}
	
	/**
	 * Builds the upload list from the compressed copies rather than the originals, then posts
	 * them. The upload reply decides whether evaluate runs.
	 */
	void upImgs() {

		List<File> files = new ArrayList<File>();
		for (String outpath : photoPaths) {
			
			File file = new File(outpath);

			if (file != null) {
				/* 压缩 */
				float newSize, oldSize;
				// Only compressed copies that exist are uploaded, so a failed compression drops that
				// photo.
				File compressed = ImageCompress.scal(outpath);

				// Both sizes are in MB, e.g. 2,097,152 bytes / 1024 / 1024 = 2.0: newSize is the
				// compressed copy's, oldSize the original's.
				newSize = ((float) compressed.length()) / 1024;
				newSize = newSize / 1024;
				oldSize = ((float) file.length()) / 1024;
				oldSize = oldSize / 1024;

				String mCurrentPhotoPath = compressed.getPath();
				LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx",
						"mCurrentPhotoPath-" + mCurrentPhotoPath + "-oldSize="
								+ oldSize + "-newSize=" + newSize);

				if (compressed.exists()) {
					files.add(compressed);
				}
			}
		}

		// Files are uploaded under the orderLine relation type. evaluate is reached only from
		// onSuccess and only when the reply body is non-empty.
		XUtilsImgUp.UpImg(files, RelationType.orderLine.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (!StringUtils.isEmpty(json)) {
							Gson gson = new Gson(); // 创建gson对象
							List<Pictures> fileList = gson.fromJson(
									json.trim(), new TypeToken<List<Pictures>>() {
									}.getType()); // 通过gson类的fromJson方法将json文件转换成一个list的数组对象。
							if (fileList != null) {
								// a retry uploads again: only this upload's ids are sent
								pictures = "";
								// Each id is placed in front of the text built so far. For
								// example, ids 5 then 7 give "5," and then "7,5,", so the order is
								// reversed and a trailing comma remains.
								for(int i=0;i<fileList.size();i++){
									pictures=fileList.get(i).getId()+","+pictures;
								}
							}
							evaluate();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed upload stops before evaluate, so no review is sent. The dialog
						// is closed so the button can be pressed again.
						showToast("评价失败，请重试");
						UIHelper.cancleProgressDialog();
					}
				}, false);

	}
	void evaluate(){
		// orderId is sent as a string. pictures is either the comma-joined id list or empty when
		// no upload took place.
		orderEvaluateFlag = UserProtocol.userPraise(activity, setTag(), score,
				content, orderId + "",pictures);
	}
}
