/* Stand-in for the AMap SDK (no AMap SDK or server here): a marker on the map, with the object the app hangs on it. */
package com.amap.api.maps.model;

public class Marker {
	private LatLng position;
	private Object object;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
