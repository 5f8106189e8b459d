/*
 * Lists the company's product categories and hands the one the user taps back to the caller as
 * result 1024, with the CateResponse under "class". searchCates requests the list with the session
 * companyId. onHttpSuccess, matched through catesFlag, refills ClassAdapter and switches between
 * the list and an empty view. Long-pressing a row offers editing through AddProductClassActivity
 * with the category id, the add buttons open it with an empty id, and a returned "update" of
 * "true" runs searchCates again.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.UIHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 产品分类
 */
public class ProductClassActivity extends BaseActivity {
	private ListView lv_class;
	private ClassAdapter mAdapter;
	// HTTP FLAG
	private long catesFlag;
	/**
	 * Opens with request code 1024, the same number ProductAddActivity checks as a result code
	 * when it reads the chosen category.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ProductClassActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_class);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.img_back).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		findViewById(R.id.tv_add).setOnClickListener(listener);

		lv_class = (ListView) findViewById(R.id.lv_class);
		mAdapter = new ClassAdapter(activity);
		lv_class.setAdapter(mAdapter);
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row ends this screen; ProductAddActivity reads the CateResponse back
				// with getSerializable("class").
				Intent intent = new Intent();
				intent.putExtra("class", (CateResponse) parent.getAdapter()
						.getItem(position));
				activity.setResult(1024, intent);
				activity.finish();
			}
		});
		lv_class.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CateResponse item = (CateResponse) parent.getAdapter().getItem(position);
				// The first listener, for "取消", does nothing; the second opens the editor for this
				// row's category id.
				UIHelper.showTowButtonDialog(activity, "温馨提示", "编写或删除该分类", "取消", "编辑",
						new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {

							}
						}, new UIHelper.OnDialogClickListener() {
							@Override
							public void onClick() {
								AddProductClassActivity.luanch(activity,
										item.getId());
							}
						});
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		searchCates();
	}
	private void searchCates(){
		String companyId = GlobalGUIServicerUtil.getGloubalServiceSession("companyId") + "";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		// The returned flag is compared in both HTTP callbacks, so responses to other requests are
		// ignored.
		catesFlag = UserProtocol.cateList(activity, setTag(), params);
	}
	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A null errorResponse shows a network toast, "Unauthorized" opens login, and any other
		// description is shown as is.
		if (catesFlag == flag) {
			if (errorResponse == null) {
				showToast("网络异常");
			} else if (errorResponse.getDesc().equals("Unauthorized")) {
				LoginActivity.luanch(activity);
			} else {
				showToast(errorResponse.getDesc());
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (catesFlag == flag) {
			// A null list leaves the screen unchanged. Otherwise the adapter is cleared and
			// refilled; an empty list hides the list and tv_save and shows lay_empty, while a
			// non-empty one does the reverse.
			List<CateResponse> catelist = (List<CateResponse>) response;
			if (catelist != null) {
				if (catelist.size()>=0) {
					mAdapter.clearAdapter();
					mAdapter.addAdapterData(catelist);
				}
				if (catelist.size() <= 0) {
					((TextView) findViewById(R.id.tv_save)).setVisibility(View.GONE);
					lv_class.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.lay_empty))
							.setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.tv_save))
							.setVisibility(View.VISIBLE);
					lv_class.setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.lay_empty))
							.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public String setTag() {
		return ProductClassActivity.class.getSimpleName();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tv_save:
				// Both add buttons pass an empty id, unlike the long-press edit path, which passes
				// the category id.
				AddProductClassActivity.luanch(activity, "");
				break;
			case R.id.tv_add:
				AddProductClassActivity.luanch(activity, "");
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the child returned data with "update" set to "true".
		if (requestCode == 1024) {
			if (data != null) {
				if (data.getExtras().getString("update").equals("true")) {
					searchCates();
				}
			}
		}
	}

	/**
	 * Shows each category's name in view_industry rows, reusing rows through ViewHolder;
	 * BaseAdapter2 supplies the data, getItem and the inflater.
	 */
	class ClassAdapter extends BaseAdapter2<CateResponse> {

		public ClassAdapter(Context context) {
			super(context);
		}

		class ViewHolder {
			TextView tv_industry = null;

			public ViewHolder(View view) {
				tv_industry = (TextView) view.findViewById(R.id.tv_industry);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_industry, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_industry.setText(getItem(position)
					.getName());
			return convertView;
		}
	}
}
