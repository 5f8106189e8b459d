/*
 * Keeps the pull-to-refresh container from taking a gesture that moves more sideways than
 * vertically, so its child can handle that gesture.
 */
package com.obvovan.yckx.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新 that leaves sideways moves to its child (swipe menus, horizontal strips).
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
	private float startX;
	private float startY;

	public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The start point is kept on each ACTION_DOWN. A move of 30px across and 10px down then
		// returns false, so the child keeps the events.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
