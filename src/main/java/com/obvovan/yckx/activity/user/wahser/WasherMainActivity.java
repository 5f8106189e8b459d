/*
 * Serves as the washer's home screen. Three text buttons open the grab-order, statistics and
 * evaluation screens, and below them a four-tab pager shows the order history, each page a
 * Fragment_Wahser_Orderhistory given its tab index. One activity-level click listener dispatches
 * every click by view id. A RESULT_OK for request code 1024 calls notifyDataSetChanged, and with
 * getItemPosition answering POSITION_NONE the pager rebuilds its pages.
 */
package com.obvovan.yckx.activity.user.wahser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.config.PraiseType;
import com.obvovan.yckx.framgent.washer.Fragment_Wahser_Orderhistory;
import com.obvovan.yckx.widget.tabfragment.view.indicator.IndicatorViewPager;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;
import com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar.ColorBar;
import com.obvovan.yckx.widget.tabfragment.view.indicator.transition.OnTransitionTextListener;

/**
 * 洗车工: 抢单, 数据统计, 用户评价, 历史订单
 */
public class WasherMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 历史订单的页, 与 Fragment_Wahser_Orderhistory 的下标一致
	 */
	private String names_InStore[] = { "全部", "待评价", "已评价", "已取消" };

	/**
	 * Kept only for the refresh in onActivityResult; the tab strip and the pager are local to
	 * initUI.
	 */
	private MyAdapter myAdapter;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WasherMainActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_washer_main);
		initUI();
	}

	@Override
	protected void initUI() {
		// All four click targets share the onClick below, which tells them apart by view id.
		findViewById(R.id.leftButton).setOnClickListener(this);
		findViewById(R.id.tv_robbed).setOnClickListener(this);
		findViewById(R.id.tv_statistics).setOnClickListener(this);
		findViewById(R.id.tv_evaluation).setOnClickListener(this);

		ScrollIndicatorView tabs_inStore = (ScrollIndicatorView) findViewById(R.id.tab_viewPager);
		ViewPager viewPager_inStore = (ViewPager) findViewById(R.id.viewPager);
		tabs_inStore.setScrollBar(new ColorBar(this, getResources().getColor(R.color.yellow2), 5));
		tabs_inStore.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.tab_top_text_2, R.color.tab_top_text_1));
		// A limit of 2 with four pages means that on tab 0, pages 1 and 2 stay loaded while page 3
		// is dropped; on tab 1 or tab 2, all four pages stay loaded.
		viewPager_inStore.setOffscreenPageLimit(2);
		myAdapter = new MyAdapter(getSupportFragmentManager());
		new IndicatorViewPager(tabs_inStore, viewPager_inStore).setAdapter(myAdapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.tv_robbed:
			// Opened with a plain start, so nothing done on the grab-order screen reports back
			// here.
			OrderRobbedActivity.luanch(activity);
			break;
		case R.id.tv_statistics:
			DataStatisticsActivity.luanch(activity);
			break;
		case R.id.tv_evaluation:
			// Evaluations are requested with the string form of PraiseType.washer.
			EvaluationActivity.luanch(activity, PraiseType.washer.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订单详情里改了状态, 刷新历史订单
		if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
			myAdapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return names_InStore.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Reuses a recycled tab view when one is given; the inflated root must be a TextView
			// for the cast.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(names_InStore[position]);
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Builds a new fragment for each page, with its tab index (0 to 3) in the arguments.
			Fragment_Wahser_Orderhistory f = new Fragment_Wahser_Orderhistory();
			Bundle bundle = new Bundle();
			bundle.putInt(Fragment_Wahser_Orderhistory.INTENT_INT_INDEX, position);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager every page has changed, so a refresh rebuilds all four.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
