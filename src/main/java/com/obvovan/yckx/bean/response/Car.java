/*
 * Represents a car record: id, image URL, brand, plate number and colour, all strings read through
 * getters. It is Serializable so it can be placed in an Intent or a Bundle.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class Car implements Serializable {
	private String id;
	private String imageUrl;// 车辆图片
	private String brandName;// 品牌
	private String carPlate;// 车牌号
	private String color;// 颜色

	public Car() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public String getColor() {
		return color;
	}
}
