/*
 * Represents a product as listed: identity, type, company and category, description, original and
 * platform prices with a discount window, rating figures and counters, and pictures.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class ProductResponse implements Serializable {
	private String id;
	private String name;
	/**
	 * The type arrives as a string code, so it is compared as text, not as a number.
	 */
	private String type;// 0:普通 1:车位 2:停车
	private String companyId;
	private String companyName;
	private String cateId;
	private String cateName;
	private String description;
	/**
	 * Both prices are doubles. Only discountPrice has a setter, so price cannot be changed after
	 * the object is built.
	 */
	private double price;// 原价
	private double discountPrice;// 平台价
	/**
	 * The discount window is given as two long values, a start and an end.
	 */
	private long discountStartTime;
	private long discountEndTime;
	/**
	 * The average score is a float, while every count that follows it is an int.
	 */
	private float avgOrderPraiseScore;
	private int upvoteCount;// 点赞数
	private int totalOrderPraiseCount;// 评论数
	private int totalScoreCount;
	private int visitCount;
	private List<Pictures> pictures;

	public ProductResponse() {
		super();
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters exist only for id, name, companyId and discountPrice; all other fields have getters
	 * alone.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public long getDiscountStartTime() {
		return discountStartTime;
	}

	public long getDiscountEndTime() {
		return discountEndTime;
	}

	public float getAvgOrderPraiseScore() {
		return avgOrderPraiseScore;
	}

	public int getUpvoteCount() {
		return upvoteCount;
	}

	public int getTotalOrderPraiseCount() {
		return totalOrderPraiseCount;
	}

	public int getTotalScoreCount() {
		return totalScoreCount;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}
}
