/*
 * Holds what one swipe-menu action looks like. The setters fill the fields, and the
 * SwipeMenuListView row builder reads them directly to build the action's view.
 */
package com.obvovan.yckx.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 侧滑菜单的一项: width, background, icon and title of one action. */
public class SwipeMenuItem {
	private final Context context;
	Drawable background;
	Drawable icon;
	String title;
	/**
	 * In pixels. The row adds up these widths to get its menu width, so an item left at 0 takes no
	 * room.
	 */
	int width;
	/**
	 * Passed to TextView.setTextSize, which reads it as sp.
	 */
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		// Resolved right away through the context given to the constructor.
		background = context.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
