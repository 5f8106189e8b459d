/*
 * Lets the user pick an industry from a list. The caller passes the categories as JSON, and their
 * names are shown in a ListView. Tapping a row returns that category's id and name as a single
 * string under "industry" with result code 2, then closes the screen. The back button closes the
 * screen without setting a result.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.Cate2;
import com.obvovan.yckx.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class IndustrySelect2Activity extends BaseActivity {

	/**
	 * Serves as both the request code in luanch and the result code on selection.
	 */
	public static final int RequestCode = 2;

	public static void luanch(BaseActivity activity, String cates) {
		Intent intent = new Intent();
		intent.setClass(activity, IndustrySelect2Activity.class);
		intent.putExtra("cates", cates);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				RequestCode);
	}

	private ListView lv_industry;
	private IndustryAdapter adapter;
	private List<Cate2> cates;
	private long industroyFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_industry);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		lv_industry = (ListView) findViewById(R.id.iv_industry);
		adapter = new IndustryAdapter(activity);
		lv_industry.setAdapter(adapter);
		lv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cate2 cate2 = (Cate2) parent.getAdapter().getItem(position);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// Example: a Cate2 with id "5" and name "Retail" gives a map of positionType to
				// "5" and valueType to "Retail", which StringUtils.transMapToString turns into one
				// string.
				hashMap.put("positionType", cate2.getId());
				hashMap.put("valueType", cate2.getName());
				String item = StringUtils.transMapToString(hashMap);
				Intent intent = new Intent();
				intent.putExtra("industry", item);
				// Set before finish so the caller receives it.
				activity.setResult(RequestCode, intent);
				activity.finish();
			}

		});

		findViewById(R.id.lay_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void initData() {
		String cateJson = getIntent().getStringExtra("cates");
		// A TypeToken is needed for a generic List, since a plain class literal cannot carry the
		// element type; null JSON makes Gson return null, which the check below covers.
		cates = new Gson().fromJson(cateJson, new TypeToken<List<Cate2>>() {
		}.getType());
		if (cates != null && cates.size() > 0)
			adapter.addAdapterData(cates);
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	class IndustryAdapter extends BaseAdapter2<Cate2> {
		public IndustryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows but looks up the TextView on every bind, as there is no holder.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.view_industry, null);

			TextView tv_industry = (TextView) convertView
					.findViewById(R.id.tv_industry);
			tv_industry.setText(getItem(position).getName());

			return convertView;
		}
	}

}
