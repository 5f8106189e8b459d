/*
 * Lays a ListView over the whole frame and a 24dp-wide letter bar over its right edge. The bar
 * draws the 27 index characters in equal slots. A touch picks the slot under the finger, asks the
 * adapter for that letter's header position, and jumps the list there. setAdapter hands the
 * adapter to the list and also keeps it, so the bar can look positions up.
 */
package com.obvovan.yckx.widget.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 字母索引列表: the list, and on its right an A-Z bar; touching a letter scrolls the list to its group.
 */
public class LetterListView extends FrameLayout {
	/**
	 * The order here sets the slot order on the bar. '#' comes last, matching the group the
	 * adapter puts last.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final ListView listView;
	private LetterBaseListAdapter<?> adapter;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// Gravity.RIGHT pins the bar to the right edge. The list stays full width underneath it.
		addView(new LetterBar(context, density), new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setAdapter(LetterBaseListAdapter<?> adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	private class LetterBar extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LetterBar(Context context, float density) {
			super(context);
			paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			paint.setTextSize(11 * density);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Each character gets an equal share of the height. Its baseline sits three quarters
			// of the way down its slot.
			float slot = getHeight() / (float) LETTERS.length();
			for (int i = 0; i < LETTERS.length(); i++) {
				canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, slot * i + slot * 0.75f, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Maps the finger to a slot. For example, with a height of 540 and 27 slots, y = 105
			// gives 105 / 540 * 27 = 5.25, so slot 5, which is 'F'. Touches above or below the bar
			// are clamped to the first or last slot in the next line.
			int i = (int) (event.getY() / getHeight() * LETTERS.length());
			// The result is -1 when there is no adapter yet or no item falls under that letter. In
			// that case the list does not move.
			int position = adapter == null ? -1 : adapter.getLetterPosition(LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, i))));
			if (position >= 0) {
				listView.setSelection(position);
			}
			// Every event is consumed, so the bar keeps the whole gesture. Sliding the finger
			// keeps jumping the list.
			return true;
		}
	}
}
