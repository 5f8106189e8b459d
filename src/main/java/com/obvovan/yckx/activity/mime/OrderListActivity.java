/*
 * Shows order lists as tabs over a ViewPager, with one status tab per page and a scroll indicator
 * bar above them. The two top buttons pick which status set is shown: the store set with 7 labels
 * (checkPage 0, the default) or the car set with 9 labels (checkPage 1). Each switch updates size
 * and checkPage and then builds a fresh adapter, so getCount and the tab labels read the new
 * values. Each page is a new Fragment_OrderDetail_InStore that gets its tab position and checkPage
 * as arguments.
 */
package com.obvovan.yckx.activity.mime;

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
import com.obvovan.yckx.framgent.mine.Fragment_OrderDetail_InStore;
import com.obvovan.yckx.widget.tabfragment.view.indicator.IndicatorViewPager;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;
import com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar.ColorBar;
import com.obvovan.yckx.widget.tabfragment.view.indicator.transition.OnTransitionTextListener;

/**
 * 我的订单OrderListActivity
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Equals 1024; a result with this code and RESULT_OK tells the adapter to refresh its pages.
	 */
	public static final int REQUEST_CODE = 0x400;
	private ViewPager viewPager_inStore;
	MyAdapter myAdapter;
	TextView tv_car_order, tv_store_order;
	/**
	 * 0 selects names_InStore1 and 1 selects names_InStore2; it is read by both the tab labels and
	 * the page fragment arguments.
	 */
	int checkPage;
	private String[] names_InStore1 = { "全部", "待付款", "待使用", "待评价", "退款中", "已退款",
			"已完成" };
	private String[] names_InStore2 = { "全部", "待付款", "派单中", "已接单", "洗车中",
			"待评价", "退款中", "已退款", "已完成" };

	private ScrollIndicatorView tabs_inStore;
	/**
	 * Must stay below names_InStore1, because field initializers run in textual order and the
	 * array has to exist before its length is read.
	 */
	private int size = names_InStore1.length;

	/**
	 * 我的订单界面
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderListActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orderlist);
		initUI();
	}

	@Override
	protected void initUI() {
		tabs_inStore = (ScrollIndicatorView) findViewById(R.id.tab_viewPager);
		viewPager_inStore = (ViewPager) findViewById(R.id.viewPager);
		tabs_inStore.setScrollBar(new ColorBar(this, getResources().getColor(
				R.color.yellow2), 5));
		findViewById(R.id.leftButton).setOnClickListener(this);
		tv_car_order = (TextView) findViewById(R.id.tv_car_order);
		tv_store_order = (TextView) findViewById(R.id.tv_store_order);
		tv_car_order.setOnClickListener(this);
		tv_store_order.setOnClickListener(this);
		showFragmentLayout();
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return OrderListActivity.class.getSimpleName();
	}

	private void showFragmentLayout() {
		int selectColorId = R.color.tab_top_text_2;
		int unSelectColorId = R.color.tab_top_text_1;
		tabs_inStore.setOnTransitionListener(new OnTransitionTextListener()
				.setColorId(this, selectColorId, unSelectColorId));
		// Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
		// while swiping.
		viewPager_inStore.setOffscreenPageLimit(2);
		initAdapter();
	}

	/**
	 * Called at startup and on every switch; size and checkPage must already be set, because the
	 * new adapter reads them for its count and labels. The pager and indicator then start again at
	 * the first tab.
	 */
	void initAdapter() {
		myAdapter = new MyAdapter(getSupportFragmentManager());
		IndicatorViewPager indicatorViewPager_inStore = new IndicatorViewPager(
				tabs_inStore, viewPager_inStore);
		indicatorViewPager_inStore.setAdapter(myAdapter);
		tabs_inStore.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.tv_store_order:
			size = names_InStore1.length;
			checkPage = 0;
			tv_store_order.setBackgroundResource(R.drawable.icon_btn_bg);
			tv_car_order
					.setBackgroundResource(R.drawable.edit_background_yellow);
			tv_store_order.setTextColor(activity.getResources().getColor(
					R.color.white));
			tv_car_order.setTextColor(activity.getResources().getColor(
					R.color.yellow2));
			initAdapter();
			break;
		case R.id.tv_car_order:
			size = names_InStore2.length;
			checkPage = 1;
			tv_store_order
					.setBackgroundResource(R.drawable.edit_background_yellow);
			tv_car_order.setBackgroundResource(R.drawable.icon_btn_bg);
			tv_store_order.setTextColor(activity.getResources().getColor(
					R.color.yellow2));
			tv_car_order.setTextColor(activity.getResources().getColor(
					R.color.white));
			initAdapter();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Inflates only when no view is passed in for reuse; a reused view just gets its text
			// replaced below.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			if (checkPage == 0) {
				// Because size always matches the chosen array, the modulo leaves position
				// unchanged; it only wraps if the two disagree, for example position 8 over 7
				// labels gives index 1.
				textView.setText(names_InStore1[position % names_InStore1.length]);
			} else {
				textView.setText(names_InStore2[position % names_InStore2.length]);
			}
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		/**
		 * Returned for every object whatever its position, so the ViewPager treats all current
		 * pages as no longer present.
		 */
		@Override
		public int getItemPosition(Object object) {
			// pages are recreated on notifyDataSetChanged
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is made on every call; no instances are cached here.
			Fragment_OrderDetail_InStore fragment_OrderList_InStore = new Fragment_OrderDetail_InStore();
			Bundle bundle = new Bundle();
			bundle.putInt("intent_int_index", position);
			bundle.putInt("checkPage", checkPage);
			fragment_OrderList_InStore.setArguments(bundle);
			return fragment_OrderList_InStore;
		}
	}
}
