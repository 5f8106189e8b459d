/*
 * Shows orders in four tabs: all, awaiting verification, refunded and reviewed. A
 * ScrollIndicatorView and a ViewPager are joined through IndicatorViewPager. MyAdapter gives each
 * tab a title view and a new Fragment_OrderManager that carries its page index under
 * "intent_int_index". A fragment can register a RefreshOnclickListner. When a VerificationActivity
 * result returns with "update" set to "true", that listener is called with "true".
 */
package com.obvovan.yckx.activity.user.business;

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
import com.obvovan.yckx.framgent.business.Fragment_OrderManager;
import com.obvovan.yckx.widget.tabfragment.view.indicator.IndicatorViewPager;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;
import com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar.ColorBar;
import com.obvovan.yckx.widget.tabfragment.view.indicator.transition.OnTransitionTextListener;

/**
 * 订单管理
 * 
 */
public class OrderManagerActivity extends BaseActivity {

	/**
	 * Tab titles indexed by page position; their count matches size.
	 */
	private String names_InStore[] = { "全部", "待核销", "已退款", "已评价" };

	private ScrollIndicatorView tabs_inStore;
	private ViewPager viewPager_inStore;
	private IndicatorViewPager indicatorViewPager_inStore;
	private RefreshOnclickListner refreshOnclickListener;
	/**
	 * Page count returned by MyAdapter. Titles are picked with position % names_InStore.length, so
	 * a larger size would repeat titles rather than fail.
	 */
	private int size = 4;

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderManagerActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_washer_order_history);
		initUI();
	}

	@Override
	protected void initUI() {
		tabs_inStore = (ScrollIndicatorView) findViewById(R.id.tab_viewPager);
		viewPager_inStore = (ViewPager) findViewById(R.id.viewPager);
		// The underline under the selected tab is a ColorBar in yellow2; 5 is passed as its size
		// argument.
		tabs_inStore.setScrollBar(new ColorBar(this, getResources().getColor(R.color.yellow2), 5));
		showFragmentLayout();
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return null;
	}

	/**
	 * 显示fragmentLayout
	 */
	private void showFragmentLayout() {
		int selectColorId = R.color.tab_top_text_2;
		int unSelectColorId = R.color.tab_top_text_1;

		tabs_inStore.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));
		// Keeps two pages on each side of the current one alive. With four pages, from page 0
		// pages 1 and 2 stay loaded, and page 3 is created only when it comes within range.
		viewPager_inStore.setOffscreenPageLimit(2);
		indicatorViewPager_inStore = new IndicatorViewPager(tabs_inStore, viewPager_inStore);
		indicatorViewPager_inStore.setAdapter(new MyAdapter(getSupportFragmentManager()));

	}

	/**
	 * Holds a single listener, so a later call replaces an earlier one.
	 */
	public void setRefreseOnclickListner(RefreshOnclickListner refreshOnclickListener) {
		this.refreshOnclickListener = refreshOnclickListener;
	}

	/**
	 * 刷新接口
	 */
	public interface RefreshOnclickListner {
		public void onRefreshclick(String status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新页面数据
		if (VerificationActivity.VERY_RESULT == requestCode && data != null) {
			// Only the exact string "true" triggers a refresh. A listener must have been
			// registered by then, because the call is made without a check.
			if (data.getExtras().getString("update").equals("true")) {
				refreshOnclickListener.onRefreshclick("true");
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
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// Example: position 5 would map to 5 % 4 = 1 and show the second title.
			textView.setText(names_InStore[position % names_InStore.length]);
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Every page gets a new fragment told only its tab index through the bundle.
			Fragment_OrderManager f = new Fragment_OrderManager();
			Bundle bundle = new Bundle();
			bundle.putInt("intent_int_index", position);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed and rebuild it when
			// the data set changes.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
