/*
 * Edits message notification switches and keeps the settings as a JSON string under the "setmsg"
 * preference key. The checkboxes are first filled from that cached JSON, then refreshed from the
 * server's reply to getMyNotifySetting, which is cached in turn. Closing through finish sends the
 * current switch states with updateMyNotifySetting, and a non-empty reply overwrites the cache.
 * The master switch shows or hides the five detail rows.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.MsgSetInfo;
import com.obvovan.yckx.net.HttpCallBack;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 消息通知设置
 */
public class MessageAlertActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MessageAlertActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}
	
	/**
	 * Rows holding the five detail switches, hidden as a group while the master switch is off.
	 */
	private View lay_switch_voice,lay_switch_shock,
			lay_switch_evluation_alert,lay_switch_praise_alert,lay_switch_business_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg_alert);
		initUI();
		initData();
	}

	private CheckBox switch_newMsg,switch_voice,switch_shock,
			switch_evluation_alert,switch_praise_alert,switch_business_msg;

	@Override
	protected void initUI() {
		switch_newMsg = (CheckBox) findViewById(R.id.cb_switch_newMsg);
		switch_voice = (CheckBox) findViewById(R.id.cb_switch_voice);
		switch_shock = (CheckBox) findViewById(R.id.cb_switch_shock);
		switch_evluation_alert = (CheckBox) findViewById(R.id.cb_switch_evluation_alert);
		switch_praise_alert = (CheckBox) findViewById(R.id.cb_switch_praise_alert);
		switch_business_msg = (CheckBox) findViewById(R.id.cb_switch_business_msg);

		// Listeners are attached before setMsgSetUI runs. If a loaded master value differs from
		// the switch's current state, onCheckedChanged fires and the detail rows follow it.
		switch_newMsg.setOnCheckedChangeListener(this);
		switch_voice.setOnCheckedChangeListener(this);
		switch_shock.setOnCheckedChangeListener(this);
		switch_evluation_alert.setOnCheckedChangeListener(this);
		switch_praise_alert.setOnCheckedChangeListener(this);
		switch_business_msg.setOnCheckedChangeListener(this);

		lay_switch_voice = findViewById(R.id.lay_switch_voice);
		lay_switch_shock = findViewById(R.id.lay_switch_shock);
		lay_switch_evluation_alert = findViewById(R.id.lay_switch_evluation_alert);
		lay_switch_praise_alert = findViewById(R.id.lay_switch_praise_alert);
		lay_switch_business_msg = findViewById(R.id.lay_switch_business_msg);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String msgSetStr = SharedPreferenceUtil.getInstance(activity).getString("setmsg");
		setMsgSetUI(msgSetStr);

	}
	/**
	 * Maps MsgSetInfo fields onto the switches: all to the master switch, vibration to shock,
	 * comment to evaluation, like to praise and movement to business. Empty JSON leaves the
	 * switches as they are.
	 */
	void setMsgSetUI(String msgSetStr){
		if(!StringUtils.isEmpty(msgSetStr)) {
			MsgSetInfo setInfo = new Gson().fromJson(msgSetStr, MsgSetInfo.class);
			switch_newMsg.setChecked(setInfo.isAll());
			switch_voice.setChecked(setInfo.isVoice());
			switch_shock.setChecked(setInfo.isVibration());
			switch_evluation_alert.setChecked(setInfo.isComment());
			switch_praise_alert.setChecked(setInfo.isLike());
			switch_business_msg.setChecked(setInfo.isMovement());
		}
	}

	@Override
	protected void initData() {
		getMegSetFlag= UserProtocol.getMyNotifySetting(activity, setTag(), null);
	}

	public long getMegSetFlag;

	@Override
	public String setTag() {
		return MessageAlertActivity.class.getSimpleName();
	}

	/**
	 * Starts from the cached setting so fields without a switch keep their stored values, then
	 * overwrites each field that has a switch.
	 */
	void upMsg(){

		String json = SharedPreferenceUtil.getInstance(activity).getString("setmsg");

		MsgSetInfo setInfo = new Gson().fromJson(json, MsgSetInfo.class);
		// nothing stored yet, so there is no setting to update
		if (setInfo == null) {
			return;
		}
		// Company, followed and system have no switch on this screen and are always sent as true.
		setInfo.setCompany(true);
		setInfo.setFollowed(true);
		setInfo.setSystem(true);
		setInfo.setUserId(SharedPreferenceUtil.getInstance(activity).getString("id"));
		setInfo.setAll(switch_newMsg.isChecked());
		setInfo.setComment(switch_evluation_alert.isChecked());
		setInfo.setLike(switch_praise_alert.isChecked());
		setInfo.setMovement(switch_business_msg.isChecked());
		setInfo.setVibration(switch_shock.isChecked());
		setInfo.setVoice(switch_voice.isChecked());
		// The JSON round trip turns the bean into a map keyed by its JSON field names, which is
		// the form updateMyNotifySetting takes as parameters.
		HashMap<String , Object>params =  new Gson().fromJson(new Gson().toJson(setInfo), new TypeToken<HashMap<String, Object>>(){}.getType());

		// The reply is handled in this callback rather than in the activity's onHttpSuccess, and
		// it may arrive after the screen has closed. Errors are ignored.
		UserProtocol.updateMyNotifySetting(activity, setTag(),params,new HttpCallBack() {
			@Override
			public <T> void onHttpSuccess(String response, T responseEntity) {
				if(!StringUtils.isEmpty(response)){
					SharedPreferenceUtil.getInstance(activity).putString("setmsg", response);
				}
			}

			@Override
			public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {

			}
		});
	}

	/**
	 * The update is sent on every finish, including the system back button and the left button,
	 * before the activity closes.
	 */
	@Override
	public void finish() {
		upMsg();
		super.finish();
	}

	/**
	 * Only the master switch has a case here; the other switches' states are read only by upMsg.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cb_switch_newMsg:
				if(!isChecked){
					lay_switch_voice.setVisibility(View.GONE);
					lay_switch_shock.setVisibility(View.GONE);
					lay_switch_evluation_alert.setVisibility(View.GONE);
					lay_switch_praise_alert.setVisibility(View.GONE);
					lay_switch_business_msg.setVisibility(View.GONE);
				}else{
					lay_switch_voice.setVisibility(View.VISIBLE);
					lay_switch_shock.setVisibility(View.VISIBLE);
					lay_switch_evluation_alert.setVisibility(View.VISIBLE);
					lay_switch_praise_alert.setVisibility(View.VISIBLE);
					lay_switch_business_msg.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// The raw json is cached and applied, not the parsed response, so the cache holds the
		// server's exact reply.
		if (getMegSetFlag == flag) {
			if(response !=null){
				SharedPreferenceUtil.getInstance(activity).putString("setmsg",json);
				setMsgSetUI(json);
			}
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}
}
