/*
 * Employee list screen for a company: it loads staff page by page, removes an employee after a
 * confirmation dialog, and opens StaffAddActivity to add one. pageNo and refresh are shared by
 * onRefresh, the PagedLoader load callback and onHttpSuccess. Pull-to-refresh resets pageNo to 0
 * and replaces the list; paging appends to it; each successful page advances pageNo. Replies are
 * routed by comparing their flag with the one each UserProtocol call returned. A successful
 * removal, and a return from StaffAddActivity with data, both call onRefresh to reload from the
 * first page.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CompanyMainResponse;
import com.obvovan.yckx.bean.response.EmployeeResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.CircleImageView;
import com.obvovan.yckx.widget.PagedLoader;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaffManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private CompanyMainResponse companyMainRespose;
	/**
	 * Backing data for MessageAdapter: cleared and refilled on refresh, appended to on paging.
	 */
	private List<EmployeeResponse> list = new ArrayList<EmployeeResponse>();
	/**
	 * Opens the list without expecting a result; the company is passed under the key that initUI
	 * reads.
	 */
	public static void luanch(BaseActivity activity,CompanyMainResponse companyMainRespose) {
		Intent intent = new Intent();
		intent.setClass(activity, StaffManagerActivity.class);
		intent.putExtra("CompanyMainResponse", companyMainRespose);
		AppActivityManager.getInstance().goTo(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_products_manager);
		// initUI must run before initData because the reply handler uses mLoader and mAdapter,
		// which initUI creates.
		initUI();
		// The first load goes out with pageNo 0 and refresh false, so the first page is appended
		// to the empty list.
		initData();
	}

	@Override
	protected void initUI() {
		companyMainRespose = (CompanyMainResponse) getIntent().getSerializableExtra("CompanyMainResponse");
		((TextView)findViewById(R.id.centerTitle)).setText("员工管理");
		((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both the title-bar button and tv_add open the add screen; onHttpSuccess makes
		// rightButton visible once the list is non-empty.
		findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转加入界面
				StaffAddActivity.luanch(activity, companyMainRespose);
			}
		});
		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转加入界面
				StaffAddActivity.luanch(activity, companyMainRespose);
			}
		});
		UIHelper.initLoadView((SwipeRefreshLayout) findViewById(R.id.swipe_container), (ProgressWheel) findViewById(R.id.progress_wheel));
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MessageAdapter();
		// A load from the pager sets refresh to false, so the next page is appended rather than
		// replacing the list.
		PagedLoader.OnLoadListener loadListener = new PagedLoader.OnLoadListener() {
			@Override
			public void onLoading(PagedLoader pagedLoader,boolean isAutoLoad) {
				refresh = false;
				initData();
			}
		};
		mLoader = PagedLoader.from(mListView).setOnLoadListener(loadListener).builder();
		mLoader.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getMessageList();
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private boolean refresh;
	/**
	 * pageNo is sent as "page", starting at 0. pageSize is not sent; it only detects the last
	 * page.
	 */
	private int pageSize = 20, pageNo = 0;
	private long messageListFlag;
	

	@Override
	public void onRefresh() {
		// With refresh true, onHttpSuccess clears the list before adding the reply.
		refresh = true;
		pageNo = 0;
		getMessageList();
	}
	
	private PagedLoader mLoader;
	private ListView mListView;
	private MessageAdapter mAdapter;

	public class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_statff_manager, null);
				holder = new ViewHolder();
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
				holder.iv_head = (CircleImageView) convertView.findViewById(R.id.img_head);
				holder.img_gender = (ImageView) convertView.findViewById(R.id.img_gender);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final EmployeeResponse bean = list.get(position);

			UIHelper.imageNet(activity, StringUtils.isEmpty(bean.getHeadImage()) ? "" : bean.getHeadImage(), holder.iv_head, false, R.drawable.icon_head_defalt);
			holder.tv_Name.setText(bean.getNickname() == null ? "" : bean.getNickname());
			holder.tv_sign.setText(bean.getCompanyJobDesc());
			
			if(bean.getGender() != null && bean.getGender().equals("女")){
				holder.img_gender.setBackgroundResource(R.drawable.icon_sex1);
			}else{
				holder.img_gender.setBackgroundResource(R.drawable.icon_sex0);
			}
			
			// The delete listener is set again on every getView call, so a recycled row acts on
			// the bean at its current position.
			convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//解除员工关系
					UIHelper.showTowButtonDialog(activity, "温馨提示", "您将与" + bean.getNickname() + "解除员工关系", "手滑了", "确定", null, new UIHelper.OnDialogClickListener() {
						@Override
						public void onClick() {
							// The removal uses the employee's user id; the dialog passes null for
							// the cancel button's listener.
							fireStaff(bean.getEmployeeUserId());
						}
					});
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		CircleImageView iv_head;
		TextView tv_Name, tv_delete, tv_sign;
		ImageView img_gender;
	}

	/**
	 * Sends only the page index and keeps the returned flag for routing the reply.
	 */
	void getMessageList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", pageNo);
		messageListFlag = UserProtocol.staffList(activity, setTag(), params);
	}
	
	//解除员工
	private long employeFireFlag;
	void fireStaff(String employId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employId", employId);
		UIHelper.showProgressDialog(activity, "正在解除关系...");
		employeFireFlag = UserProtocol.staffFire(activity, setTag(), params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// On the list reply the spinner is hidden, swipe is re-enabled and stopped, and the pager
		// is released; onHttpError does the same on failure.
		if (messageListFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			mLoader.setLoading(false);
			if (response != null) {
				List<EmployeeResponse> msg = (ArrayList<EmployeeResponse>) response;
				if (msg.size() >= 0) {
					// Both branches advance pageNo. For example, after a refresh that returns 20
					// items, pageNo becomes 1 and the next pager load asks for page 1.
					if (refresh) {
						list.clear();
						list.addAll(msg);
						mAdapter.notifyDataSetChanged();
						pageNo++;
					} else {
						list.addAll(msg);
						mAdapter.notifyDataSetChanged();
						pageNo++;
					}
					// A short page ends paging. A reply of 7 items calls setFinally; a full page
					// of 20 allows one more load, which ends paging if it returns fewer than 20.
					if (msg.size() < pageSize) {
						mLoader.setFinally();
					}
				}
				// Shows the empty-state layout instead of the list when no employees remain, for
				// example after the last one is removed.
				if(list.size() <= 0){
					findViewById(R.id.lay_staff_empty).setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					findViewById(R.id.lay_staff_empty).setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
				}
			}
		}
		if(employeFireFlag == flag){
			UIHelper.cancleProgressDialog();
			// After a removal the list is reloaded from page 0 so the removed row disappears.
			onRefresh();
		}
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (messageListFlag == flag) {
			((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
			((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
			mLoader.setLoading(false);
		}
		if(employeFireFlag == flag){
			UIHelper.cancleProgressDialog();
			// A null error response means no server reply and shows a network message; otherwise
			// the server's description is shown.
			if (errorResponse == null) {
				showToast("网络异常");
			} else {
				showToast("" + errorResponse.getDesc());
			}
		}
	}


	/**
	 * Request code used by StaffAddActivity.luanch; StaffAddActivity also uses 1025 as its result
	 * code on success.
	 */
	public static final int ADDRESS_REQUEST_NEDD_CODE= 1025;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Any return with non-null data refreshes, and leaving the add
		// screen through lay_return sets no result, so data is null and no refresh happens.
		if(requestCode == ADDRESS_REQUEST_NEDD_CODE){ //添加员工成功
			if(data != null){
				onRefresh();
			}
		}
	}
}
