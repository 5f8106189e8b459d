/*
 * Shows a list of strings in rows inflated from view_black, through BlackAdapter. initUI finds the
 * ListView and creates the adapter, and initData has to run after it: it fills the adapter with
 * three fixed sample strings and only then attaches the adapter to the list.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BlackManagerActivity extends BaseActivity {

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, BlackManagerActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	private ListView lv_black;
	
	private BlackAdapter adapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_black_manager);
        initUI();
        initData();
    }

	@Override
	protected void initUI() {
		lv_black = (ListView)findViewById(R.id.lv_black);
		adapter = new BlackAdapter(this);
	}

	@Override
	protected void initData() {
		List<String> testList = new ArrayList<>();
		testList.add("aaa");
		testList.add("bbb");
		testList.add("ccc");
		adapter.addAdapterData(testList);
		lv_black.setAdapter(adapter);
		
	}

	@Override
	public String setTag() {
		return null;
	}
	
	/**
	 * Rows reuse recycled views: the ViewHolder stored in each view's tag keeps its child views,
	 * so the lookups run once per inflated row rather than on every bind.
	 */
	class BlackAdapter extends BaseAdapter2<String>{
		
		public BlackAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_black, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the name text is set per row; the head image and the remove view found by the
			// holder are left as inflated.
			viewHolder.tv_name.setText(getItem(position));
			
			return convertView;
		}
		
		/**
		 * Finds the three child views once, when a row is first inflated.
		 */
		class ViewHolder {

			public CircleImageView cv_head;
			public TextView tv_name;
			public TextView tv_remove;

			public ViewHolder(View view) {
				cv_head = (CircleImageView) view.findViewById(R.id.cv_head);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_remove = (TextView) view.findViewById(R.id.tv_remove);
			}
		}
	}
	

}
