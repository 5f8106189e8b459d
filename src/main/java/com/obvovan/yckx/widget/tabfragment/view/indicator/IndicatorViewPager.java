/*
 * Keeps a ScrollIndicatorView and a ViewPager on the same position in both directions: a tapped
 * tab turns the pager, and a turned page selects its tab. The nested adapter wraps a
 * FragmentStatePagerAdapter that forwards its calls to the abstract methods, so one subclass
 * supplies the count, the tab views and the fragments. setAdapter links the adapter back to this
 * host, gives the inner adapter to the pager and builds the tabs. Each later notifyDataSetChanged
 * refreshes the pager and rebuilds the tabs the same way.
 */
package com.obvovan.yckx.widget.tabfragment.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a tab strip and a pager: a tab tap turns the page, a turned page selects its tab.
 */
public class IndicatorViewPager {

	/** The pages and their tabs. */
	public static abstract class IndicatorFragmentPagerAdapter {
		/**
		 * Made in the constructor and given to the ViewPager by setAdapter. Its getCount delegates
		 * to the outer getCount, so the pager and the tab row always see the same number of pages.
		 */
		private final FragmentStatePagerAdapter pagerAdapter;
		/**
		 * Set only by setAdapter. While it is null, notifyDataSetChanged refreshes the pager but
		 * leaves the tabs as they are.
		 */
		private IndicatorViewPager host;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		public int getItemPosition(Object object) {
			// By default, existing fragments stay where they are after notifyDataSetChanged. A
			// subclass can return POSITION_NONE for an object to make the state adapter rebuild
			// that page.
			return FragmentStatePagerAdapter.POSITION_UNCHANGED;
		}

		public void notifyDataSetChanged() {
			pagerAdapter.notifyDataSetChanged();
			if (host != null) {
				host.buildTabs();
			}
		}
	}

	private final ScrollIndicatorView indicatorView;
	private final ViewPager viewPager;
	private IndicatorFragmentPagerAdapter adapter;

	public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
		this.indicatorView = indicatorView;
		this.viewPager = viewPager;
		indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				// false turns the page without animation. When the page changes, the pager fires
				// onPageSelected, which calls select again with the same position. select never
				// calls this listener, so the exchange stops there.
				IndicatorViewPager.this.viewPager.setCurrentItem(position, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorViewPager.this.indicatorView.select(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.host = this;
		viewPager.setAdapter(adapter.pagerAdapter);
		buildTabs();
	}

	void buildTabs() {
		// Each tab is offered the view already at that index as convertView so it can be reused.
		// setTabs then empties the row and adds back only what this array holds.
		View[] views = new View[adapter.getCount()];
		for (int i = 0; i < views.length; i++) {
			views[i] = adapter.getViewForTab(i, indicatorView.getTab(i), indicatorView);
		}
		indicatorView.setTabs(views);
	}
}
