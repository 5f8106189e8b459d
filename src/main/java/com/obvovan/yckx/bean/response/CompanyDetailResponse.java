/*
 * Response bean for one company's detail, extending BaseResponse and Serializable, that also
 * defines a natural order so lists of companies can be sorted. Data arrives either through the
 * 35-argument constructor or the no-argument constructor plus setters, and accessors hand back the
 * stored values and references unchanged. compareTo orders by the distance field, nearest first,
 * and breaks ties by name, so distance should be filled in before a list of these is sorted; an
 * unset distance stays 0.0 and then only names decide the order.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取企业详情
 */
public class CompanyDetailResponse extends BaseResponse implements
		Serializable, Comparable{

	//商家id
	private String id;
	//商家名称
	private String name ;
	//地址
	private String address;
	//坐标
	private String[] location;
	//商家联系电话
	private String telPhone ;
	//企业的type
	private String type ;
	//是否是合作企业（0:否，1:是）
	private String partnerFlg;
	//店长电话
	private String bossPhone ;
	//车位总数
	private int totalParks ;
	//企业描述
	private String description ;
	//是否有安保服务(不可用，可用)
	private String hasSecurityService;
	//是否有许可证
	private String hasLicense ;
	//总的评论数
	private int totalScoreCount ;
	//服务评分星级
	private int avgScore ;
	//用户点赞的数量
	private int totalOrderPraiseCount ;
	//服务质量评分星级
	private float avgOrderPraiseScore ;
	//企业被用户浏览的次数
	private int visitCount ;
	//服务范围
	private String serveiceCate ;
	//开始营业时间
	private String startTime ;
	//结束营业时间
	private String endTime;
	//是否被停靠
	private String openCurrentPay ;
	//当停靠时有多大折扣
	private double openCurrentPayDiscount ;
	//车友圈的名称
	private String vipCircleName ;
	//车友圈的成员个数
	private int vipCircleMembersCount ;
	//登录人的车友圈状态
	private int vipCircleHasJoin ;
	//车辆服务数据
	private List<ProductResponse> carServiceProducts;
	//车辆的分类
	private List<CateResponse> cates;
	//图片
	private List<Pictures> pictures;
	//焦点图
	private List<Pictures> focusPictures;
	//车场logo
	private String logoImgPath;
	//获取最近几条开启停靠记录
	private LastestOpen lastestOpen;

	/**
	 * 空位描述
	 */
	private String parkPriceInfo ;
	
	/**
	 * Kept as a String, unlike the int totalParks, so the two cannot be compared or subtracted
	 * without a parse.
	 */
	private String usefulParksCount;
	
	/**
	 * 车场图标
	 */
	private String iconInfo;
	//距离当前位置
	private double distance;
	
	/**
	 * Needed for setter-based filling because the full constructor suppresses Java's implicit
	 * default; numeric fields then start at 0, and the strings, arrays and lists at null.
	 */
	public CompanyDetailResponse() {
		super();
	}

	/**
	 * Parameters follow the field declaration order. The location array and the four lists are
	 * stored by reference, not copied, so later changes the caller makes to them show through this
	 * object's getters.
	 */
	public CompanyDetailResponse(String id, String name, String address,
			String[] location, String telPhone, String type,
			String partnerFlg, String bossPhone, int totalParks,
			String description, String hasSecurityService, String hasLicense,
			int totalScoreCount, int avgScore, int totalOrderPraiseCount,
			float avgOrderPraiseScore, int visitCount, String serveiceCate,
			String startTime, String endTime, String openCurrentPay,
			double openCurrentPayDiscount, String vipCircleName,
			int vipCircleMembersCount, int vipCircleHasJoin,
			List<ProductResponse> carServiceProducts, List<CateResponse> cates,
			List<Pictures> pictures, List<Pictures> focusPictures,
			String logoImgPath, LastestOpen lastestOpen, String parkPriceInfo,
			String usefulParksCount, String iconInfo, double distance) {
		// Runs the BaseResponse no-argument constructor first, before any field of this class is
		// set.
		super();
		this.id = id;
		this.name = name;
		this.address = address;
		this.location = location;
		this.telPhone = telPhone;
		this.type = type;
		this.partnerFlg = partnerFlg;
		this.bossPhone = bossPhone;
		// totalParks and the other int, float and double fields are stored as plain values, unlike
		// the reference types assigned alongside them.
		this.totalParks = totalParks;
		this.description = description;
		this.hasSecurityService = hasSecurityService;
		this.hasLicense = hasLicense;
		this.totalScoreCount = totalScoreCount;
		this.avgScore = avgScore;
		this.totalOrderPraiseCount = totalOrderPraiseCount;
		this.avgOrderPraiseScore = avgOrderPraiseScore;
		this.visitCount = visitCount;
		this.serveiceCate = serveiceCate;
		this.startTime = startTime;
		this.endTime = endTime;
		this.openCurrentPay = openCurrentPay;
		this.openCurrentPayDiscount = openCurrentPayDiscount;
		this.vipCircleName = vipCircleName;
		this.vipCircleMembersCount = vipCircleMembersCount;
		this.vipCircleHasJoin = vipCircleHasJoin;
		this.carServiceProducts = carServiceProducts;
		this.cates = cates;
		this.pictures = pictures;
		this.focusPictures = focusPictures;
		this.logoImgPath = logoImgPath;
		this.lastestOpen = lastestOpen;
		this.parkPriceInfo = parkPriceInfo;
		this.usefulParksCount = usefulParksCount;
		this.iconInfo = iconInfo;
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Returns the stored array itself, so a caller writing into it changes this object's location.
	 */
	public String[] getLocation() {
		return location;
	}

	public void setLocation(String[] location) {
		this.location = location;
	}
	
	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPartnerFlg() {
		return partnerFlg;
	}

	public void setPartnerFlg(String partnerFlg) {
		this.partnerFlg = partnerFlg;
	}

	public String getBossPhone() {
		return bossPhone;
	}

	public void setBossPhone(String bossPhone) {
		this.bossPhone = bossPhone;
	}

	public int getTotalParks() {
		return totalParks;
	}

	public void setTotalParks(int totalParks) {
		this.totalParks = totalParks;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHasSecurityService() {
		return hasSecurityService;
	}

	public void setHasSecurityService(String hasSecurityService) {
		this.hasSecurityService = hasSecurityService;
	}

	public String getHasLicense() {
		return hasLicense;
	}

	public void setHasLicense(String hasLicense) {
		this.hasLicense = hasLicense;
	}

	public int getTotalScoreCount() {
		return totalScoreCount;
	}

	public void setTotalScoreCount(int totalScoreCount) {
		this.totalScoreCount = totalScoreCount;
	}

	public int getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public int getTotalOrderPraiseCount() {
		return totalOrderPraiseCount;
	}

	public void setTotalOrderPraiseCount(int totalOrderPraiseCount) {
		this.totalOrderPraiseCount = totalOrderPraiseCount;
	}

	public float getAvgOrderPraiseScore() {
		return avgOrderPraiseScore;
	}

	public void setAvgOrderPraiseScore(float avgOrderPraiseScore) {
		this.avgOrderPraiseScore = avgOrderPraiseScore;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public String getServeiceCate() {
		return serveiceCate;
	}

	public void setServeiceCate(String serveiceCate) {
		this.serveiceCate = serveiceCate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOpenCurrentPay() {
		return openCurrentPay;
	}

	public void setOpenCurrentPay(String openCurrentPay) {
		this.openCurrentPay = openCurrentPay;
	}

	public double getOpenCurrentPayDiscount() {
		return openCurrentPayDiscount;
	}

	public void setOpenCurrentPayDiscount(double openCurrentPayDiscount) {
		this.openCurrentPayDiscount = openCurrentPayDiscount;
	}

	public String getVipCircleName() {
		return vipCircleName;
	}

	public void setVipCircleName(String vipCircleName) {
		this.vipCircleName = vipCircleName;
	}

	public int getVipCircleMembersCount() {
		return vipCircleMembersCount;
	}

	public void setVipCircleMembersCount(int vipCircleMembersCount) {
		this.vipCircleMembersCount = vipCircleMembersCount;
	}

	public int getVipCircleHasJoin() {
		return vipCircleHasJoin;
	}

	public void setVipCircleHasJoin(int vipCircleHasJoin) {
		this.vipCircleHasJoin = vipCircleHasJoin;
	}

	/**
	 * Returns the stored list reference, which stays null when nothing was set; iterating a null
	 * list throws NullPointerException, so callers check first.
	 */
	public List<ProductResponse> getCarServiceProducts() {
		return carServiceProducts;
	}

	public void setCarServiceProducts(List<ProductResponse> carServiceProducts) {
		this.carServiceProducts = carServiceProducts;
	}

	public List<CateResponse> getCates() {
		return cates;
	}

	public void setCates(List<CateResponse> cates) {
		this.cates = cates;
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

	public String getLogoImgPath() {
		return logoImgPath;
	}

	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}

	public LastestOpen getLastestOpen() {
		return lastestOpen;
	}

	public void setLastestOpen(LastestOpen lastestOpen) {
		this.lastestOpen = lastestOpen;
	}

	public String getParkPriceInfo() {
		return parkPriceInfo;
	}

	public void setParkPriceInfo(String parkPriceInfo) {
		this.parkPriceInfo = parkPriceInfo;
	}

	public String getUsefulParksCount() {
		return usefulParksCount;
	}

	public void setUsefulParksCount(String usefulParksCount) {
		this.usefulParksCount = usefulParksCount;
	}

	public String getIconInfo() {
		return iconInfo;
	}

	public void setIconInfo(String iconInfo) {
		this.iconInfo = iconInfo;
	}
	
	/**
	 * Read directly as a field by compareTo on both objects, so sorting depends on this stored
	 * value, not on anything computed at sort time.
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * Negative or NaN values are stored as given; compareTo treats NaN as described there.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Implements the raw Comparable type, so the argument arrives as Object and the method can
	 * drive Collections.sort and sorted collections; a negative result places this object first.
	 */
	@Override
	public int compareTo(Object arg0) {
		// An argument of any other type fails this cast with ClassCastException, and a null
		// argument fails with NullPointerException when its distance is read.
		CompanyDetailResponse tmp = (CompanyDetailResponse)arg0;
		int result;
		// A larger own distance gives 1, so ascending sorts put nearer companies first: with this
		// at 2.5 and the other at 1.0 the result is 1 and this sorts after.
		if(tmp.distance<distance){
			result = 1;
		}else if(tmp.distance==distance){
			result = 0;
		}else{
			result = -1;
		}
		//距离相同时按名称排序
		if(result==0){
			// Reached only when the distances are equal. If the other name sorts before this one,
			// this returns 1 and moves after it; for "B" against "A" the result is 1. If it sorts
			// after, the result is -1; equal names stay 0. Both
			// names must be non-null here, since calling compareTo on null, or passing null to
			// String.compareTo, throws NullPointerException.
			if(tmp.getName().compareTo(getName())<0){
				result = 1;
			}else if(tmp.getName().compareTo(getName())>0){
				result = -1;
			}
		}
		// The result is always -1, 0 or 1, never a scaled difference of distances.
		return result;
	}
	
}
