package com.obvovan.yckx.widget;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页加载: asks its listener for the next page when the list is scrolled to its last row, until
 * setFinally() says the last page has come.
 */
public class PagedLoader implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoading(PagedLoader loader, boolean isAutoLoad);
	}

	private final ListView listView;
	private final TextView footer;
	private OnLoadListener listener;
	private BaseAdapter adapter;
	private boolean loading;
	private boolean finished;
	/**
	 * The row count at the last ask: a list that got no new rows (an empty or failed page) is asked
	 * again only once the user scrolls, not on each layout.
	 */
	private int askedAt = -1;

	private PagedLoader(ListView listView) {
		this.listView = listView;
		footer = new TextView(listView.getContext());
		footer.setPadding(0, 24, 0, 24);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setText("加载中...");
	}

	public static PagedLoader from(ListView listView) {
		return new PagedLoader(listView);
	}

	public PagedLoader setOnLoadListener(OnLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public PagedLoader builder() {
		listView.setOnScrollListener(this);
		return this;
	}

	/** Called before the list gets the adapter: the footer goes in first. */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.addFooterView(footer, null, false);
		footer.setVisibility(android.view.View.GONE);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		footer.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	/** The last page has come: no more loading. */
	public void setFinally() {
		finished = true;
		setLoading(false);
	}

	/** A full page has come (a refresh too): loading goes on, from the rows shown now. */
	public void setMore() {
		finished = false;
		askedAt = -1;
		setLoading(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			askedAt = -1;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = adapter == null ? 0 : adapter.getCount();
		if (!loading && !finished && listener != null && rows > 0 && rows != askedAt
				&& firstVisibleItem + visibleItemCount >= rows) {
			askedAt = rows;
			setLoading(true);
			listener.onLoading(this, true);
		}
	}
}
