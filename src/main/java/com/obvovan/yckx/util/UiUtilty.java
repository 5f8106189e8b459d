/*
 * Sizes a ListView or GridView to the summed measured height of its rows plus the gaps between
 * them, so it can sit fully opened inside a scrolling parent. Each public method asks the adapter
 * for fresh row views, measures them with rowHeight and writes the total into the view's layout
 * params through setHeight. Nothing here watches the adapter, so after its data changes the method
 * has to be called again.
 */
package com.obvovan.yckx.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度: makes a list or a grid inside a ScrollView as tall as all its rows.
 */
public class UiUtilty {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Every row is built anew and measured, so a list of n items costs n getView calls. A
		// width of 0 (the list is not laid out yet) measures rows with no width limit.
		for (int i = 0; i < adapter.getCount(); i++) {
			height += rowHeight(adapter.getView(i, null, listView), listView.getWidth());
		}
		// Dividers go only between rows: 3 rows with 2px dividers add 4px, and an empty adapter
		// gives a height of 0.
		setHeight(listView, height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
	}

	/** A grid: one row's height for each numColumns items. */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Keeps the division below valid when the grid reports no positive column count.
		int columns = Math.max(1, gridView.getNumColumns());
		// Rounds up: 7 items in 3 columns make 3 rows. Each row's height is taken from its first
		// item alone.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			height += rowHeight(adapter.getView(row * columns, null, gridView), gridView.getColumnWidth());
		}
		setHeight(gridView, height + gridView.getVerticalSpacing() * Math.max(0, rows - 1));
	}

	private static int rowHeight(View item, int width) {
		// AT_MOST lets a row wrap its content within the given width, and an UNSPECIFIED height
		// lets it report its full natural height.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params, that is, it has been added to a parent.
		params.height = height;
		view.setLayoutParams(params);
	}
}
