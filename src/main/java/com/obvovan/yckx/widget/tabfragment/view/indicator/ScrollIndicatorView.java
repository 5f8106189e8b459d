/*
 * A horizontally scrolling row of tab views inside one LinearLayout child, with the selected index
 * kept in current. setTabs fills the row and wires each tab's click to setCurrentItem, which first
 * selects locally and then tells the select listener. select on its own only restyles every tab
 * through the transition listener, scrolls to the chosen tab and requests a redraw. dispatchDraw
 * paints the ColorBar under the tab at current after the children are drawn, so the bar lies on
 * top of them.
 */
package com.obvovan.yckx.widget.tabfragment.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar.ColorBar;
import com.obvovan.yckx.widget.tabfragment.view.indicator.transition.OnTransitionTextListener;

/**
 * 顶部标签条: a scrolling row of tabs with a bar under the selected one.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
	interface OnItemSelectListener {
		void onItemSelected(int position);
	}

	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ColorBar scrollBar;
	private OnTransitionTextListener transitionListener;
	private OnItemSelectListener selectListener;
	/**
	 * select stores any index it is given. When there is no child at that index, getChildAt gives
	 * null, so no scroll happens and no bar is drawn.
	 */
	private int current;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		transitionListener = listener;
	}

	void setOnItemSelectListener(OnItemSelectListener listener) {
		selectListener = listener;
	}

	void setTabs(View[] views) {
		tabs.removeAllViews();
		for (int i = 0; i < views.length; i++) {
			// A final copy of the loop index, so each click listener keeps its own position.
			final int position = i;
			views[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});
			tabs.addView(views[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Keeps the earlier selection through a rebuild but limits it to the last tab. With
		// current 4 and three tabs, min(4, 2) selects tab 2. With no tabs, max(0, -1) gives 0.
		select(Math.min(current, Math.max(0, views.length - 1)));
	}

	View getTab(int position) {
		return tabs.getChildAt(position);
	}

	public void setCurrentItem(int position) {
		select(position);
		if (selectListener != null) {
			selectListener.onItemSelected(position);
		}
	}

	/**
	 * Package-private and silent toward selectListener, so the pager's onPageSelected can call it
	 * without turning the page a second time.
	 */
	void select(int position) {
		current = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (transitionListener != null) {
				transitionListener.onSelect(tabs.getChildAt(i), i == position);
			}
		}
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Puts the tab's left edge at the start of the visible strip, as far as the scroll
			// range allows.
			smoothScrollTo(tab.getLeft(), 0);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (scrollBar != null && tab != null) {
			paint.setColor(scrollBar.color);
			// The bar spans the tab's left to right edges and the bottom scrollBar.height pixels.
			// For example, a 48-pixel view with a 4-pixel bar fills rows 44 to 48.
			canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.height, tab.getRight(), getHeight(), paint);
		}
	}
}
