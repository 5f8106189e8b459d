/*
 * Represents a map search hit: a latitude, a longitude and an address, read back through getters.
 */
package com.obvovan.yckx.bean;

import java.io.Serializable;

public class MapSearchResult implements Serializable {
	private double latitude;// 纬度
	private double longitude;// 经度
	private String adress;// 地址

	public MapSearchResult() {
		super();
	}

	/**
	 * The coordinates are passed latitude first, then longitude, followed by the address text.
	 */
	public MapSearchResult(double latitude, double longitude, String adress) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.adress = adress;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAdress() {
		return adress;
	}
}
