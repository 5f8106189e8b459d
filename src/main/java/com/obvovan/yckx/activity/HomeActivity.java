package com.obvovan.yckx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.mime.CarOrderDetailActivity;
import com.obvovan.yckx.activity.mime.MessageListActivity;
import com.obvovan.yckx.activity.mime.StoreOrderDetailActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.activity.user.business.OrderManagerActivity;
import com.obvovan.yckx.activity.user.wahser.OrderRobbedActivity;
import com.obvovan.yckx.activity.user.wahser.OrderWasherDetailActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.app.AppApplication;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.ImToken;
import com.obvovan.yckx.bean.response.MessageUnread;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.bean.response.VersionResponse;
import com.obvovan.yckx.framgent.BaseFragment;
import com.obvovan.yckx.framgent.MessageFramgent;
import com.obvovan.yckx.framgent.MineFramgent;
import com.obvovan.yckx.framgent.NearFramgent;
import com.obvovan.yckx.net.HttpCallBack;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.DownloadService;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.fb.FeedbackAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	public static final int				HOME_REQUEST_CODE				= 1024;

	public static final int				HOME_LOGIN_CODE					= 1000;
	public static final int				HOME_LOGIN_SUCCESS_CODE			= 2000;
	public static final int				HOME_LOGIN_FAILD_CODE			= 2001;
	public static final int				HOME_MSG_SET_CODE				= 2002;
	public static final int				HOME_MODIFY_PHONE_CODE			= 2003;

	/**
	 * True only while the "near" tab is selected; every other tab sets it false.
	 */
	public static boolean				CANSHOW							= true;
	public List<Fragment>				fragments						= new ArrayList<Fragment>();
	private BaseFragment				mNearFramgent;
	private BaseFragment				mMessageFramgent;
	private BaseFragment				mMineFramgent;
	private long						updateFlag;
	private long						mExitTime;
	private long						messageUnread;
	TextView							tv_message_count;
	int									xgUploadRetries		= 0;
	int									imTokenTries		= 0;
	MessageUnread						noTicemsg;
	private OnDismissPupoWind			onDismissPupoWind;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, HomeActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		initUI();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come before goTo(), which reads getIntent(); otherwise the extras of the
		// previous intent would be dispatched.
		setIntent(intent);
		goTo();
		super.onNewIntent(intent);

	}

	/**
	 * Handles a push-notification jump once: the "jump" extra is removed before dispatching, so a
	 * later call on the same intent does nothing. Unknown types and a missing orderId (-1) or
	 * orderNum (null) are passed through or ignored as they are.
	 */
	private void goTo() {
		if (getIntent().hasExtra("jump")) {

			int type = getIntent().getIntExtra("jump", -1);
			int orderId = getIntent().getIntExtra("orderId", -1);
			String orderNum = getIntent().getStringExtra("orderNum");
			getIntent().removeExtra("jump");
			switch (type) {
			case 1:// 评论提醒
				MessageListActivity.luanch(activity, "COMMENT", "评论提醒");
				break;
			case 2:// 点赞提醒
				MessageListActivity.luanch(activity, "LIKE", "点赞提醒");
				break;
			case 3:// 商家动态
				MessageListActivity.luanch(activity, "MOVEMENT", "商家动态");
				break;
			case 4:// 司机抢单
				OrderRobbedActivity.luanch(activity);
				break;
			case 5:// 上门清洗订单
				OrderWasherDetailActivity.luanch(activity, orderNum);
				break;
			case 6:// 车主订单
				CarOrderDetailActivity.luanch(activity, orderId);
				break;
			case 7:// 商家车服订单
				StoreOrderDetailActivity.luanch(activity, orderId);
				break;
			case 8:// 商家订单管理
				OrderManagerActivity.luanch(activity);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void initUI() {
		FeedbackAgent agent = new FeedbackAgent(activity); // 进入反馈入口，获取用户是否有反馈消息
		agent.sync();
		tv_message_count = (TextView) findViewById(R.id.tv_message_count);
		fragments.clear();
		mNearFramgent = new NearFramgent();
		mMessageFramgent = new MessageFramgent();
		mMineFramgent = new MineFramgent();
		fragments.add(mNearFramgent);
		fragments.add(mMessageFramgent);
		fragments.add(mMineFramgent);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.content, (RadioGroup) findViewById(R.id.rg_container)); // 设置参数

		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Each branch also tells the registered popup listener whether popups may stay
				// (true only on the near tab).
				switch (checkedId) {
				case R.id.rb_near:
					CANSHOW = true;
					if (onDismissPupoWind != null)
						onDismissPupoWind.ondismiss(true);
					break;
				case R.id.rb_message:
					CANSHOW = false;
					if (onDismissPupoWind != null)
						onDismissPupoWind.ondismiss(false);
				case R.id.rb_mine:
				    CANSHOW = false;
				    if (!UIHelper.isLogin(activity))
						LoginActivity.luanch(activity);
					if (onDismissPupoWind != null)
						onDismissPupoWind.ondismiss(false);
					break;
				default:
					break;
				}

			}
		});

		IMConnect();
		registerXGToken();
	}

	/**
	 * Connects to RongIM only when logged in. It uses the cached "imtoken" if there is one,
	 * otherwise it fetches a token first, and that success path calls back into this method.
	 */
	void IMConnect() {
		if (UIHelper.isLogin(activity)) {
			String token = SharedPreferenceUtil.getInstance(activity).getString("imtoken");
			if (StringUtils.isEmpty(token)) {
				getImToken();
			} else {
				connect(token);
			}
		}
	}

	/**
	 * Caches the raw notify-setting response under "setmsg"; errors leave the previous cached
	 * value.
	 */
	void getMsgSet() {
		if (UIHelper.isLogin(activity))
			UserProtocol.getMyNotifySetting(activity, setTag(), new HttpCallBack() {
				@Override
				public <T> void onHttpSuccess(String data, T response) {
					if (null != data) {
						SharedPreferenceUtil.getInstance(activity).putString("setmsg", data);
					}
				}

				@Override
				public void onHttpError(long flag, VolleyError error, CodeResponse response) {

				}
			});
	}

	/**
	 * Registers for XG push only when no "xgtoken" is cached. The token is cached only after the
	 * server upload succeeds, so a failed upload means registration runs again on the next call.
	 */
	void registerXGToken() {
		if (UIHelper.isLogin(activity)) {
			final String token = SharedPreferenceUtil.getInstance(activity).getString("xgtoken");
			String id = SharedPreferenceUtil.getInstance(activity).getString("id");

			Context context = getApplicationContext();
			Intent service = new Intent(context, XGPushService.class);
			context.startService(service);
			if (StringUtils.isEmpty(token)) {
				XGPushConfig.enableDebug(context, true);
				XGPushManager.registerPush(context, id, new XGIOperateCallback() {

					@Override
					public void onSuccess(final Object data, int flag) {
						LogUtil.i("XGPushManagerxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx" + data);
						if (data != null) {
							// 上传token
							UserProtocol.registerXGToken(activity, setTag(), data, new HttpCallBack() {
								@Override
								public <T> void onHttpSuccess(String response, T responseEntity) {
									SharedPreferenceUtil.getInstance(activity).putString("xgtoken",
											data.toString());
									LogUtil.i("registerXGTokenxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx"
											+ response);
								}

								@Override
								public void onHttpError(long flag, VolleyError error, CodeResponse response) {
									LogUtil.i("XGPushManagerxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx"
											+ response.toString());
									// xgUploadRetries is never reset, so this instance retries the
									// upload path at most 3 times in total.
									if (xgUploadRetries < 3) {
										registerXGToken();
										xgUploadRetries++;
									}
								}
							});
						}
					}

					@Override
					public void onFail(Object data, int flag, String msg) {
						LogUtil.i("XGPushManagerxxxxxxxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx" + data);
					}
				});
			}
		}
	}

	@Override
	protected void initData() {
		// updateFlag holds the request flag of the version check so onHttpSuccess can tell its
		// response apart from others.
		SharedPreferenceUtil.getInstance(activity).putString("guide", "0");
		updateFlag = UserProtocol.version(activity, setTag(), UIHelper.getVersionCode() + "");
	}

	public void getMessageUnread() {
		if (UIHelper.isLogin(activity)) {
			messageUnread = UserProtocol.messageUnread(activity, setTag(), null);
		}
	}

	/**
	 * imTokenTries counts attempts across calls. It is 1..4 as requests go out, and an error
	 * retries only while imTokenTries <= 3, so there are at most 4 requests until connect() resets it.
	 */
	void getImToken() {
		if (UIHelper.isLogin(activity)) {
			imTokenTries++;
			UserProtocol.getImToken(activity, setTag(), new HttpCallBack() {
				@Override
				public <T> void onHttpSuccess(String data, T response) {
					if (!StringUtils.isEmpty(data)) {
						ImToken token = (ImToken) response;
						SharedPreferenceUtil.getInstance(activity).putString("imtoken", token.getToken());
						IMConnect();
					}
				}

				@Override
				public void onHttpError(long flag, VolleyError error, CodeResponse response) {
					if (imTokenTries <= 3)
						getImToken();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		if ((back = keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back pressed twice within 2000 ms quits the app; the first press only shows the
			// toast and records the time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast(getString(R.string.app_exit));
				mExitTime = System.currentTimeMillis();
			} else {
				AppActivityManager.getInstance().quit(activity);
				finish();
			}
		} else
			back = super.onKeyDown(keyCode, event);
		return back;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HOME_LOGIN_CODE && resultCode == HOME_LOGIN_SUCCESS_CODE) {//登录
			IMConnect();
			registerXGToken();
			getMsgSet();
			if (mMineFramgent != null)
				((MineFramgent) mMineFramgent).getUserInfo();
		}
		if (requestCode == HOME_LOGIN_CODE && resultCode == HOME_LOGIN_FAILD_CODE) {//登录失败
			// If login was abandoned and the user is still logged out, move the selection back to
			// the near tab.
			if (!UIHelper.isLogin(activity)) {
				((RadioButton) findViewById(R.id.rb_near)).setChecked(true);
			}
		}
		if (requestCode == 1 && data != null) {//更新信息
			if (data.getExtras().getString("update").equals("true")) {
				if (mMineFramgent != null)
					((MineFramgent) mMineFramgent).getUserInfo();
			}
		}
		if (requestCode == HOME_REQUEST_CODE && resultCode == HOME_MODIFY_PHONE_CODE) {
			if (mMineFramgent != null)
				((MineFramgent) mMineFramgent).getUserInfo();
		}

	}

	@Override
	public String setTag() {
		return HomeActivity.class.getSimpleName();
	}

	private void connect(final String token) {

		// Connects only from the main process (the process name equals the package name), so other
		// processes of the app don't open a second IM connection.
		if (getApplicationInfo().packageName.equals(AppApplication.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					LogUtil.d("HomeActivity", "--onTokenIncorrect");
					// Resets the retry counter so a rejected token gets a full set of fetch
					// attempts.
					imTokenTries = 0;
					getImToken();
				}

				@Override
				public void onSuccess(String v) {
					getUnRead();
					mMessageFramgent.initData();
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					LogUtil.d("HomeActivity", "--onError" + e);
				}
			});
		}

		// Sets the current user's name and avatar on outgoing messages. An empty head image gives
		// a null avatar Uri instead of a URL.
		UserInfo userInfo = SharedPreferenceUtil.getInstance(activity).getUserInfo();
		if (userInfo != null) {
			RongIM.getInstance().setMessageAttachedUserInfo(true);
			RongIM.getInstance()
					.setCurrentUserInfo(
							new io.rong.imlib.model.UserInfo(userInfo.getId(), userInfo.getNickname(), StringUtils
									.isEmpty(userInfo.getHeadImage()) ? null : Uri.parse(UIHelper.getImgUrl(userInfo
									.getHeadImage()))));
		}

		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public io.rong.imlib.model.UserInfo getUserInfo(final String userId) {
				return getIMUser(userId);
			}
		}, true);

		// Private and group chats get voice, image and camera extensions; system conversations get
		// image and camera only.
		InputProvider.ExtendProvider[] provider1 = { new VoIPInputProvider(RongContext.getInstance()),
				new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance()), };

		InputProvider.ExtendProvider[] provider2 = { new ImageInputProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()) };

		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider1);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider1);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.SYSTEM, provider2);

	}

	/**
	 * Synchronous lookup for RongIM's user info provider. It blocks the calling thread until the
	 * HTTP callback counts the latch down, for at most one minute. It returns null on error,
	 * timeout, interruption or an empty list, and otherwise the first entry.
	 */
	public io.rong.imlib.model.UserInfo getIMUser(String userId) {

		final io.rong.imlib.model.UserInfo[] userInfo = new io.rong.imlib.model.UserInfo[1];
		final CountDownLatch downLatch = new CountDownLatch(1);
		UserProtocol.getUserBrief(activity, setTag(), userId, new HttpCallBack() {
			@Override
			public <T> void onHttpSuccess(String data, T response) {
				if (response != null) {
					List<UserInfo> userList = (List<UserInfo>) response;
					if (userList != null && userList.size() > 0) {
						UserInfo msg = userList.get(0);
						userInfo[0] = new io.rong.imlib.model.UserInfo(msg.getUserId(), msg.getNickname(), StringUtils
								.isEmpty(msg.getHeadImage()) ? null : Uri.parse(UIHelper.getImgUrl(msg.getHeadImage())));
					}
				}
				downLatch.countDown();
			}

			@Override
			public void onHttpError(long flag, VolleyError error, CodeResponse response) {
				userInfo[0] = null;
				downLatch.countDown();
			}
		});

		try {
			downLatch.await(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return userInfo[0];
	}

	public void getUnRead() {

		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
				@Override
				public void onMessageIncreased(int count) {
					if (count > 0) {
						tv_message_count.setVisibility(View.VISIBLE);
						// The badge is capped at two digits, so a count of 150 shows "99". A count
						// of zero or less hides it.
						tv_message_count.setText((count > 99 ? 99 : count) + "");
					} else {
						tv_message_count.setVisibility(View.GONE);
					}
				}
			}, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
					Conversation.ConversationType.SYSTEM);
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String data, T response) {
		super.onHttpSuccess(flag, data, response);
		// Version policy: below the forced version, a dialog offers only "update now" and the
		// activity closes after starting the download; below the latest version, the update can be
		// postponed.
		if (updateFlag == flag && null != response) {
			final VersionResponse msg = (VersionResponse) response;
			if (UIHelper.getVersionCode() < msg.getForceUpgradeVersion()) {
				Dialog dialog = UIHelper.showOneButtonDialog(activity, "版本更新", msg.getContent(), "立即更新",
						new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {
								DownloadService.luanch(activity, "优车快洗", msg.getUrl(), R.drawable.icon_logo);
								finish();
							}
						}, false, false);

				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes the first back press (repeat count 0), so back does not dismiss
						// the forced-update dialog.
						return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
					}
				});
			} else if (UIHelper.getVersionCode() < msg.getLatestVersion()) {
				UIHelper.showTowButtonDialog(activity, "版本更新", msg.getContent(), "立即更新", "稍后再说",
						new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {
								DownloadService.luanch(activity, "优车快洗", msg.getUrl(), R.drawable.icon_logo);
							}
						}, new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {

							}
						});
			}
		}
		if (messageUnread == flag && null != response) {// 获取未读消息数
			noTicemsg = (MessageUnread) response;

			// The notice badge shows the sum of the comment, like, movement and order counts, for
			// example 2+0+1+3 shows "6"; a sum of 0 hides it.
			int i = noTicemsg.getComment() + noTicemsg.getLike() + noTicemsg.getMovement() + noTicemsg.getOrder();
			((TextView) findViewById(R.id.tv_notice_count)).setVisibility(i > 0 ? View.VISIBLE : View.GONE);
			((TextView) findViewById(R.id.tv_notice_count)).setText(i + "");
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse response) {
		super.onHttpError(flag, error, response);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The unread notice count is refreshed each time the activity returns to the foreground,
		// not only at creation.
		getMessageUnread();

	}

	/**
	 * Callback that lets a fragment learn whether its popup may stay shown (true) or should close
	 * (false) when tabs change.
	 */
	public interface OnDismissPupoWind {
		public void ondismiss(boolean flag);
	}

	public void setOnDismissPupoWind(OnDismissPupoWind onDismissPupoWind) {
		this.onDismissPupoWind = onDismissPupoWind;
	}
}
