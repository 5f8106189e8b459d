/*
 * Draws a quarter-circle arc inset by its stroke width. While spinning and visible, it turns the
 * arc 10 degrees per draw and schedules the next draw about 16 ms later.
 */
package com.obvovan.yckx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈: an arc that turns while spinning.
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning;
	private int angle;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF2B8CE6);
		paint.setStrokeWidth(6);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void setBarWidth(int width) {
		paint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The inset keeps the thick stroke inside the view's edges.
		float inset = paint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, angle, 90, false, paint);
		// The loop runs only by posting its own redraw, so a draw while hidden posts nothing and
		// the arc stops. Because spinning stays set, a later visible draw starts it again.
		if (spinning && getVisibility() == VISIBLE) {
			// At 10 degrees per frame the arc turns once every 36 frames, about 0.6 s.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(16);
		}
	}
}
