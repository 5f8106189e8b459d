/* Stand-in for the AMap SDK (no AMap SDK or server here): makes marker icons. */
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
