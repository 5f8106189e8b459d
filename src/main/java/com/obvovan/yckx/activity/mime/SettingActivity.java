/*
 * Settings screen whose rows open other screens, the store listing, feedback, a direct phone call,
 * the about page, a version check and logout. The version check sends a request, keeps the
 * returned flag, and matches it in onHttpSuccess before comparing the installed version code with
 * the server's forced and latest versions. Logout clears the stored user cookie, chat
 * conversations, push registration, notifications and the activity stack, then reports RESULT_OK
 * and opens the home screen. It is started for a result with code 1024, and it passes the child
 * codes 2002 and 2003 from that same code on to its own caller.
 */
package com.obvovan.yckx.activity.mime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.HomeActivity;
import com.obvovan.yckx.activity.WebActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.VersionResponse;
import com.obvovan.yckx.config.Config;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.DownloadService;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.UIHelper;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class SettingActivity extends BaseActivity {

	/**
	 * Request id returned by UserProtocol.version; it is 0 until the first check, and it separates
	 * the version response from other responses that reach onHttpSuccess.
	 */
	private long updateFlag;

	/**
	 * 设置Activity
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SettingActivity.class);
		// Callers receive RESULT_OK after logout, or 2002 or 2003 when a child result is passed
		// on.
		AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		initUI();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.tv_notify).setOnClickListener(listener);
		findViewById(R.id.tv_ssecurity).setOnClickListener(listener);
		findViewById(R.id.tv_feedback).setOnClickListener(listener);
		findViewById(R.id.tv_customer).setOnClickListener(listener);
		findViewById(R.id.tv_update).setOnClickListener(listener);
		findViewById(R.id.tv_score).setOnClickListener(listener);
		findViewById(R.id.tv_about).setOnClickListener(listener);
		findViewById(R.id.btn_exit).setOnClickListener(listener);
		findViewById(R.id.leftButton).setOnClickListener(listener);
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return SettingActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each matching code is copied into this activity's own result, and the caller receives it
		// when this screen finishes; any other code leaves the result unchanged.
		if (requestCode == 1024 && resultCode == 2002) {
			setResult(2002);
		}if (requestCode == 1024 && resultCode == 2003) {
			setResult(2003);
		}
	}

	// 点击事件监听
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_score:
				// The market scheme asks an installed store app to open the listing for this
				// package name.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.tv_notify:
				MessageAlertActivity.luanch(activity);
				break;
			case R.id.tv_ssecurity:
				AccountSecurityActivity.luanch(activity);
				break;
			case R.id.tv_feedback:
				FeedbackAgent agent = new FeedbackAgent(activity);
				agent.startFeedbackActivity();
				break;
			case R.id.tv_customer:
				// ACTION_CALL places the call without showing the dialer first, so the app must
				// hold the CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));// 联系客服
				startActivity(phoneIntent);
				break;
			case R.id.tv_update:
				update();
				break;
			case R.id.tv_about:
				WebActivity.launcher(activity, Config.ABOUT_YCKX);
				break;
			case R.id.btn_exit:
				// The first listener runs on confirm; null is passed for the cancel button, so
				// cancelling only closes the dialog.
				UIHelper.showTowButtonDialog(activity, "温馨提示", "是否退出登录",
						"马上退出", "不忍离去", new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {
								SharedPreferenceUtil.getInstance(activity)
										.cleanUserCookie();
								// Both the RongIM instance and its client are checked before use;
								// logout runs even when the client is null.
								if (RongIM.getInstance() != null) {
									if (RongIM.getInstance().getRongIMClient() != null) {
										RongIM.getInstance()
												.getRongIMClient()
												.clearConversations(
														Conversation.ConversationType.PRIVATE,
														Conversation.ConversationType.GROUP,
														Conversation.ConversationType.SYSTEM);
									}
									RongIM.getInstance().logout();
								}
								XGPushManager.registerPush(activity, "*");
								XGPushManager.unregisterPush(activity);  
								UIHelper.cancleAllNotification(activity);
								// Steps run in order: the activity stack is cleared, the result is
								// set, this screen finishes, and the home screen is launched from
								// this activity.
								AppActivityManager.getInstance().cleanActivity();
								setResult(Activity.RESULT_OK);
								finish();
								HomeActivity.luanch(activity);
							}
						}, null);
				break;
			case R.id.leftButton:
				finish();
				break;
			}
		}

	};

	void update() {
		// The installed version code is sent as a decimal string, and the returned id is kept for
		// matching the response.
		updateFlag = UserProtocol.version(activity, setTag(),
				UIHelper.getVersionCode() + "");
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (updateFlag == flag) {
			if (null != response) {
				final VersionResponse msg = (VersionResponse) response;
				// The forced check runs first and wins when both thresholds are higher. Installed
				// 5 with forced 6 gives the forced dialog; forced 3 and latest 6 gives the
				// optional dialog; latest 5 gives the toast.
				if (UIHelper.getVersionCode() < msg.getForceUpgradeVersion()) {
					Dialog dialog = 	UIHelper.showOneButtonDialog(activity, "版本更新", msg.getContent(),
							"立即更新", new UIHelper.OnDialogClickListener() {
								@Override
								public void onClick() {
									DownloadService
											.luanch(activity, "优车快洗",
													msg.getUrl(), R.drawable.icon_logo);
									// The settings screen closes once the download has been
									// started from the forced dialog.
									finish();
								}
							}, false, false);
					// Consumes the first Back press, where the repeat count is 0, so Back cannot
					// close the forced dialog; repeated Back events return false and go to default
					// handling.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
			             public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {  
			                 if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){  
			                     return true;  
			                 }  
			                 else{  
			                     return false;   
			                 }  
			             }  
			    });  
				}
				else if (UIHelper.getVersionCode() < msg.getLatestVersion()) {
					UIHelper.showTowButtonDialog(activity,
							"版本更新", msg.getContent(), "立即更新", "稍后再说", new UIHelper.OnDialogClickListener() {
						@Override
						public void onClick() {
							DownloadService
									.luanch(activity, "优车快洗",
											msg.getUrl(), R.drawable.icon_logo);
						}
					}, new UIHelper.OnDialogClickListener() {
						// "稍后再说" only closes the dialog, and no download starts.
						@Override
						public void onClick() {
						}
					});
				}else{
					showToast("已经是最新版");
				}
			}
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError e,
			CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Shown for every failed request, because no flag check limits it to the version request.
		showToast("网络连接失败请重试");
	}
}
