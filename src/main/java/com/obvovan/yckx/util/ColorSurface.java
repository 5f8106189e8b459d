/*
 * A SurfaceView subclass that adds nothing beyond the single-Context constructor.
 */
package com.obvovan.yckx.util;

import android.content.Context;
import android.view.SurfaceView;

public class ColorSurface extends SurfaceView {

	public ColorSurface(Context ctx) {
		super(ctx);
	}

}
