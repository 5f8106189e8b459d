/*
 * Serializable bean with 21 fields, filled either by the full constructor or by the no-argument
 * constructor and setters, with getters returning stored values unchanged. Types are mixed: amount
 * is a double, todayVisitorCount, totalParks and usefulParksCount are ints, while
 * openCurrentPayDiscount, sevenDayOrderCounts and yestodayVerifiCount are held as text. It neither
 * extends another class nor defines toString, equals or an ordering.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class CompanyMainResponse implements Serializable {
	
	private String address;
	/**
	 * A double, so a missing amount reads as 0.0 rather than null and cannot be told apart from a
	 * real zero.
	 */
	private double amount;
	private String bossPhone;
	private String description;
	private String endTime;
	private String id;
	private String logoImgPath;
	private String name;
	private String openCurrentPay;
	/**
	 * Text here, so any discount arithmetic needs a parse by the reader first.
	 */
	private String openCurrentPayDiscount;
	private String parkPriceInfo;
	/**
	 * The two picture lists are stored and returned by reference, so changes made to a list after
	 * setting it are visible through this object.
	 */
	private List<Pictures> pictures;
	private List<Pictures> focusPictures;
	/**
	 * A single string; any structure inside it is left to whoever reads it.
	 */
	private String sevenDayOrderCounts;
	private String startTime;
	private String telPhone;
	private int todayVisitorCount;
	private int totalParks;
	
	/**
	 * An int here, so unlike the string fields it defaults to 0 when never set, and subtracting it
	 * from totalParks needs no parse.
	 */
	private int usefulParksCount;
	private String yestodayVerifiCount;
	private String type;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getBossPhone() {
		return bossPhone;
	}

	public void setBossPhone(String bossPhone) {
		this.bossPhone = bossPhone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogoImgPath() {
		return logoImgPath;
	}

	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenCurrentPay() {
		return openCurrentPay;
	}

	public void setOpenCurrentPay(String openCurrentPay) {
		this.openCurrentPay = openCurrentPay;
	}

	public String getOpenCurrentPayDiscount() {
		return openCurrentPayDiscount;
	}

	public void setOpenCurrentPayDiscount(String openCurrentPayDiscount) {
		this.openCurrentPayDiscount = openCurrentPayDiscount;
	}

	public String getParkPriceInfo() {
		return parkPriceInfo;
	}

	public void setParkPriceInfo(String parkPriceInfo) {
		this.parkPriceInfo = parkPriceInfo;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}

	public List<Pictures> getFocusPictures() {
		return focusPictures;
	}

	public void setFocusPictures(List<Pictures> focusPictures) {
		this.focusPictures = focusPictures;
	}

	public String getSevenDayOrderCounts() {
		return sevenDayOrderCounts;
	}

	public void setSevenDayOrderCounts(String sevenDayOrderCounts) {
		this.sevenDayOrderCounts = sevenDayOrderCounts;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public int getTodayVisitorCount() {
		return todayVisitorCount;
	}

	public void setTodayVisitorCount(int todayVisitorCount) {
		this.todayVisitorCount = todayVisitorCount;
	}

	public int getTotalParks() {
		return totalParks;
	}

	public void setTotalParks(int totalParks) {
		this.totalParks = totalParks;
	}

	public int getUsefulParksCount() {
		return usefulParksCount;
	}

	public void setUsefulParksCount(int usefulParksCount) {
		this.usefulParksCount = usefulParksCount;
	}

	public String getYestodayVerifiCount() {
		return yestodayVerifiCount;
	}

	public void setYestodayVerifiCount(String yestodayVerifiCount) {
		this.yestodayVerifiCount = yestodayVerifiCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Must stay explicit because the full constructor removes Java's implicit default; objects
	 * built here start with nulls in reference fields and zeros in numeric ones.
	 */
	public CompanyMainResponse() {
		super();
	}

	/**
	 * Assigns each of the 21 parameters to the field of the same name in declaration order,
	 * without validation; adjacent String parameters such as openCurrentPay and
	 * openCurrentPayDiscount can be swapped without a compile error.
	 */
	public CompanyMainResponse(String address, double amount,
			String bossPhone, String description, String endTime, String id,
			String logoImgPath, String name, String openCurrentPay,
			String openCurrentPayDiscount, String parkPriceInfo,
			List<Pictures> pictures, List<Pictures> focusPictures,
			String sevenDayOrderCounts, String startTime, String telPhone,
			int todayVisitorCount, int totalParks, int usefulParksCount,
			String yestodayVerifiCount, String type) {
		// Calls Object's constructor, since the class extends nothing else.
		super();
		this.address = address;
		this.amount = amount;
		this.bossPhone = bossPhone;
		this.description = description;
		this.endTime = endTime;
		this.id = id;
		this.logoImgPath = logoImgPath;
		this.name = name;
		this.openCurrentPay = openCurrentPay;
		this.openCurrentPayDiscount = openCurrentPayDiscount;
		this.parkPriceInfo = parkPriceInfo;
		this.pictures = pictures;
		this.focusPictures = focusPictures;
		this.sevenDayOrderCounts = sevenDayOrderCounts;
		this.startTime = startTime;
		this.telPhone = telPhone;
		this.todayVisitorCount = todayVisitorCount;
		this.totalParks = totalParks;
		this.usefulParksCount = usefulParksCount;
		this.yestodayVerifiCount = yestodayVerifiCount;
		this.type = type;
	}
	
	
}
