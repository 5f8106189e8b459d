/*
 * Adds, updates or deletes one of the user's cars through UserProtocol. Whether a Car came in the
 * intent decides both whether the delete button shows and which request save sends. Each request's
 * flag is kept, and the shared HTTP callbacks act only on these three flags. The progress dialog
 * opened at submit closes either way: success ends the page with RESULT_OK, and failure keeps it
 * open with a toast.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Car;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;

/**
 * 车辆信息: a new car of the brand picked on the brand screen, or one of the user's cars to edit
 * or delete. Started for result with CarManagerActivity.CAR_REQUEST_CODE; a save or a delete
 * returns RESULT_OK, so the car list reloads.
 */
public class CarInfoEditActivity extends BaseActivity {

	private Car car;
	private String brandName;
	private EditText ev_carPlate, ev_color;
	/**
	 * Ids returned by UserProtocol for the add, update or delete that was sent, compared with the
	 * flag of each reply.
	 */
	private long addFlag, updateFlag, deleteFlag;

	/**
	 * One overload per mode: a brand name for a new car, a Car for editing. Both use the same
	 * request code, so the caller treats the two results alike.
	 */
	public static void luanch(BaseActivity activity, String brandName) {
		Intent intent = new Intent();
		intent.setClass(activity, CarInfoEditActivity.class);
		intent.putExtra("brandName", brandName);
		AppActivityManager.getInstance().goFoResult(activity, intent, CarManagerActivity.CAR_REQUEST_CODE);
	}

	public static void luanch(BaseActivity activity, Car car) {
		Intent intent = new Intent();
		intent.setClass(activity, CarInfoEditActivity.class);
		intent.putExtra("car", car);
		AppActivityManager.getInstance().goFoResult(activity, intent, CarManagerActivity.CAR_REQUEST_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_car_info_edit);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		car = (Car) getIntent().getSerializableExtra("car");
		// An edited car keeps its own brand; a new car takes the brand passed in.
		brandName = car != null ? car.getBrandName() : getIntent().getStringExtra("brandName");
		ev_carPlate = (EditText) findViewById(R.id.ev_carPlate);
		ev_color = (EditText) findViewById(R.id.ev_color);
		((TextView) findViewById(R.id.tv_brand)).setText(brandName);
		// An existing car shows its fields and can be deleted.
		if (car != null) {
			ev_carPlate.setText(car.getCarPlate());
			ev_color.setText(car.getColor());
			// The delete button stays hidden for a new car, so delete(), which reads car.getId(),
			// can only be reached when car is set.
			findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
		findViewById(R.id.tv_delete).setOnClickListener(listener);
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return CarInfoEditActivity.class.getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.leftButton:
					finish();
					break;
				case R.id.rightButton:
					// The fields are checked in order and && stops at the first empty one, so at
					// most one prompt shows per tap.
					if (checkEt(ev_carPlate, "车牌号") && checkEt(ev_color, "车身颜色")) {
						save();
					}
					break;
				case R.id.tv_delete:
					delete();
					break;
				default:
					break;
			}
		}
	};

	/** A new car is added, an existing one updated under its id. */
	private void save() {
		HashMap<String, Object> parms = new HashMap<>();
		parms.put("brandName", brandName);
		parms.put("carPlate", ev_carPlate.getText().toString().trim());
		parms.put("color", ev_color.getText().toString().trim());
		if (car == null) {
			addFlag = UserProtocol.addcar(activity, setTag(), parms);
		} else {
			// Only an update carries the id, which names the car to change.
			parms.put("id", car.getId());
			updateFlag = UserProtocol.updateCar(activity, setTag(), parms);
		}
		UIHelper.showProgressDialog(activity, "提交中");
	}

	private void delete() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", car.getId());
		deleteFlag = UserProtocol.deleteCar(activity, setTag(), params);
		UIHelper.showProgressDialog(activity, "提交中");
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (flag == addFlag || flag == updateFlag || flag == deleteFlag) {
			UIHelper.cancleProgressDialog();
			showToast("操作失败");
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (flag == addFlag || flag == updateFlag || flag == deleteFlag) {
			UIHelper.cancleProgressDialog();
			setResult(RESULT_OK);
			finish();
		}
	}

	/** Returns false and shows a "请输入" + msg prompt when the field is empty. */
	boolean checkEt(EditText et, String msg) {
		if (StringUtils.isEmpty(et.getText().toString().trim())) {
			showToast("请输入" + msg);
			return false;
		}
		return true;
	}
}
