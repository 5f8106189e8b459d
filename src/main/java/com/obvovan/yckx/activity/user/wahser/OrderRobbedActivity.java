/*
 * Hosts the car washer's grab-order screen: a scrolling tab strip bound to a ViewPager with two
 * pages. Each page is a Fragment_Robbed that is told its page index through its arguments. initUI
 * wires the tab bar, its colours and the adapter. changeViewPager_inStore and onActivityResult
 * both call notifyDataSetChanged, and because getItemPosition answers POSITION_NONE, the ViewPager
 * then destroys and re-instantiates every page.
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
import com.obvovan.yckx.framgent.washer.Fragment_Robbed;
import com.obvovan.yckx.widget.tabfragment.view.indicator.IndicatorViewPager;
import com.obvovan.yckx.widget.tabfragment.view.indicator.ScrollIndicatorView;
import com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar.ColorBar;
import com.obvovan.yckx.widget.tabfragment.view.indicator.transition.OnTransitionTextListener;

/**
 * 洗车工抢单: 0 待抢的订单, 1 已抢到的订单
 */
public class OrderRobbedActivity extends BaseActivity {

	/**
	 * The array's length sets the page count, and each index is handed to the fragment for that
	 * page.
	 */
	private String names_InStore[] = { "抢单", "已抢订单" };

	private ScrollIndicatorView tabs_inStore;
	private ViewPager viewPager_inStore;
	private MyAdapter myAdapter;

	/**
	 * Starts the screen with a plain start, not for a result.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderRobbedActivity.class);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_washer_robbed);
		initUI();
	}

	@Override
	protected void initUI() {
		tabs_inStore = (ScrollIndicatorView) findViewById(R.id.tab_viewPager);
		viewPager_inStore = (ViewPager) findViewById(R.id.viewPager);
		// The selected tab is marked by a colour bar, and the transition listener shifts the tab
		// titles between the two tab_top_text colours as pages scroll.
		tabs_inStore.setScrollBar(new ColorBar(this, getResources().getColor(R.color.yellow2), 5));
		tabs_inStore.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.tab_top_text_2, R.color.tab_top_text_1));
		myAdapter = new MyAdapter(getSupportFragmentManager());
		// Links the tab strip to the pager so that taps and swipes stay in step; only the adapter
		// is kept, because it is needed for the later refreshes.
		new IndicatorViewPager(tabs_inStore, viewPager_inStore).setAdapter(myAdapter);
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
	 * 抢单成功后: 两页重新加载, 并翻到page页
	 */
	public void changeViewPager_inStore(int page) {
		myAdapter.notifyDataSetChanged();
		// Passing false jumps straight to the page without the scroll animation.
		viewPager_inStore.setCurrentItem(page, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订单详情里改了状态, 刷新列表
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
			// Reuses a recycled tab view when one is given. The tab_top layout's root must be a
			// TextView for the cast below to work.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(names_InStore[position]);
			// Adds 20 pixels of padding on the left and right so the titles don't crowd each
			// other.
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Builds a new fragment on every call, carrying its page index (0 or 1) in the
			// arguments.
			Fragment_Robbed f = new Fragment_Robbed();
			Bundle bundle = new Bundle();
			bundle.putInt(Fragment_Robbed.INTENT_INT_INDEX, position);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
			// the existing ones.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
