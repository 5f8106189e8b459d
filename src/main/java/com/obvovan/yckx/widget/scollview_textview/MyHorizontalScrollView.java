/*
 * Holds a single horizontal LinearLayout of chips. initDatas clears that row, asks the adapter for
 * each chip in order, and gives each chip a click handler. The handler reports the chip's view and
 * index to the listener that is set at click time.
 */
package com.obvovan.yckx.widget.scollview_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向分类条: a row of the adapter's chips; initDatas builds the row again (as after a selection).
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnHSVItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout container;
	private OnHSVItemClickListener listener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		// A HorizontalScrollView takes one direct child, so every chip goes into this container.
		addView(container);
	}

	public void setOnHSVItemClickListener(OnHSVItemClickListener listener) {
		this.listener = listener;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		// Clearing first keeps a second call from appending a second set of chips.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A copy of the loop index, fixed for this chip's handler.
			final int position = i;
			View chip = adapter.getView(i, null, container);
			chip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so it may be set before or
					// after initDatas. With none set, clicks do nothing.
					if (listener != null) {
						listener.onClick(v, position);
					}
				}
			});
			container.addView(chip);
		}
	}
}
