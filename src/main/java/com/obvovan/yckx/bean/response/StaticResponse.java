/*
 * Bundles fourteen statistics fields: the incomes and the average order price as double, and every
 * count as int, all set once through the fourteen-argument constructor. Each count has an int
 * setter but a getter that returns double, so a value written as 7 is read back as 7.0, and
 * callers doing integer work need a cast. No no-argument constructor is declared.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

import java.io.Serializable;

public class StaticResponse extends BaseResponse implements Serializable{
	private double orderAvgPrice;
	private double preMonthInCome;
	private int preMonthOrderCount;
	private double sevenIncome;
	private int sevenOrderCount;
	private double thirtydayAvgIncome;
	/**
	 * Averages are held as int, so a 30-day average such as 12.5 cannot be stored; the caller has
	 * to supply a whole number.
	 */
	private int thirtydayAvgPvCount;
	private int thirtydayAvgUvCount;
	private int todayPvCount;
	private int todayUvCount;
	private int yesterDayOrderCount;	
	private int yesterDayVeriOrderCount;	
	private int yesterdayPvCount;
	private int yesterdayUvCount;		
	/**
	 * Parameters alternate between double and int. An int placed in a double slot still compiles
	 * through widening, so passing preMonthOrderCount in the orderAvgPrice position is not caught,
	 * while the reverse is rejected by the compiler.
	 */
	public StaticResponse(double orderAvgPrice,
			double preMonthInCome, int preMonthOrderCount,
			double sevenIncome, int sevenOrderCount,
			double thirtydayAvgIncome, int thirtydayAvgPvCount,
			int thirtydayAvgUvCount, int todayPvCount,
			int todayUvCount, int yesterDayOrderCount,int yesterDayVeriOrderCount,
			int yesterdayPvCount, int yesterdayUvCount) {
		super();
		this.orderAvgPrice = orderAvgPrice;
		this.preMonthInCome = preMonthInCome;
		this.preMonthOrderCount = preMonthOrderCount;
		this.sevenIncome = sevenIncome;
		this.sevenOrderCount = sevenOrderCount;
		this.thirtydayAvgIncome = thirtydayAvgIncome;
		this.thirtydayAvgPvCount = thirtydayAvgPvCount;
		this.thirtydayAvgUvCount = thirtydayAvgUvCount;
		this.todayPvCount = todayPvCount;
		this.todayUvCount = todayUvCount;
		this.yesterDayOrderCount = yesterDayOrderCount;
		this.yesterDayVeriOrderCount=yesterDayVeriOrderCount;
		this.yesterdayPvCount = yesterdayPvCount;
		this.yesterdayUvCount = yesterdayUvCount;
	}
	public double getOrderAvgPrice() {
		return orderAvgPrice;
	}
	public void setOrderAvgPrice(double orderAvgPrice) {
		this.orderAvgPrice = orderAvgPrice;
	}
	public double getPreMonthInCome() {
		return preMonthInCome;
	}
	public void setPreMonthInCome(double preMonthInCome) {
		this.preMonthInCome = preMonthInCome;
	}
	/**
	 * Returns the int field widened to double, so a count of 3 comes back as 3.0; every int value
	 * converts to double exactly.
	 */
	public double getPreMonthOrderCount() {
		return preMonthOrderCount;
	}
	/**
	 * Accepts only int, so the setter and getter types differ: storing 3 and reading it back
	 * yields 3.0.
	 */
	public void setPreMonthOrderCount(int preMonthOrderCount) {
		this.preMonthOrderCount = preMonthOrderCount;
	}
	public double getSevenIncome() {
		return sevenIncome;
	}
	public void setSevenIncome(double sevenIncome) {
		this.sevenIncome = sevenIncome;
	}
	public double getSevenOrderCount() {
		return sevenOrderCount;
	}
	public void setSevenOrderCount(int sevenOrderCount) {
		this.sevenOrderCount = sevenOrderCount;
	}
	public double getThirtydayAvgIncome() {
		return thirtydayAvgIncome;
	}
	public void setThirtydayAvgIncome(double thirtydayAvgIncome) {
		this.thirtydayAvgIncome = thirtydayAvgIncome;
	}
	public double getThirtydayAvgPvCount() {
		return thirtydayAvgPvCount;
	}
	public void setThirtydayAvgPvCount(int thirtydayAvgPvCount) {
		this.thirtydayAvgPvCount = thirtydayAvgPvCount;
	}
	public double getThirtydayAvgUvCount() {
		return thirtydayAvgUvCount;
	}
	public void setThirtydayAvgUvCount(int thirtydayAvgUvCount) {
		this.thirtydayAvgUvCount = thirtydayAvgUvCount;
	}
	public double getTodayPvCount() {
		return todayPvCount;
	}
	public void setTodayPvCount(int todayPvCount) {
		this.todayPvCount = todayPvCount;
	}

	public double getTodayUvCount() {
		return todayUvCount;
	}

	public void setTodayUvCount(int todayUvCount) {
		this.todayUvCount = todayUvCount;
	}

	public double getYesterDayOrderCount() {
		return yesterDayOrderCount;
	}

	public void setYesterDayOrderCount(int yesterDayOrderCount) {
		this.yesterDayOrderCount = yesterDayOrderCount;
	}

	/**
	 * Widens the stored int in the same way as the other count getters; the constructor sets this
	 * value separately from yesterDayOrderCount.
	 */
	public double getYesterDayVeriOrderCount() {
		return yesterDayVeriOrderCount;
	}

	public void setYesterDayVeriOrderCount(int yesterDayVeriOrderCount) {
		this.yesterDayVeriOrderCount = yesterDayVeriOrderCount;
	}

	public double getYesterdayPvCount() {
		return yesterdayPvCount;
	}

	public void setYesterdayPvCount(int yesterdayPvCount) {
		this.yesterdayPvCount = yesterdayPvCount;
	}

	public double getYesterdayUvCount() {
		return yesterdayUvCount;
	}

	public void setYesterdayUvCount(int yesterdayUvCount) {
		this.yesterdayUvCount = yesterdayUvCount;
	}

	
}
