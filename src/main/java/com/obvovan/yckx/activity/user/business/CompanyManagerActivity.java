/*
 * Runs the merchant back-office home screen. It requests the company summary through UserProtocol,
 * then fills four counters and stores the summary in the global session. Each request's returned
 * flag is saved in a field, and onHttpSuccess and onHttpError compare the incoming flag against
 * those fields to decide which branch runs. Tiles open sub-screens, passing the loaded summary.
 * Results from those screens trigger a reload, an update of the free parking count, or the picture
 * chain: delete removed pictures, upload local files, submit picture and focus ids, then reload.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.near.BusinessHomeActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.ProgressWheel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商户后台首页
 */

public class CompanyManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	/** 营业额 */
	private TextView tv_incom;
	/** 今日访客 */
	private TextView tv_interviewCount;
	/** 昨日核销 */
	private TextView tv_verification;
	private TextView tv_7order;
	/**
	 * Each field holds the flag returned by the latest request of its kind, and the callbacks
	 * match responses on it. Calling getCompanyMain again overwrites mainFlag, so a reply carrying
	 * an older flag no longer matches.
	 */
	private long mainFlag, resetFlag, deletePicFlag, loadImgFlag;
	/** 商户后台 */
	CompanyMainResponse msg;
	/** 下拉刷新 */
	private SwipeRefreshLayout swipe_container;

	/**
	 * One listener serves every tile. msg stays null until the first summary load succeeds, so
	 * some branches check it first, while others pass it on as it is.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				// The null check keeps getId from throwing while the summary has not loaded yet.
				if (msg != null)
					BusinessHomeActivity.luanch(activity, msg.getId());
				break;
			// 访客统计
			case R.id.lay_interview:
				InterviewStatisActivity.luanch(activity);
				break;
			// 营收
			case R.id.lay_incom:
				IncomeActivity.luanch(activity);
				break;
			// 昨日核销
			case R.id.lay_verification:
				Revenue_orderActivity.luanch(activity);
				break;
			// 七日订单
			case R.id.lay_7order:
				// Both the yesterday-verification tile and the seven-day-order tile open the same
				// screen.
				Revenue_orderActivity.luanch(activity);
				break;
			// 商品管理
			case R.id.lay_productManager:
				ProductManagerActivity.luanch(activity);
				break;
			// 订单管理
			case R.id.lay_orderManager:
				OrderManagerActivity.luanch(activity);
				break;
			// 数据统计
			case R.id.lay_NumerCount:
				DataStatisActivity.luanch(activity);
				break;
			// 核销码
			case R.id.lay_hexiaoma:
				VerificationActivity.luanch(activity);
				break;
			// 车位管理
			case R.id.lay_carParkManager:
				ParkActivity.luanch(activity, msg);
				break;
			// 快速支付
			case R.id.lay_payAtonce:
				PaySpotActivity.luanch(activity, msg);
				break;
			// 会员卡
			case R.id.lay_memberCardManager:
				showToast("敬请期待...");
				break;
			// 会员圈
			case R.id.lay_memberCircleManager:
				if (msg != null) {
					// The company name goes into the global session under "daynaticCompanyName"
					// before the circle screen opens.
					GlobalGUIServicerUtil.setGloubalServiceSession("daynaticCompanyName", msg.getName());
					VipCircleMainActivity.luanch(activity, msg);
				}
				break;
			// 担保预案
			case R.id.lay_danbaoPlant:
				showToast("敬请期待...");
				break;
			// 员工管理
			case R.id.lay_memberManager:
				StaffManagerActivity.luanch(activity, msg);
				break;
			// 象店美照
			case R.id.lay_companyPictrue:
				if (msg != null) {
					// The summary is passed on as a Gson JSON string, along with this screen's
					// name as the caller.
					String companyStr = new Gson().toJson(msg);
					CompanyPictureActivity.luanch(activity, companyStr, "CompanyManagerActivity");
				} else {
					showToast("获取数据失败");
				}
				break;
			// 象店设置
			case R.id.lay_companySetting:
				if (msg != null)
					CompanySettingActivity.luanch(activity, msg.getDescription());
				break;
			default:
				break;
			}
		}
	};

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CompanyManagerActivity.class);
		// Navigation goes through AppActivityManager rather than a direct startActivity call.
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_manager);
		// initUI has to run first because the response handlers write to the TextView fields it
		// assigns.
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.lay_productManager).setOnClickListener(listener);
		findViewById(R.id.lay_incom).setOnClickListener(listener);
		findViewById(R.id.lay_orderManager).setOnClickListener(listener);
		findViewById(R.id.lay_NumerCount).setOnClickListener(listener);
		findViewById(R.id.lay_interview).setOnClickListener(listener);
		findViewById(R.id.lay_verification).setOnClickListener(listener);
		findViewById(R.id.lay_7order).setOnClickListener(listener);
		findViewById(R.id.lay_hexiaoma).setOnClickListener(listener);
		findViewById(R.id.lay_carParkManager).setOnClickListener(listener);
		findViewById(R.id.lay_payAtonce).setOnClickListener(listener);
		findViewById(R.id.lay_companySetting).setOnClickListener(listener);
		findViewById(R.id.lay_companyPictrue).setOnClickListener(listener);
		findViewById(R.id.lay_memberManager).setOnClickListener(listener);
		findViewById(R.id.lay_memberCircleManager).setOnClickListener(listener);
		// 会员卡
		findViewById(R.id.lay_memberCardManager).setOnClickListener(listener);
		// 担保预案
		findViewById(R.id.lay_danbaoPlant).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);

		tv_incom = (TextView) findViewById(R.id.tv_incom);
		tv_interviewCount = (TextView) findViewById(R.id.tv_interviewCount);
		tv_verification = (TextView) findViewById(R.id.tv_verification);
		tv_7order = (TextView) findViewById(R.id.tv_7order);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// A pull-to-refresh gesture calls onRefresh, which re-requests the summary.
		swipe_container.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		// The success and error branches for mainFlag later hide this progress wheel and stop the
		// refresh spinner.
		UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container), (ProgressWheel) findViewById(R.id.progress_wheel));
		getCompanyMain();
	}

	@Override
	public String setTag() {
		// The simple class name is the tag sent with every request from this screen.
		return CompanyManagerActivity.class.getSimpleName();
	}

	private void getCompanyMain() {
		mainFlag = UserProtocol.companyManagerMain(activity, setTag());
	}

	/** 更新可用车位数 */
	private void setUsefulParks(int usefulParksCount) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usefulParksCount", usefulParksCount);
		// When this request succeeds, onHttpSuccess reloads the summary so the counters reflect
		// the new count.
		resetFlag = UserProtocol.setUsefulParks(activity, setTag(), params);
	}

	/**
	 * Builds comma-separated picture ids and focus ids. A comma follows an entry only when that
	 * entry is non-empty and not the last one. For ids "p1" and "p2", pictureIds becomes "p1,p2".
	 */
	private void loadcompanImg(List<Pictures> pictures) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String pictureIds = "";
		String focusIds = "";
		for (int i = 0; i < pictures.size(); i++) {
			if (!StringUtils.isEmpty(pictures.get(i).getId())) {
				pictureIds += pictures.get(i).getId();
				if (i < pictures.size() - 1) {
					pictureIds += ",";
				}
			}
			// 获取焦点图片
			if (!StringUtils.isEmpty(pictures.get(i).getFocusIds())) {
				focusIds += pictures.get(i).getFocusIds();
				if (i < pictures.size() - 1) {
					focusIds += ",";
				}
			}
		}
		// 焦点图片为空 设置第一张 为焦点图片
		if (StringUtils.isEmpty(focusIds) && pictures.size() > 0) {
			for (int i = 0; i < pictures.size(); i++) {
				if (!StringUtils.isEmpty(pictures.get(i).getId())) {
					focusIds = pictures.get(i).getId();
					break;
				}
			}
		}
		params.put("pictureIds", pictureIds);
		params.put("focusIds", focusIds);
		// On success the summary is reloaded; on error a toast is shown and the dialog is closed.
		loadImgFlag = UserProtocol.loadComapnyIMG(activity, setTag(), params);
	}

	/**
	 * Holds one "1" or "0" per file queued in uploadImge, in the same order. The upload callback
	 * reads it by index to mark the returned picture at that position as a focus image.
	 */
	private ArrayList<String> focusImgFlag = new ArrayList<String>();

	@Override
	public void onHttpError(long flag, VolleyError e, final CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A failed summary load hides the wheel and re-enables pull-to-refresh. With no error body
		// the screen shows a toast and closes.
		if (mainFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			if (errorResponse == null) {
				showToast("网络异常");
				finish();
			} else {
				// An "Unauthorized" description opens a dialog that either goes to login or closes
				// this screen. Any other description is shown as a toast before the screen closes.
				if (errorResponse.getDesc().equals("Unauthorized")) {
					UIHelper.showTowButtonDialog(activity, "温馨提示", "登录状态失效，是否重新登录", "去登录", "先看看", new UIHelper.OnDialogClickListener() {

						@Override
						public void onClick() {
							LoginActivity.luanch(activity);
						}
					}, new UIHelper.OnDialogClickListener() {
						@Override
						public void onClick() {
							finish();
						}
					});
				} else {
					showToast(errorResponse.getDesc());
					finish();
				}

			}
		}
		// 上传图片
		if (loadImgFlag == flag) {
			// A failed picture submission closes the progress dialog opened by uploadImge.
			UIHelper.cancleProgressDialog();
			showToast("数据错误");
		}
		if (deletePicFlag == flag) {
			// A failed delete only closes the dialog, and the upload step that normally follows
			// does not run.
			UIHelper.cancleProgressDialog();
		}

	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (mainFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			if (response != null) {
				// The response is cast to CompanyMainResponse, so the protocol must deliver that
				// type for mainFlag.
				msg = (CompanyMainResponse) response;
				// The summary is stored as JSON under "CompanyMainResponse" so other screens can
				// read it.
				String CompanyMainResponseStr = new Gson().toJson(msg);
				// 全局保存CompanyMainResponse
				GlobalGUIServicerUtil.setGloubalServiceSession("CompanyMainResponse", CompanyMainResponseStr);
				updateUI(msg);
			}

		}
		// 更新成功 重新获取数据
		if (resetFlag == flag) {
			getCompanyMain();
		}
		// 上传美照成功
		if (loadImgFlag == flag) {
			UIHelper.cancleProgressDialog();
			getCompanyMain();
		}
		if (deletePicFlag == flag) {
			// List.remove drops the deleted entries from companyPics using Pictures.equals.
			// Whatever remains is then uploaded, which continues the chain started by
			// deletPicture.
			for (Pictures picture : deletePictrue) {
				companyPics.remove(picture);
			}
			if (companyPics.size() > 0)
				uploadImge(companyPics);
			return;
		}

	}

	private void updateUI(CompanyMainResponse msg) {
		// The amount gets a yuan sign as a prefix, and the counts are turned into text by string
		// concatenation. The company id and logo path are also stored in the global session.
		tv_incom.setText("￥" + msg.getAmount());
		tv_interviewCount.setText("" + msg.getTodayVisitorCount());
		tv_verification.setText("" + msg.getYestodayVerifiCount());
		tv_7order.setText("" + msg.getSevenDayOrderCounts());
		GlobalGUIServicerUtil.setGloubalServiceSession("companyId", msg.getId());
		GlobalGUIServicerUtil.setGloubalServiceSession("companyLogoPath", msg.getLogoImgPath());
	}

	/**
	 * onActivityResult replaces both lists with the ones returned by the picture screen.
	 */
	List<Pictures> companyPics = new ArrayList<Pictures>();
	List<Pictures> deletePictrue = new ArrayList<Pictures>();

	/**
	 * 上传图片
	 * @param loadFils void
	 */
	private void uploadImge(List<Pictures> loadFils) {
		// The flags are reset so their indexes line up with this call's files only.
		focusImgFlag.clear();
		UIHelper.showProgressDialog(activity, "");
		List<File> files = new ArrayList<File>();
		for (Pictures pictures : loadFils) {
			// getPath must not be null, because the File constructor throws on null. Only paths
			// that exist on the device are uploaded.
			File file = new File(pictures.getPath());
			if (file.exists()) {
				files.add(file);
				if (pictures.isSetFocus()) {
					focusImgFlag.add("1");
				} else {
					focusImgFlag.add("0");
				}
			}
		}
		// When no local file exists, nothing is uploaded and the current list is submitted
		// directly.
		if (files.size() > 0)
			XUtilsImgUp.UpImg(files, RelationType.company.toString(), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String response) {
					UIHelper.cancleProgressDialog();
					showToast("上传图片失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String json = response.result;
					if (!StringUtils.isEmpty(json)) {
						// The returned list is assumed to have the same count and order as the
						// uploaded files, because focusImgFlag index i marks uploadFile2 index i.
						List<Pictures> uploadFile2 = new Gson().fromJson(json, new TypeToken<List<Pictures>>() {
						}.getType());
						for (int i = 0; i < focusImgFlag.size(); i++) {
							if (focusImgFlag.get(i).equals("1")) {
								uploadFile2.get(i).setFocusIds(uploadFile2.get(i).getId());
							}
						}
						// The uploaded pictures are appended after the entries already in
						// companyPics, and the whole list is then submitted.
						companyPics.addAll(uploadFile2);
						loadcompanImg(companyPics);
					} else {
						UIHelper.cancleProgressDialog();
						showToast("修改失败请重试");
						return;
					}
				}
			}, false);
		else {
			loadcompanImg(companyPics);
		}
	}

	/**
	 * 删除图片
	 */
	private void deletPicture() {

		// With nothing to delete, the chain skips straight to uploading. If both lists are empty,
		// no request is sent.
		if (deletePictrue.size() < 1) {
			if (companyPics.size() > 0)
				uploadImge(companyPics);
			return;
		}

		// 获取ID
		HashMap<String, Object> params = new HashMap<String, Object>();
		// For deleted ids "p1" and "p2", this builds "p1,p2".
		String ids = "";
		for (int i = 0; i < deletePictrue.size(); i++) {
			ids += deletePictrue.get(i).getId();
			if (i < deletePictrue.size() - 1) {
				ids += ",";
			}
		}

		params.put("ids", ids);
		// The chain continues in the deletePicFlag branch of onHttpSuccess.
		deletePicFlag = UserProtocol.deletPic(activity, setTag(), params);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ParkActivity.USE_PARKS_CODE && data != null) {
			Bundle bund = data.getExtras();
			// The "update" extra must be present, because a null string would throw on equals. The
			// summary reloads only when its value is "update".
			if (bund.getString("update").equals("update")) {
				getCompanyMain();
			}
			// The free parking count is sent whether or not a reload happened. Bundle.getInt
			// returns 0 when the key is missing.
			int userfulParks = bund.getInt("usefulParksCount");
			setUsefulParks(userfulParks);
		}
		if (requestCode == PaySpotActivity.CURRENT_PAY_CODE && data != null) {
			Bundle bund = data.getExtras();
			if (bund.getString("update").equals("update")) {
				getCompanyMain();
			}
		}
		// 象店美照
		if (requestCode == CompanyPictureActivity.LOAD_FILES && data != null) {
			Bundle bund = data.getExtras();
			String mCompanyPics = bund.getString("companyPics");
			String mDeletePictrue = bund.getString("deletePictrue");
			// Both lists are rebuilt from JSON extras before deletPicture starts the delete,
			// upload and submit chain.
			companyPics = new Gson().fromJson(mCompanyPics, new TypeToken<List<Pictures>>() {
			}.getType());
			deletePictrue = new Gson().fromJson(mDeletePictrue, new TypeToken<List<Pictures>>() {
			}.getType());
			deletPicture();

		}
		// A refresh happens for this request code regardless of the result code or the returned
		// data.
		if (requestCode == VerificationActivity.VERY_RESULT) {
			onRefresh();
		}
		if (requestCode == 999) {
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh only re-requests the summary. The mainFlag branches stop the spinner when the
		// reply arrives.
		getCompanyMain();
	}

}
