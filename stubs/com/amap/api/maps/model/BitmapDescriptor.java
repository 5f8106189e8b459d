/* Stand-in for the AMap SDK (no AMap SDK or server here): a marker icon: the resource or view it was made from (no renderer here). */
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
