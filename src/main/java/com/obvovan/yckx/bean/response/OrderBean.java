/*
 * Represents a full order: ids, a raw status and its display text, product names, price, company,
 * car details, the creator's contact fields, a message and the orderLines step history, all read
 * through getters.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {
	/**
	 * orderId is an int here, whereas PlaceOrderResponse carries its orderId as a String.
	 */
	private int orderId;
	private String orderNum;// 订单编号
	private String orderStatus;
	/**
	 * Screens can show orderStatusStr directly instead of mapping orderStatus to text themselves.
	 */
	private String orderStatusStr;// 订单状态显示的文字
	private String productName;
	private String productsName;
	/**
	 * The price is a double, so it needs formatting before display.
	 */
	private double orderPrice;
	private String companyName;
	private String carDesc;// 车辆信息
	private String carAddressInfo;// 车辆位置
	private String createUserId;
	private String createUserName;
	private String createUserPhone;
	private String message;// 留言
	/**
	 * createTime is a String here, unlike the long createTime in OrderLineBean.
	 */
	private String createTime;
	/**
	 * Starts as an empty list, so callers can iterate over it without a null check when an
	 * instance is built through the constructor.
	 */
	private List<OrderLineBean> orderLines = new ArrayList<OrderLineBean>();

	public OrderBean() {
		super();
	}

	public int getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusStr() {
		return orderStatusStr;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductsName() {
		return productsName;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCarDesc() {
		return carDesc;
	}

	public String getCarAddressInfo() {
		return carAddressInfo;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getCreateUserPhone() {
		return createUserPhone;
	}

	public String getMessage() {
		return message;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<OrderLineBean> getOrderLines() {
		return orderLines;
	}
}
