/* Stand-in for the AMap SDK (no AMap SDK or server here): where the camera looks: its centre and zoom. */
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
