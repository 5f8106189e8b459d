/*
 * Carries order statistics for three periods: last month, today and the day before. Each period
 * has a total count, a parking count, a space count and a label string, and last month also has an
 * average score. It extends BaseResponse, so it also holds whatever that class defines. Counts are
 * primitive ints starting at 0 and labels start as empty strings, so an unfilled object reads as
 * zero orders with blank labels rather than nulls.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

public class WasherDataBean extends BaseResponse{
	
	/**
	 * Stored as an int, so a fractional average cannot be kept here; a source value of 4.6 must
	 * become 4 or 5 before it is set.
	 */
	private int lastMonthAvgScore;
	/**
	 * Nothing enforces that the total equals parking plus space orders. For example, a total of 10
	 * with 6 parking and 3 space orders is stored exactly as set.
	 */
	private int lastMonthOrderCount;
	private int lastMonthParkingOrderCount;
	private int lastMonthSpaceOrderCount;
	/**
	 * Starting as an empty string lets callers print or concatenate the label without a null
	 * check, unless a setter later stores null.
	 */
	private String lastMonthStr = "";
	private int todayOrderCount;
	private int todayParkingOrderCount;
	private int todaySpaceOrderCount;
	private String todayStr = "";
	private int yesTodayOrderCount;
	private int yesTodayParkingOrderCount;
	private int yesTodaySpaceOrderCount;
	private String yesterDayStr = "";
	
	public int getLastMonthAvgScore() {
		return lastMonthAvgScore;
	}
	public void setLastMonthAvgScore(int lastMonthAvgScore) {
		this.lastMonthAvgScore = lastMonthAvgScore;
	}
	public int getLastMonthOrderCount() {
		return lastMonthOrderCount;
	}
	public void setLastMonthOrderCount(int lastMonthOrderCount) {
		this.lastMonthOrderCount = lastMonthOrderCount;
	}
	public int getLastMonthParkingOrderCount() {
		return lastMonthParkingOrderCount;
	}
	public void setLastMonthParkingOrderCount(int lastMonthParkingOrderCount) {
		this.lastMonthParkingOrderCount = lastMonthParkingOrderCount;
	}
	public int getLastMonthSpaceOrderCount() {
		return lastMonthSpaceOrderCount;
	}
	public void setLastMonthSpaceOrderCount(int lastMonthSpaceOrderCount) {
		this.lastMonthSpaceOrderCount = lastMonthSpaceOrderCount;
	}
	public String getLastMonthStr() {
		return lastMonthStr;
	}
	public void setLastMonthStr(String lastMonthStr) {
		this.lastMonthStr = lastMonthStr;
	}
	public int getTodayOrderCount() {
		return todayOrderCount;
	}
	public void setTodayOrderCount(int todayOrderCount) {
		this.todayOrderCount = todayOrderCount;
	}
	public int getTodayParkingOrderCount() {
		return todayParkingOrderCount;
	}
	public void setTodayParkingOrderCount(int todayParkingOrderCount) {
		this.todayParkingOrderCount = todayParkingOrderCount;
	}
	public int getTodaySpaceOrderCount() {
		return todaySpaceOrderCount;
	}
	public void setTodaySpaceOrderCount(int todaySpaceOrderCount) {
		this.todaySpaceOrderCount = todaySpaceOrderCount;
	}
	public String getTodayStr() {
		return todayStr;
	}
	public void setTodayStr(String todayStr) {
		this.todayStr = todayStr;
	}
	public int getYesTodayOrderCount() {
		return yesTodayOrderCount;
	}
	public void setYesTodayOrderCount(int yesTodayOrderCount) {
		this.yesTodayOrderCount = yesTodayOrderCount;
	}
	public int getYesTodayParkingOrderCount() {
		return yesTodayParkingOrderCount;
	}
	public void setYesTodayParkingOrderCount(int yesTodayParkingOrderCount) {
		this.yesTodayParkingOrderCount = yesTodayParkingOrderCount;
	}
	public int getYesTodaySpaceOrderCount() {
		return yesTodaySpaceOrderCount;
	}
	public void setYesTodaySpaceOrderCount(int yesTodaySpaceOrderCount) {
		this.yesTodaySpaceOrderCount = yesTodaySpaceOrderCount;
	}
	public String getYesterDayStr() {
		return yesterDayStr;
	}
	public void setYesterDayStr(String yesterDayStr) {
		this.yesterDayStr = yesterDayStr;
	}
	
	/**
	 * Does not call super.toString, so any state held by BaseResponse is left out of this text.
	 */
	@Override
	public String toString() {
		return "WasherDataBean [lastMonthAvgScore=" + lastMonthAvgScore
				+ ", lastMonthOrderCount=" + lastMonthOrderCount
				+ ", lastMonthParkingOrderCount=" + lastMonthParkingOrderCount
				+ ", lastMonthSpaceOrderCount=" + lastMonthSpaceOrderCount
				+ ", lastMonthStr=" + lastMonthStr + ", todayOrderCount="
				+ todayOrderCount + ", todayParkingOrderCount="
				+ todayParkingOrderCount + ", todaySpaceOrderCount="
				+ todaySpaceOrderCount + ", todayStr=" + todayStr
				+ ", yesTodayOrderCount=" + yesTodayOrderCount
				+ ", yesTodayParkingOrderCount=" + yesTodayParkingOrderCount
				+ ", yesTodaySpaceOrderCount=" + yesTodaySpaceOrderCount
				+ ", yesterDayStr=" + yesterDayStr + "]";
	}
	
}
