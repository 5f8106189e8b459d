package com.obvovan.yckx.widget.shadown;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 阴影: gives a view a shadow around it. The view's background colour (white when it has none)
 * is drawn inset by the shadow's radius, with the shadow under it, and the view's padding grows
 * by as much so its content stays clear of the shadow.
 */
public class ShadowViewHelper {

	@SuppressWarnings("deprecation")
	public static void bindShadowHelper(ShadowProperty shadowProperty, View view) {
		int color = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : Color.WHITE;
		// Paint shadows are drawn in software only.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setBackgroundDrawable(new ShadowDrawable(shadowProperty, color));
		int offset = shadowProperty.getShadowRadius();
		view.setPadding(view.getPaddingLeft() + offset, view.getPaddingTop() + offset, view.getPaddingRight() + offset,
				view.getPaddingBottom() + offset + shadowProperty.getShadowDy());
	}

	static class ShadowDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ShadowProperty shadow;

		ShadowDrawable(ShadowProperty shadow, int color) {
			this.shadow = shadow;
			paint.setColor(color);
			paint.setShadowLayer(shadow.getShadowRadius(), 0, shadow.getShadowDy(), shadow.getShadowColor());
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int offset = shadow.getShadowRadius();
			canvas.drawRect(bounds.left + offset, bounds.top + offset, bounds.right - offset,
					bounds.bottom - offset - shadow.getShadowDy(), paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
