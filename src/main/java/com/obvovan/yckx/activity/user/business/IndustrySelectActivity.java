/*
 * Lets the user pick an industry from a server-supplied tree of categories and returns the choice
 * to the screen that opened it. initData sends the industry query and keeps its request id.
 * onHttpSuccess matches that id, drops the top-level entry named "热门" and refills cate1List, which
 * the outer list adapter reads directly. Each outer row shows a top-level name above a grid of its
 * children. Tapping a child packs its id and name into one string and returns it under "industry"
 * with result code RequestCode, then finishes. onActivityResult passes on an "industry" extra that
 * comes back with the same request code.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Cate2;
import com.obvovan.yckx.bean.response.Cates1;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.widget.mygridview.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行业选择
 * 
 */
public class IndustrySelectActivity extends BaseActivity {
	/**
	 * Used both as the request code when this screen is launched and as the result code passed to
	 * setResult, so the caller can check either value.
	 */
	public static final int RequestCode = 2;
	private ListView lv_industry;
	private ListView lv;
	private IndustryAdapter adapter;// 行业分类
	private IndustryAdapter2 industryAdapter;
	private IndustryAdapter3 cate2Adapter;
	private List<Cates1> cate1List = new ArrayList<Cates1>();
	/**
	 * Request id returned by searchIndustry; the HTTP callbacks compare their flag against it to
	 * pick out this query's replies.
	 */
	private long industroyFlag; // 查询行业

	/**
	 * Launched for a result, so the picked industry arrives in the caller's onActivityResult under
	 * RequestCode.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, IndustrySelectActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent, RequestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_industry2);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		init2();
	}

	@Override
	protected void initData() {
		search();
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	private void search() {
		industroyFlag = UserProtocol.searchIndustry(activity, setTag());
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		if (industroyFlag == flag) {
			showToast("查询行业失败");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// Only the industry query's reply is handled, and a null reply leaves the current list as
		// it is.
		if (industroyFlag == flag && response != null) {
			// 排除热门

			List<Cates1> msg = (List<Cates1>) response;
			List<Cates1> temp = new ArrayList<Cates1>();
			// Example: if the reply holds [热门, A, B], temp and then cate1List become [A, B].
			for (Cates1 cates1 : msg) {
				if (!cates1.getName().equals("热门")) {
					temp.add(cates1);
				}
			}
			// cate1List is cleared and refilled rather than replaced because IndustryAdapter2
			// reads this same list object.
			cate1List.clear();
			cate1List.addAll(temp);
			industryAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for RequestCode that carries data is forwarded unchanged under "industry",
		// and this screen then finishes as well.
		if (requestCode == RequestCode && data != null) {
			String industry = data.getExtras().getString("industry");
			Intent intent = new Intent();
			intent.putExtra("industry", industry);
			activity.setResult(RequestCode, intent);
			activity.finish();
		}
	}

	private void init2() {
		lv = (ListView) findViewById(R.id.lv);
		industryAdapter = new IndustryAdapter2();
		lv.setAdapter(industryAdapter);

		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows one category name per row in view_industry, reusing convertView when the list recycles
	 * a row.
	 */
	class IndustryAdapter extends BaseAdapter2<Cates1> {
		public IndustryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_industry, null);
			}

			TextView tv_industry = (TextView) convertView.findViewById(R.id.tv_industry);
			tv_industry.setText(getItem(position).getName());

			return convertView;
		}

	}

	/**
	 * Reads cate1List directly, so its count and items follow that list, and the list must be
	 * refreshed with notify after it changes.
	 */
	class IndustryAdapter2 extends BaseAdapter {
		@Override
		public int getCount() {
			return cate1List.size();
		}

		@Override
		public Object getItem(int position) {
			return cate1List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_industry2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_cate1Name.setText(cate1List.get(position).getName());

			// A fresh grid adapter is built each time a row is bound, so a recycled row never
			// shows the previous row's children. The cate2Adapter field ends up holding the
			// adapter of whichever row was bound last.
			cate2Adapter = new IndustryAdapter3(activity);

			holder.gv_industry.setAdapter(cate2Adapter);

			cate2Adapter.addAdapterData(cate1List.get(position).getChildren());

			return convertView;
		}

		class ViewHolder {
			public TextView tv_cate1Name;
			public MyGridView gv_industry;

			public ViewHolder(View view) {
				tv_cate1Name = (TextView) view.findViewById(R.id.tv_cate1Name);
				gv_industry = (MyGridView) view.findViewById(R.id.gv_industry);
			}
		}

	}

	class IndustryAdapter3 extends BaseAdapter2<Cate2> {

		public IndustryAdapter3(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_gv_class, null);
				holder = new ViewHolder2(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			// Declared final so the click listener captures this position's child. The listener is
			// set again on every bind, so a recycled cell always returns its current item.
			final Cate2 item = getItem(position);
			holder.tv_item.setText(item.getName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The child's id goes under "positionType" and its name under "valueType". The
					// string that StringUtils.transMapToString builds from these is the value
					// returned under "industry".
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("positionType", item.getId());
					hashMap.put("valueType", item.getName());
					String itemString = StringUtils.transMapToString(hashMap);

					Intent intent = new Intent();
					intent.putExtra("industry", itemString);
					activity.setResult(RequestCode, intent);
					activity.finish();

				}
			});
			return convertView;
		}

		class ViewHolder2 {
			public TextView tv_item;

			public ViewHolder2(View view) {
				tv_item = (TextView) view.findViewById(R.id.tv_item);
			}

		}

	}
}
