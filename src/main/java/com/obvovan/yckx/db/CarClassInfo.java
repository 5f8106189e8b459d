package com.obvovan.yckx.db;

/**
 * 车辆品牌: one row of the brands table in carsplist.db.
 */
public class CarClassInfo {
	private String name;

	public CarClassInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
