/*
 * Screen for adding an employee to a company in two steps: the user searches by phone number and
 * sees the matching user's profile, then a job title and options are sent to add that user.
 * searchStaff and save each send a request through UserProtocol and keep the returned flag.
 * onHttpSuccess and onHttpError compare each reply's flag with those kept flags to decide which
 * request it answers. A successful search stores userId, which save sends as employeeId, so if
 * save runs before any search succeeds the employeeId is the empty string. A successful add
 * returns result code 1025 with an "addSuccess" extra and closes the screen; a company type of "1"
 * decides whether the washer-role switch is shown and sent.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.StaffSearchResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;

import java.util.HashMap;

public class StaffAddActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Read from the intent extra in initUI and may be null; every use here checks for null before
	 * calling getType.
	 */
	CompanyMainResponse companyMain;
	
	private ImageView img_gender;
	private CircleImageView img_head;
	private TextView tv_notice,tv_step1,tv_step2,tv_Name,tv_add;
	private EditText ev_phone,tv_job;
	private CheckBox cb_switch_rights,cb_switch_product,cb_switch_menberCircle,cb_switch_menberManage,cb_switch_editPicture
	,cb_switch_editIntroduce,cb_switch_phone,cb_switch_time,cb_switch_showHead,cb_switch_lookStatis,cb_switch_incom,cb_switch_addUwasher,cb_switch_adress;
	
	private RelativeLayout lay_time,lay_Head,lay_lookeStatis,lay_incom,lay_addUwasher,lay_adress;
	private RelativeLayout lay_pruoduct,lay_menberCircle,lay_menberManager,lay_editPicture,lay_switch_editIntroduce,lay_editphone;
	private LinearLayout lay_search_one, lay_phone;
	private TextView tv_search;
	
	/**
	 * Starts this screen for a result with request code 1025
	 * (StaffManagerActivity.ADDRESS_REQUEST_NEDD_CODE), so StaffManagerActivity.onActivityResult
	 * can reload its list afterwards. The company is passed under the key that initUI reads back.
	 */
	public static void luanch(BaseActivity activity, CompanyMainResponse companyMain) {
		Intent intent = new Intent();
		intent.putExtra("CompanyMainResponse", companyMain);
		intent.setClass(activity, StaffAddActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, StaffManagerActivity.ADDRESS_REQUEST_NEDD_CODE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_staff_add);
		initUI();
	}

	@Override
	protected void initUI() {
		// The key must match the one written in luanch, otherwise companyMain stays null and the
		// washer options stay hidden.
		companyMain = (CompanyMainResponse) getIntent().getSerializableExtra("CompanyMainResponse");
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		tv_job = (EditText) findViewById(R.id.tv_job);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		
		lay_phone = (LinearLayout) findViewById(R.id.lay_phone);
		lay_search_one = (LinearLayout) findViewById(R.id.lay_search_one);
		img_head = (CircleImageView) findViewById(R.id.img_head);
		img_gender = (ImageView) findViewById(R.id.img_gender);
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		tv_add = (TextView) findViewById(R.id.tv_add);
		
		cb_switch_rights = (CheckBox) findViewById(R.id.cb_switch_rights);
		cb_switch_product = (CheckBox) findViewById(R.id.cb_switch_product);
		cb_switch_menberCircle = (CheckBox) findViewById(R.id.cb_switch_menberCircle);
		cb_switch_menberManage = (CheckBox) findViewById(R.id.cb_switch_menberManage);
		cb_switch_editPicture = (CheckBox) findViewById(R.id.cb_switch_editPicture);
		cb_switch_editIntroduce = (CheckBox) findViewById(R.id.cb_switch_editIntroduce);
		cb_switch_phone = (CheckBox) findViewById(R.id.cb_switch_phone);
		cb_switch_time = (CheckBox) findViewById(R.id.cb_switch_time);
		cb_switch_showHead = (CheckBox) findViewById(R.id.cb_switch_showHead);
		cb_switch_lookStatis = (CheckBox) findViewById(R.id.cb_switch_lookStatis);
		cb_switch_incom = (CheckBox) findViewById(R.id.cb_switch_incom);
		cb_switch_addUwasher = (CheckBox) findViewById(R.id.cb_switch_addUwasher);
		
		lay_pruoduct = (RelativeLayout) findViewById(R.id.lay_pruoduct);
		lay_menberCircle = (RelativeLayout) findViewById(R.id.lay_menberCircle);
		lay_menberManager = (RelativeLayout) findViewById(R.id.lay_menberManager);
		lay_editPicture = (RelativeLayout) findViewById(R.id.lay_editPicture);
		lay_switch_editIntroduce = (RelativeLayout) findViewById(R.id.lay_switch_editIntroduce);
		lay_adress= (RelativeLayout) findViewById(R.id.lay_adress);
		
		
		lay_editphone = (RelativeLayout) findViewById(R.id.lay_editphone);
		lay_time = (RelativeLayout) findViewById(R.id.lay_time);
		lay_Head = (RelativeLayout) findViewById(R.id.lay_Head);
		lay_lookeStatis = (RelativeLayout) findViewById(R.id.lay_lookeStatis);
		lay_incom = (RelativeLayout) findViewById(R.id.lay_incom);
		lay_addUwasher = (RelativeLayout) findViewById(R.id.lay_addUwasher);
		
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		findViewById(R.id.tv_search).setOnClickListener(listener);
		tv_add.setOnClickListener(listener);
		// Only the rights switch is wired to onCheckedChanged; of the other switches, save reads
		// only showHead and addUwasher.
		cb_switch_rights.setOnCheckedChangeListener(this);
		// Initial visibility of the washer row; onCheckedChanged later hides it whenever the
		// rights switch is turned off.
		if(companyMain != null && companyMain.getType().equals("1")){
			lay_addUwasher.setVisibility(View.VISIBLE);
		}else{
			lay_addUwasher.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts false, so the first tap on tv_add shows lay_addUser, hides the phone row and relabels
	 * the button; the next tap reverses all three.
	 */
	private boolean addUser;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				// The add request is sent only when the trimmed job title is non-empty.
				if(checkJob(tv_job, "请输入员工职称")) save();
				break;
			case R.id.tv_add:
				// Flips the mode on each tap before the branch below applies it.
				if(addUser) { addUser = false;} else { addUser = true; }
				if(addUser) { //添加
					lay_phone.setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.lay_addUser)).setVisibility(View.VISIBLE);
					tv_add.setText("取消");
				}else{ 
					lay_phone.setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.lay_addUser)).setVisibility(View.GONE);
					tv_add.setText("添加");
				}
				break;
			case R.id.tv_search:
				// The search runs only when the trimmed phone text is non-empty and passes
				// StringUtils.phoneNumberValid.
				if(checkPhone(ev_phone, "请输入正确的手机号")) searchStaff();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initData() {
		
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}
	
	/**
	 * Flag of the latest search request, matched against incoming flags in both HTTP callbacks.
	 */
	private long mployeeFindFlag;
	private String userId = "";
	private void searchStaff(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", ev_phone.getText().toString().trim());
		// The progress dialog is shown after the request is queued; both callbacks cancel it when
		// this flag answers.
		mployeeFindFlag = UserProtocol.employeeFind(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "搜索中...");
	}
	
	private long employeeFlag;
	private void save(){
		// "1" when the showHead switch is on, else "0"; the value is sent as showInCompany.
		String showInCompany = "0";
		if(cb_switch_showHead.isChecked()){  //设置是否可以显示在公司主页
			showInCompany = "1";
		}else{
			showInCompany = "0";
		}
		String jobDesc = tv_job.getText().toString().trim();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", userId);
		params.put("jobDesc", jobDesc);
		params.put("showInCompany", showInCompany);
		// createRole "washer" is added only for type "1" companies with the switch on; otherwise
		// the key is left out of the request.
		if(companyMain != null && companyMain.getType().equals("1") && cb_switch_addUwasher.isChecked()){
			params.put("createRole", "washer");
		}
		employeeFlag = UserProtocol.addEmployee(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "正在添加该员工...");
	}
	
	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if(mployeeFindFlag == flag){
			UIHelper.cancleProgressDialog();
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				// An "Unauthorized" description becomes a not-logged-in message; any other
				// description is shown as received.
				if (errorResponse.getDesc().equals("Unauthorized")) {
					showToast("亲，您还未登录");
				} else {
					showToast("" + errorResponse.getDesc());
				}
			}
		}
		// A failed add always shows the same generic message, whatever the error response holds.
		if(employeeFlag == flag){
			UIHelper.cancleProgressDialog();
			showToast("添加失败");
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if(mployeeFindFlag == flag){
			UIHelper.cancleProgressDialog();
			// The reply to the search flag is cast to StaffSearchResponse; a null reply leaves the
			// screen and userId unchanged.
			StaffSearchResponse msg = (StaffSearchResponse) response;
			if(msg != null){
				updateUI(msg);
				// Kept for save, which sends it as employeeId.
				userId = msg.getUserId();
			}
		}
		if(employeeFlag == flag){
			UIHelper.cancleProgressDialog();
			Intent intent = new Intent();
			intent.putExtra("addSuccess", "true");
			// 1025 equals StaffManagerActivity.ADDRESS_REQUEST_NEDD_CODE; that screen checks only
			// the request code and non-null data, so this intent is what makes it refresh.
			activity.setResult(1025, intent);
			finish();
		}
	}

	private boolean searchHas;
	private void updateUI(StaffSearchResponse msg) {
		// Set just before the check, so on every search result step 1 is greyed, step 2
		// highlighted and the profile block shown.
		searchHas = true;
		if(searchHas){
			tv_step1.setBackgroundResource(R.drawable.corner_yuan_gray);
			tv_step2.setBackgroundResource(R.drawable.corner_yuan_yellow);
			lay_search_one.setVisibility(View.VISIBLE);
			tv_notice.setText("请配置员工操作权限");
		}
		UIHelper.imageNet(activity, StringUtils.isEmpty(msg.getHeadImage()) ? "" : msg.getHeadImage(), img_head, false, R.drawable.icon_head_defalt);
		tv_Name.setText(""+msg.getNickname());
		// "女" selects icon_sex1; null or any other value selects icon_sex0.
		if(msg.getGender() != null && msg.getGender().equals("女")){
			img_gender.setBackgroundResource(R.drawable.icon_sex1);
		}else{
			img_gender.setBackgroundResource(R.drawable.icon_sex0);
		}
	}
	public boolean update;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		update = true;
		switch (buttonView.getId()) {
		case R.id.cb_switch_rights:
			if(isChecked){
				lay_Head.setVisibility(View.VISIBLE);
				if(companyMain != null && companyMain.getType().equals("1")){
					lay_addUwasher.setVisibility(View.VISIBLE);
				}
			}else{ 
				lay_Head.setVisibility(View.GONE);
				lay_addUwasher.setVisibility(View.GONE);
				
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows msg and returns false when the trimmed text is empty or fails
	 * StringUtils.phoneNumberValid; otherwise returns true.
	 */
	private boolean checkPhone(EditText ev, String msg) {
		String mPhone = ev.getText().toString().trim();
		if (StringUtils.isEmpty(mPhone) || !StringUtils.phoneNumberValid(mPhone)) {
			showToast(msg);
			return false;
		}
		return true;
	}
	
	/**
	 * Rejects only blank text, so any non-empty trimmed title passes.
	 */
	private boolean checkJob(EditText ev, String msg) {
		String mJob = ev.getText().toString().trim();
		if (StringUtils.isEmpty(mJob)) {
			showToast(msg);
			return false;
		}
		return true;
	}
	
}
