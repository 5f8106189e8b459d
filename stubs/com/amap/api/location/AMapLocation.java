/* Stand-in for the AMap SDK (no AMap SDK or server here): a location fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final int errorCode;
	private final String errorInfo;
	private final String city;

	public AMapLocation(double latitude, double longitude, String city, int errorCode, String errorInfo) {
		super("amap");
		setLatitude(latitude);
		setLongitude(longitude);
		this.city = city;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	/** 0: a fix */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getCity() {
		return city;
	}
}
