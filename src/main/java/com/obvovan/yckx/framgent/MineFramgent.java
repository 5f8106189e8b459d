package com.obvovan.yckx.framgent;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.mime.AddressManagerActivity;
import com.obvovan.yckx.activity.mime.CarManagerActivity;
import com.obvovan.yckx.activity.mime.MineMessageActivity;
import com.obvovan.yckx.activity.mime.OrderListActivity;
import com.obvovan.yckx.activity.mime.SettingActivity;
import com.obvovan.yckx.activity.user.EditUserActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.activity.user.business.CompanyApplyActivity;
import com.obvovan.yckx.activity.user.business.CompanyManagerActivity;
import com.obvovan.yckx.activity.user.wahser.WasherMainActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.MessageUnread;
import com.obvovan.yckx.bean.response.UserInfo;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;

/**
 * 我的界面
 * 
 */
public class MineFramgent extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Root view for every findViewById below. It is set in onCreateView before initUI and initData
	 * run.
	 */
	private View mView;
	private CircleImageView cimg_head;
	private TextView userName, tv_isBusiness, tv_job;

	private UserInfo userInfo;

	/**
	 * Flags returned by UserProtocol for each request. The HTTP callbacks compare the incoming
	 * flag with them to tell the user info reply from the unread-count reply.
	 */
	private long userInfoFlag;
	private long messageUnread;

	MessageUnread msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_mine, null);
		initUI();
		initData();
		return mView;
	}

	@Override
	public void initUI() {
		cimg_head = (CircleImageView) mView.findViewById(R.id.cimg_head);
		userName = (TextView) mView.findViewById(R.id.userName);
		tv_isBusiness = (TextView) mView.findViewById(R.id.tv_isBusiness);
		tv_job = (TextView) mView.findViewById(R.id.tv_job);

		mView.findViewById(R.id.lay_bg).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_order).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_setting).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_car).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_adress).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_apply).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_manager).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_message).setOnClickListener(clickListener);
		mView.findViewById(R.id.tv_lay_uwasher).setOnClickListener(clickListener);

		((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setOnRefreshListener(this);
		((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setColorSchemeResources(R.color.top_bg);
		((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setSize(SwipeRefreshLayout.DEFAULT);

		// Shows the cached user from SharedPreferences at once, before initData asks the server
		// for fresh data.
		setUserData();
	}

	@Override
	public void initData() {
		getUserInfo();
		getMessageUnread();
	}

	/**
	 * Rebuilds the header from the cached UserInfo. Nothing changes when no user is cached. The
	 * role picks the entries: normal shows only apply; washer shows the washer entry and apply;
	 * any other role shows the business badge and the manager entry.
	 */
	public void setUserData() {
		userInfo = SharedPreferenceUtil.getInstance(activity).getUserInfo();
		if (userInfo != null) {
			UIHelper.imageNet(activity, userInfo.getHeadImage(), cimg_head, false, R.drawable.icon_head_defalt);
			if (!StringUtils.isEmpty(userInfo.getNickname())) {
				userName.setText(userInfo.getNickname());
			} else {
				userName.setText("未登录");
			}
			tv_job.setText(!StringUtils.isEmpty(userInfo.getJob()) ? userInfo.getJob() : "暂无职务");
			if (userInfo.getRole().equals("normal")) {// 在未验证司机中显示申请按钮
				tv_isBusiness.setVisibility(View.GONE);
				mView.findViewById(R.id.tv_lay_uwasher).setVisibility(View.GONE);
				mView.findViewById(R.id.tv_manager).setVisibility(View.GONE);
				mView.findViewById(R.id.tv_apply).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.lay_uwasher).setVisibility(View.GONE);
				mView.findViewById(R.id.lay_manager).setVisibility(View.GONE);
			} else {
				if (userInfo.getRole().equals("washer")) {
					tv_isBusiness.setVisibility(View.GONE);
					mView.findViewById(R.id.tv_lay_uwasher).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.tv_manager).setVisibility(View.GONE);
					mView.findViewById(R.id.tv_apply).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.lay_uwasher).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.lay_manager).setVisibility(View.GONE);
				} else {// 认证司机，商家中显示管理按钮
					tv_isBusiness.setVisibility(View.VISIBLE);
					mView.findViewById(R.id.tv_lay_uwasher).setVisibility(View.GONE);
					mView.findViewById(R.id.tv_apply).setVisibility(View.GONE);
					mView.findViewById(R.id.tv_manager).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.lay_uwasher).setVisibility(View.GONE);
					mView.findViewById(R.id.lay_manager).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 用户信息
	 */
	public void getUserInfo() {
		// The request is sent only for a logged-in user. Otherwise the flag keeps its previous
		// value.
		if (UIHelper.isLogin(activity)) {
			userInfoFlag = UserProtocol.userInfo(activity, this.setTag());
		}
	}

	public void getMessageUnread() {
		if (UIHelper.isLogin(activity)) {
			messageUnread = UserProtocol.messageUnread(activity, this.setTag(), null);
		}
	}

	/**
	 * Both requests from this fragment share this tag.
	 */
	@Override
	public String setTag() {
		return MineFramgent.class.getSimpleName();
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// Only user info failures are handled here. The spinner stops, and an Unauthorized
		// description opens a dialog offering a new login instead of a toast.
		if (flag == userInfoFlag) {
			((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setRefreshing(false);
			if (errorResponse != null) {
				if (errorResponse.getDesc().equals("Unauthorized")) {
					UIHelper.showTowButtonDialog(activity, "温馨提示", "登录状态失效，是否重新登录", "去登录", "先看看", new UIHelper.OnDialogClickListener() {
						@Override
						public void onClick() {
							LoginActivity.luanch(activity);
						}
					}, null);
				} else {
					showToast(errorResponse.getDesc());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// A user info reply replaces both the field and the cached copy, then redraws the header.
		// A null reply only shows a toast.
		if (flag == userInfoFlag) {
			((SwipeRefreshLayout) mView.findViewById(R.id.swipe_container)).setRefreshing(false);
			UserInfo msg = (UserInfo) response;
			if (msg == null) {
				showToast("加载失败");
			} else {
				userInfo = msg;
				SharedPreferenceUtil.getInstance(activity).putUserInfo(msg);
				setUserData();
			}
		}
		if (flag == messageUnread) {
			if (response != null) {
				msg = (MessageUnread) response;
				// The main badge sums all four unread kinds. For example, 2 comments, 1 like, 0
				// movements and 3 orders show 6, while the washer badge shows the 3 orders alone.
				int count = msg.getComment() + msg.getLike() + msg.getMovement() + msg.getOrder();
				((TextView) mView.findViewById(R.id.tv_message_count)).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				((TextView) mView.findViewById(R.id.tv_message_count)).setText(count + "");
				if (msg.getOrder() > 0) {
					((TextView) mView.findViewById(R.id.tv_message_count_washer)).setVisibility(msg.getOrder() > 0 ? View.VISIBLE : View.GONE);
					((TextView) mView.findViewById(R.id.tv_message_count_washer)).setText(msg.getOrder() + "");
				} else {
					((TextView) mView.findViewById(R.id.tv_message_count_washer)).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		getUserInfo();
		getMessageUnread();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen refreshes only the unread counts. User info waits for a pull
		// to refresh.
		getMessageUnread();
	}

	/**
	 * 监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_bg:
				EditUserActivity.luanch(activity);
				break;
			case R.id.tv_order:
				OrderListActivity.luanch(activity);
				break;
			case R.id.tv_message:
				MineMessageActivity.luanch(activity);
				break;
			case R.id.tv_manager:// 商家管理
				CompanyManagerActivity.luanch(activity);
				break;
			case R.id.tv_apply:// 申请入驻
				CompanyApplyActivity.luanch(activity);
				break;
			case R.id.tv_car:
				CarManagerActivity.luanch(activity, false);
				break;
			case R.id.tv_setting:
				SettingActivity.luanch(activity);
				break;
			case R.id.tv_adress:
				AddressManagerActivity.luanch(activity, false);
				break;
			case R.id.tv_lay_uwasher:// 洗车员登录
				WasherMainActivity.luanch(activity);
				break;
			}
		}
	};

}
