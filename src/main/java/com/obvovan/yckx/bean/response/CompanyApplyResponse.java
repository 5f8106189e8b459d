/*
 * Serializable bean carrying 32 string fields, filled either all at once by the full constructor
 * or one at a time through the no-argument constructor and setters. Every value, including amount,
 * counts, times and flags, is held as text, so any parsing or formatting happens in the code that
 * reads or writes it. toString renders most of the fields as one line for logging.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class CompanyApplyResponse implements Serializable {

	/**
	 * Fields are declared in the same order as the full constructor's parameters; keeping the two
	 * in step matters because every parameter is a String and a swapped argument still compiles.
	 */
	private String address;
	/**
	 * amount is text, not a number, so arithmetic on it needs an explicit parse by the caller, and
	 * a null or empty value must be handled there.
	 */
	private String amount;
	private String applyFailReason;
	/**
	 * applyStatus and applyFailReason are plain text too; nothing in this class ties them
	 * together, so a reason can be set alongside any status.
	 */
	private String applyStatus;
	private String applyTime;
	private String applyUserId;
	private String bossIdCard;
	private String bossName;
	private String bossPhone;
	private String businessLicense;
	private String description;
	private String endTime;
	private String hasSecurityService;
	private String id;
	private String lbsId;
	/**
	 * location is a single string here; if it holds more than one coordinate, splitting it is left
	 * to the caller.
	 */
	private String location;
	private String name;
	private String partnerFlg;
	private String passApplyTime;
	/**
	 * pictureIds is one string rather than a list; if it holds several ids, separating them is
	 * left to the caller.
	 */
	private String pictureIds;
	private String priceDes;
	private String serveiceCate;
	private String serverStatus;
	private String sortWeight;
	private String startTime;
	private String telPhone;
	/**
	 * totalIncome, totalParks and usefulParksCount are also text; comparing them as strings orders
	 * "10" before "9", so numeric sorting needs a parse first.
	 */
	private String totalIncome;
	private String totalParks;
	private String type;
	private String usefulParksCount;
	/**
	 * lbsAdressName and visitCount are accepted by the constructor and have accessors, but
	 * toString leaves them out of its output.
	 */
	private String lbsAdressName;
	private String visitCount;

	public String getAddress() {
		return address;
	}

	/**
	 * Setters store the reference they are given without checks, so null is accepted and later
	 * returned unchanged by the matching getter.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApplyFailReason() {
		return applyFailReason;
	}

	public void setApplyFailReason(String applyFailReason) {
		this.applyFailReason = applyFailReason;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getApplyUserId() {
		return applyUserId;
	}

	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}

	public String getBossIdCard() {
		return bossIdCard;
	}

	public void setBossIdCard(String bossIdCard) {
		this.bossIdCard = bossIdCard;
	}

	public String getBossName() {
		return bossName;
	}

	public void setBossName(String bossName) {
		this.bossName = bossName;
	}

	public String getBossPhone() {
		return bossPhone;
	}

	public void setBossPhone(String bossPhone) {
		this.bossPhone = bossPhone;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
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

	public String getHasSecurityService() {
		return hasSecurityService;
	}

	public void setHasSecurityService(String hasSecurityService) {
		this.hasSecurityService = hasSecurityService;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLbsId() {
		return lbsId;
	}

	public void setLbsId(String lbsId) {
		this.lbsId = lbsId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartnerFlg() {
		return partnerFlg;
	}

	public void setPartnerFlg(String partnerFlg) {
		this.partnerFlg = partnerFlg;
	}

	public String getPassApplyTime() {
		return passApplyTime;
	}

	public void setPassApplyTime(String passApplyTime) {
		this.passApplyTime = passApplyTime;
	}

	public String getPictureIds() {
		return pictureIds;
	}

	public void setPictureIds(String pictureIds) {
		this.pictureIds = pictureIds;
	}

	public String getPriceDes() {
		return priceDes;
	}

	public void setPriceDes(String priceDes) {
		this.priceDes = priceDes;
	}

	public String getServeiceCate() {
		return serveiceCate;
	}

	public void setServeiceCate(String serveiceCate) {
		this.serveiceCate = serveiceCate;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public String getSortWeight() {
		return sortWeight;
	}

	public void setSortWeight(String sortWeight) {
		this.sortWeight = sortWeight;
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

	public String getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public String getTotalParks() {
		return totalParks;
	}

	public void setTotalParks(String totalParks) {
		this.totalParks = totalParks;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsefulParksCount() {
		return usefulParksCount;
	}

	public void setUsefulParksCount(String usefulParksCount) {
		this.usefulParksCount = usefulParksCount;
	}

	/**
	 * The matching setter sits further down, after the visitCount accessors, rather than next to
	 * this getter.
	 */
	public String getLbsAdressName() {
		return lbsAdressName;
	}

	public String getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}

	/**
	 * Paired with getLbsAdressName above; the split placement has no effect on behaviour.
	 */
	public void setLbsAdressName(String lbsAdressName) {
		this.lbsAdressName = lbsAdressName;
	}

	/**
	 * Declaring the full constructor removes Java's implicit default one, so this explicit
	 * no-argument constructor is what lets code create an empty instance and fill it through
	 * setters; all fields then start as null.
	 */
	public CompanyApplyResponse() {
		super();
	}

	/**
	 * Assigns each parameter to the field of the same name with no validation or conversion; the
	 * parameter order follows the field declarations, from address through visitCount.
	 */
	public CompanyApplyResponse(String address, String amount,
			String applyFailReason, String applyStatus, String applyTime,
			String applyUserId, String bossIdCard, String bossName,
			String bossPhone, String businessLicense, String description,
			String endTime, String hasSecurityService, String id, String lbsId,
			String location, String name, String partnerFlg,
			String passApplyTime, String pictureIds, String priceDes,
			String serveiceCate, String serverStatus, String sortWeight,
			String startTime, String telPhone, String totalIncome,
			String totalParks, String type, String usefulParksCount,
			String lbsAdressName, String visitCount) {
		super();
		this.address = address;
		this.amount = amount;
		this.applyFailReason = applyFailReason;
		this.applyStatus = applyStatus;
		this.applyTime = applyTime;
		this.applyUserId = applyUserId;
		this.bossIdCard = bossIdCard;
		this.bossName = bossName;
		this.bossPhone = bossPhone;
		this.businessLicense = businessLicense;
		this.description = description;
		this.endTime = endTime;
		this.hasSecurityService = hasSecurityService;
		this.id = id;
		this.lbsId = lbsId;
		this.location = location;
		this.name = name;
		this.partnerFlg = partnerFlg;
		this.passApplyTime = passApplyTime;
		this.pictureIds = pictureIds;
		this.priceDes = priceDes;
		this.serveiceCate = serveiceCate;
		this.serverStatus = serverStatus;
		this.sortWeight = sortWeight;
		this.startTime = startTime;
		this.telPhone = telPhone;
		this.totalIncome = totalIncome;
		this.totalParks = totalParks;
		this.type = type;
		this.usefulParksCount = usefulParksCount;
		this.lbsAdressName = lbsAdressName;
		this.visitCount = visitCount;
	}

	/**
	 * Builds one string starting with "Company [" and listing fields as name=value pairs separated
	 * by commas, address through usefulParksCount in declaration order; null fields print as the
	 * word null, since string concatenation converts null that way.
	 */
	@Override
	public String toString() {
		return "Company [address=" + address + ", amount=" + amount
				+ ", applyFailReason=" + applyFailReason + ", applyStatus="
				+ applyStatus + ", applyTime=" + applyTime + ", applyUserId="
				+ applyUserId + ", bossIdCard=" + bossIdCard + ", bossName="
				+ bossName + ", bossPhone=" + bossPhone + ", businessLicense="
				+ businessLicense + ", description=" + description
				+ ", endTime=" + endTime + ", hasSecurityService="
				+ hasSecurityService + ", id=" + id + ", lbsId=" + lbsId
				+ ", location=" + location + ", name=" + name
				+ ", partnerFlg=" + partnerFlg + ", passApplyTime="
				+ passApplyTime + ", pictureIds=" + pictureIds + ", priceDes="
				+ priceDes + ", serveiceCate=" + serveiceCate
				+ ", serverStatus=" + serverStatus + ", sortWeight="
				+ sortWeight + ", startTime=" + startTime + ", telPhone="
				+ telPhone + ", totalIncome=" + totalIncome + ", totalParks="
				+ totalParks + ", type=" + type + ", usefulParksCount="
				+ usefulParksCount + "]";
	}

}
