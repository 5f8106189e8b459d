package com.obvovan.yckx.widget.tabfragment.view.indicator.slidebar;

import android.content.Context;

/**
 * The line under the selected tab.
 */
public class ColorBar {
	public final int color;
	public final int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}
}
