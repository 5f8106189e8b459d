/* Stand-in for the AMap SDK (no AMap SDK or server here): what a new marker looks like and where. */
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
