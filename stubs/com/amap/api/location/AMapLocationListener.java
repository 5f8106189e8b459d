/* Stand-in for the AMap SDK (no AMap SDK or server here): the app's location listener. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
