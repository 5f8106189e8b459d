/*
 * Small helpers for the horizontal head rows: they build LinearLayout params and convert dp to
 * pixels.
 */
package com.obvovan.yckx.widget.hlistview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 水平滚动条的尺寸工具
 */
public class UIUtils {

	public static LinearLayout.LayoutParams getLllp(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
