/*
 * Shows a company's pictures in a grid and lets the user add photos from a picker, delete pictures
 * or mark focus pictures, then returns the edited list to the caller. The caller passes JSON plus
 * a "from" string. "BusinessHomeActivity" parses it as CompanyDetailResponse and hides the add
 * button, and long presses then do nothing because companyMsg stays null. Any other value parses
 * it as CompanyMainResponse and allows editing. companyPics is shared by the adapter, the dialogs,
 * the picker result and finish, and finish serialises it with deletePictrue into the result
 * intent.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class CompanyPictureActivity extends BaseActivity {

	/**
	 * Serves as the request code in luanch and as the result code that finish sets, so the caller
	 * can match the returned intent.
	 */
	public static final int LOAD_FILES = 1003;
	private static final int REQUEST_CODE = 1;
	/**
	 * Request code for the photo picker; onActivityResult compares it with requestCode.
	 */
	public static final int ResultCode = 1;

	/**
	 * companyMsg is JSON of a CompanyMainResponse or a CompanyDetailResponse, depending on from.
	 */
	public static void luanch(BaseActivity activity, String companyMsg,
			String from) {
		Intent intent = new Intent();
		intent.putExtra("CompanyMainResponse", companyMsg);
		intent.putExtra("from", from);
		intent.setClass(activity, CompanyPictureActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, LOAD_FILES);
	}

	private GridView gv;

	private CompanyMainResponse companyMsg;

	private CompanyDetailResponse companyResponse;

	private PhotoAdapter mAdapter;

	/**
	 * Set in finish when companyPics is non-empty; while false, no result intent is set.
	 */
	private boolean notifycompanyMainRefresh;

	private long pictureFlag;

	private List<Pictures> companyPics = new ArrayList<Pictures>();

	/**
	 * Collects pictures with a non-empty id that the user removed, so the caller receives them as
	 * JSON in finish.
	 */
	private List<Pictures> deletePictrue = new ArrayList<Pictures>();

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				PhotoPickerIntent intent = new PhotoPickerIntent(activity);
				// The limit of 9 applies to each pick only; onActivityResult appends the results,
				// so the grid total is not capped here.
				intent.setPhotoCount(9);
				activity.startActivityForResult(intent,
						CompanyPictureActivity.ResultCode);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_picture);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		gv = (GridView) findViewById(R.id.gv);
		mAdapter = new PhotoAdapter();
		gv.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		String companyStr = getIntent().getStringExtra("CompanyMainResponse");
		String from = getIntent().getStringExtra("from");
		if (!StringUtils.isEmpty(companyStr)) {
			// Needs from whenever the JSON is present; any value other than "BusinessHomeActivity"
			// means editable mode.
			if (!from.equals("BusinessHomeActivity")) {
				companyMsg = new Gson().fromJson(companyStr,
						CompanyMainResponse.class);
			} else {
				companyResponse = new Gson().fromJson(companyStr,
						CompanyDetailResponse.class);
				((TextView) findViewById(R.id.tv_save))
						.setVisibility(View.GONE);
			}
		}

		// addAll copies references, so the focus ids written below onto companyMsg's pictures also
		// show in the grid. Example: pictures a, b, c with focus picture b give picture b a
		// focusIds of "b", which shows its focus label.
		if (companyMsg != null && companyMsg.getPictures() != null) {
			companyPics.addAll(companyMsg.getPictures());
			if (companyMsg.getFocusPictures() != null
					&& companyMsg.getFocusPictures().size() > 0) {
				for (int i = 0; i < companyMsg.getFocusPictures().size(); i++) {
					String tempFocusId = companyMsg.getFocusPictures().get(i)
							.getId();
					for (int j = 0; j < companyMsg.getPictures().size(); j++) {
						if (tempFocusId.equals(companyMsg.getPictures().get(j)
								.getId())) {
							companyMsg.getPictures().get(j)
									.setFocusIds(tempFocusId);
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		// Detail mode only lists the pictures; no focus marking is done.
		if (companyResponse != null && companyResponse.getPictures() != null) {
			companyPics.addAll(companyResponse.getPictures());
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public String setTag() {
		return CompanyPictureActivity.class.getSimpleName();
	}

	/**
	 * Holds the flag of the delete request so onHttpError can tell its errors from others.
	 */
	private long deleteFlag;
	private int deletePosition;

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companyPics.size();
		}

		@Override
		public Object getItem(int position) {
			return companyPics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHoler {
			ImageView img;
			TextView isFocus;

			public ViewHoler(View view) {
				img = (ImageView) view.findViewById(R.id.img);
				isFocus = (TextView) view.findViewById(R.id.isFocus);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler holer;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_grid_img, null);
				holer = new ViewHoler(convertView);
				convertView.setTag(holer);
			} else
				holer = (ViewHoler) convertView.getTag();
			// Captured as finals for the listeners; index is the position at bind time, and every
			// removal calls notifyDataSetChanged so rows are rebound with fresh indexes.
			final Pictures item = (Pictures) getItem(position);
			final int index = position;
			// An empty id marks a picture added from the picker in this screen; those load with
			// the flag true, server pictures with false.
			if (StringUtils.isEmpty(item.getId()))
				UIHelper.imageNet(activity, item.getPath(), holer.img, true,
						R.drawable.icon_imgs_default);
			else
				UIHelper.imageNet(activity, item.getPath(), holer.img, false,
						R.drawable.icon_imgs_default);

			holer.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both branches open LookImgsActivity with the whole list and the tapped
					// index.
					if (StringUtils.isEmpty(item.getId())) {
						ArrayList<String> pic = new ArrayList<String>();
						for (Pictures picture : companyPics) {
							pic.add(picture.getPath());
						}
						OrderLineBean beanPic = new OrderLineBean();
						beanPic.setPictures(companyPics);
						LookImgsActivity.luanch(activity, beanPic,
								index, false);
					} else {
						OrderLineBean beanPic = new OrderLineBean();
						beanPic.setPictures(companyPics);
						LookImgsActivity.luanch(activity, beanPic,
								index, false);
					}
				}
			});

			// The focus label shows when focusIds is set from the server data or setSetFocus was
			// chosen in the dialog.
			if (StringUtils.isEmpty(item.getFocusIds()) && !item.isSetFocus())
				holer.isFocus.setVisibility(View.GONE);
			else
				holer.isFocus.setVisibility(View.VISIBLE);

			holer.img.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Long presses act only in editable mode.
					if (companyMsg != null) {
						UIHelper.showTowButtonDialog(activity, "温馨提示",
								"是否要删除这周图片", "删除", "设为焦点图",
								new UIHelper.OnDialogClickListener() {

									@Override
									public void onClick() {
										// A server picture is kept if it is the only one left,
										// otherwise recorded in deletePictrue before removal.
										// Example: with 1 picture a toast shows, with 3 it drops
										// to 2. Local pictures are removed without being recorded.
										if (!StringUtils.isEmpty(item.getId())) {
											if (companyPics.size() <= 1) {
												showToast("产品只要要保留两张图片哦");
											} else {
												deletePictrue.add(item);
												companyPics.remove(index);
												mAdapter.notifyDataSetChanged();
											}
										} else {
											companyPics.remove(index);
											mAdapter.notifyDataSetChanged();
										}
									}
								}, new UIHelper.OnDialogClickListener() {

									@Override
									public void onClick() {
										// Copies the picture's own id into focusIds; for a local
										// picture that id is empty, so the setSetFocus flag alone
										// keeps the label visible.
										companyPics.get(index)
												.setFocusIds(
														companyPics.get(index)
																.getId());
										companyPics.get(index).setSetFocus(
												true);
										mAdapter.notifyDataSetChanged();
									}
								});
					}
					// Consumed in the editable mode, so the tap that ends the press opens no viewer
					return companyMsg != null;
				}
			});
			return convertView;
		}
	}

	// 删除图片
	private void deleteImg(String ids) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		// The returned flag identifies this request in the HTTP callbacks.
		deleteFlag = UserProtocol.deletPic(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Only errors of the delete request show a toast; a null errorResponse is shown as a
		// network failure.
		if (deleteFlag == flag) {
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				showToast(errorResponse.getDesc() + "");
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode
				&& CompanyPictureActivity.ResultCode == requestCode) {
			ArrayList<String> photos = null;
			// A null intent from the picker leaves the list unchanged.
			if (data != null) {
				photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			} else {
				return;
			}

			for (String photoPath : photos) {
				// New pictures get only a path and no id, which marks them as local for loading,
				// tapping and deleting.
				Pictures pic = new Pictures();
				pic.setPath(photoPath);
				companyPics.add(pic);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// If every picture was removed, no result is set and deletePictrue is not returned.
		if (companyPics.size() > 0)
			notifycompanyMainRefresh = true;
		if (notifycompanyMainRefresh) {
			String mCompanyPics = new Gson().toJson(companyPics);
			String mDeletePictrue = new Gson().toJson(deletePictrue);
			Intent intent = new Intent();
			intent.putExtra("companyPics", mCompanyPics);
			intent.putExtra("deletePictrue", mDeletePictrue);
			// The result code is LOAD_FILES rather than RESULT_OK, and it is set before
			// super.finish so it reaches the caller.
			activity.setResult(LOAD_FILES, intent);
		}
		super.finish();
	}
}
