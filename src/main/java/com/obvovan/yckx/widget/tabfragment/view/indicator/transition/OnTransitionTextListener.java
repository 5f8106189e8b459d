/*
 * Keeps a selected and an unselected colour, read from resource ids by setColorId, which returns
 * this so calls can be chained. ScrollIndicatorView calls onSelect for every tab on each
 * selection.
 */
package com.obvovan.yckx.widget.tabfragment.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a tab's text by whether it is selected.
 */
public class OnTransitionTextListener {
	private int selectColor;
	private int unSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorRes, int unSelectColorRes) {
		selectColor = context.getResources().getColor(selectColorRes);
		unSelectColor = context.getResources().getColor(unSelectColorRes);
		return this;
	}

	public void onSelect(View tab, boolean selected) {
		// Tabs that are not TextViews keep their colours. Both colours stay 0 until setColorId has
		// run.
		if (tab instanceof TextView) {
			((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
		}
	}
}
