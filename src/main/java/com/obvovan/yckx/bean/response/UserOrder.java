/*
 * Describes one order: brand, prices kept as strings, status code and display texts, washer
 * details, refund data, line items and pictures. Everything is set at once by the single
 * 31-argument constructor and exposed through getter and setter pairs. Many string fields start as
 * empty strings, but those initializers run before the constructor body, which then assigns every
 * field from its parameter, so a null argument leaves the field null. Both lists are stored by
 * reference, so the getters hand back the same list object and changes made through it are seen by
 * every holder.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserOrder implements Serializable{
	/**
	 * A plain string; nothing here checks productType before it is read or written.
	 */
	private String carInfo = "";// 洗车订单要返回carinfo
        private String companyName = "";// 品牌名
		private String companyId = "";// 品牌Id
		/**
		 * An int id, separate from the string orderNum below; no code here links the two.
		 */
		private int orderId;// 订单id
		/**
		 * Prices are text, so no arithmetic or rounding happens here; a value such as 12.50 is
		 * kept exactly as given.
		 */
		private String orderPrice = "";// 订单价格
		private String orderPriceTotal = "";// 该笔订单的金额
		/**
		 * orderStatus, orderStatusInfo and orderStatusStr are three independent strings; setting
		 * one never updates the others.
		 */
		private String orderStatus = "";
		private String orderStatusInfo = "";
		private String productImagePath = "";// 产品图片
		private int productType;
		private String userPhone = "";
		/**
		 * 创建时间
		 */
		private long orderCreateTime;
		private int waitTimeInfo;
				private int washerId;
				private String washerName = "";
				private String washerPhone = "";
				private String refundReason = "";
				private long refundFinishTime;
				/**
				 * Both refund times are primitives, so an order with no refund still carries a
				 * number, 0 if the caller passes 0, and is never null.
				 */
				private long refundCreateTime;
				private String orderNum = ""; // 订单编号
				private String preferentialPrice = ""; // 优惠的价钱
				private String verificationCode = ""; // 订单的验证码
				/**
				 * 订单中的商品详细信息
				 */
			   private List<OrderLineBean> orderLines = new ArrayList<OrderLineBean>();
				private String productName = "";
				private String productNum = "";
				private String payTypeStr ="";
				private String productsName ="";
				private String orderStatusStr = "";//订单状态显示的文字
				/**
				 * No initializer: null unless a list is passed, and, like orderLines, kept by
				 * reference.
				 */
				private List<Pictures> porductsPictures ;
				/**
				 * A count kept as a String, next to productNum; neither is parsed or compared
				 * here.
				 */
				private String productsNum ; //商品数量
				private String productId; //商品id
				
				
	
	/**
	 * Most parameters are String and several sit side by side, such as orderPrice and
	 * orderPriceTotal, so swapping two of them compiles and silently fills the wrong fields. Keep
	 * the argument order matched to the assignments below.
	 */
	public UserOrder(String carInfo, String companyName, String companyId,
			int orderId, String orderPrice, String orderPriceTotal,
			String orderStatus, String orderStatusInfo,
			String productImagePath, int productType, String userPhone,
			long orderCreateTime, int waitTimeInfo, int washerId,
			String washerName, String washerPhone, String refundReason,
			long refundFinishTime, long refundCreateTime, String orderNum,
			String preferentialPrice, String verificationCode,
			List<OrderLineBean> orderLines, String productName,
			String productNum, String payTypeStr, String productsName,
			String orderStatusStr, List<Pictures> porductsPictures,
			String productsNum, String productId) {
		super();
		this.carInfo = carInfo;
		this.companyName = companyName;
		this.companyId = companyId;
		this.orderId = orderId;
		this.orderPrice = orderPrice;
		this.orderPriceTotal = orderPriceTotal;
		this.orderStatus = orderStatus;
		this.orderStatusInfo = orderStatusInfo;
		this.productImagePath = productImagePath;
		this.productType = productType;
		this.userPhone = userPhone;
		this.orderCreateTime = orderCreateTime;
		this.waitTimeInfo = waitTimeInfo;
		this.washerId = washerId;
		this.washerName = washerName;
		this.washerPhone = washerPhone;
		this.refundReason = refundReason;
		this.refundFinishTime = refundFinishTime;
		this.refundCreateTime = refundCreateTime;
		this.orderNum = orderNum;
		this.preferentialPrice = preferentialPrice;
		this.verificationCode = verificationCode;
		this.orderLines = orderLines;
		this.productName = productName;
		this.productNum = productNum;
		this.payTypeStr = payTypeStr;
		this.productsName = productsName;
		this.orderStatusStr = orderStatusStr;
		this.porductsPictures = porductsPictures;
		this.productsNum = productsNum;
		this.productId = productId;
	}
	public String getCarInfo() {
		return carInfo;
	}
	public void setCarInfo(String carInfo) {
		this.carInfo = carInfo;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderPriceTotal() {
		return orderPriceTotal;
	}
	public void setOrderPriceTotal(String orderPriceTotal) {
		this.orderPriceTotal = orderPriceTotal;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderStatusInfo() {
		return orderStatusInfo;
	}
	public void setOrderStatusInfo(String orderStatusInfo) {
		this.orderStatusInfo = orderStatusInfo;
	}
	public String getProductImagePath() {
		return productImagePath;
	}
	public void setProductImagePath(String productImagePath) {
		this.productImagePath = productImagePath;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public long getOrderCreateTime() {
		return orderCreateTime;
	}
	public void setOrderCreateTime(long orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}
	public int getWaitTimeInfo() {
		return waitTimeInfo;
	}
	public void setWaitTimeInfo(int waitTimeInfo) {
		this.waitTimeInfo = waitTimeInfo;
	}
	public int getWasherId() {
		return washerId;
	}
	public void setWasherId(int washerId) {
		this.washerId = washerId;
	}
	public String getWasherName() {
		return washerName;
	}
	public void setWasherName(String washerName) {
		this.washerName = washerName;
	}
	public String getWasherPhone() {
		return washerPhone;
	}
	public void setWasherPhone(String washerPhone) {
		this.washerPhone = washerPhone;
	}
	public String getRefundReason() {
		return refundReason;
	}
	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}
	public long getRefundFinishTime() {
		return refundFinishTime;
	}
	public void setRefundFinishTime(long refundFinishTime) {
		this.refundFinishTime = refundFinishTime;
	}
	public long getRefundCreateTime() {
		return refundCreateTime;
	}
	public void setRefundCreateTime(long refundCreateTime) {
		this.refundCreateTime = refundCreateTime;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getPreferentialPrice() {
		return preferentialPrice;
	}
	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}
	public String getVerificationCode() {
		return verificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this order's contents.
	 */
	public List<OrderLineBean> getOrderLines() {
		return orderLines;
	}
	public void setOrderLines(List<OrderLineBean> orderLines) {
		this.orderLines = orderLines;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
	public String getPayTypeStr() {
		return payTypeStr;
	}
	public void setPayTypeStr(String payTypeStr) {
		this.payTypeStr = payTypeStr;
	}
	public String getProductsName() {
		return productsName;
	}
	public void setProductsName(String productsName) {
		this.productsName = productsName;
	}
	public String getOrderStatusStr() {
		return orderStatusStr;
	}
	public void setOrderStatusStr(String orderStatusStr) {
		this.orderStatusStr = orderStatusStr;
	}
	/**
	 * Behaves by reference like getOrderLines, and returns null when null was passed in, because
	 * the field has no initializer.
	 */
	public List<Pictures> getPorductsPictures() {
		return porductsPictures;
	}
	public void setPorductsPictures(List<Pictures> porductsPictures) {
		this.porductsPictures = porductsPictures;
	}
	public String getProductsNum() {
		return productsNum;
	}
	public void setProductsNum(String productsNum) {
		this.productsNum = productsNum;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
}
