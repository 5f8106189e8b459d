/*
 * Holds the detail record of one site as a plain bean: address and coordinate text, phones, yes/no
 * flags, comma-separated lists, space counts and a score. It is filled by the empty constructor
 * plus setters or by the 22-argument constructor, and the getters hand values back unchanged.
 * toString prints every field. Apart from avgScore and distance, every value is a string, so
 * flags, counts and lists are parsed by callers.
 */
package com.obvovan.yckx.bean.response;

/**
 * 代客洗车详情
 */
public class VisitorCompanyDetail {
	private String address;//地址
	/**
	 * As a primitive float, an unset score reads as 0.0 and cannot be told apart from a real zero
	 * average.
	 */
	private float avgScore;//平均分
	private String bossPhone;//主管电话
	/**
	 * As a primitive double, this field stays 0.0 when the value is never set. A missing distance
	 * and a distance of zero therefore look the same to callers.
	 */
	private double distance;//距离用户的距离，单位：米也有可能没有这个字段
	private String hasLicense;//是否独立卫生许可证 1:是， 0:否
	private String hasSecurityService;//是否有专职安保 1:是， 0:否
	/**
	 * Kept as one raw string; callers split it on commas themselves, and this class neither trims
	 * nor validates the codes.
	 */
	private String iconInfo;//图标说明， 逗号分隔 例如：2,5
	private String id;//车库ID
	/**
	 * Longitude comes first and latitude second, so a parser must split on the separator and
	 * convert both halves in that order. The sample in the comment uses a full-width comma rather
	 * than an ASCII one.
	 */
	private String location;//车库地址 经度，纬度，例如：120，45
	private String logoImgPath;//logo图片
	private String name;//车库名称
	private String parkPriceInfo;//包月车位指导价（元），有逗号，按月！
	private String partnerFlg;//是否是合作方，1是0否
	private String partners;//合作方id
	private String pictures;//车库图片，多张逗号分隔
	/**
	 * These codes carry the same 1 to 5 numbering that type uses, plus a sixth category that type
	 * lacks. The two fields are set independently, and nothing here keeps them in agreement.
	 */
	private String serveiceCate;//车库类别标识码：
	//2962-1-单位车库；2963-2-商业车库；2964-3-社区车库；2965-4-景区车库；2966-5-酒店车库；2967-6露天车位
	private String telPhone;//咨询电话
	private String totalParks;//供出租车位总数（供应量）
	private String totalScoreCount;//打分总数
	private String type;//车库分类：1-单位车库；2-商业车库；3-社区车库；4-景区车库；5-酒店车库
	/**
	 * Both this count and totalParks are strings, so comparing free spaces with supply means
	 * parsing both. Nothing checks that the free count stays at or below the total.
	 */
	private String usefulParksCount;// 可用车位总数，空闲数
	private String visitCount;//体验车位数
	
	/**
	 * Leaves every string null and both numeric fields at 0, the same values an unset score or
	 * distance shows.
	 */
	public VisitorCompanyDetail(){
		
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public String getBossPhone() {
		return bossPhone;
	}

	public void setBossPhone(String bossPhone) {
		this.bossPhone = bossPhone;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getHasLicense() {
		return hasLicense;
	}

	public void setHasLicense(String hasLicense) {
		this.hasLicense = hasLicense;
	}

	public String getHasSecurityService() {
		return hasSecurityService;
	}

	public void setHasSecurityService(String hasSecurityService) {
		this.hasSecurityService = hasSecurityService;
	}

	public String getIconInfo() {
		return iconInfo;
	}

	public void setIconInfo(String iconInfo) {
		this.iconInfo = iconInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getParkPriceInfo() {
		return parkPriceInfo;
	}

	public void setParkPriceInfo(String parkPriceInfo) {
		this.parkPriceInfo = parkPriceInfo;
	}

	public String getPartnerFlg() {
		return partnerFlg;
	}

	public void setPartnerFlg(String partnerFlg) {
		this.partnerFlg = partnerFlg;
	}

	public String getPartners() {
		return partners;
	}

	public void setPartners(String partners) {
		this.partners = partners;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getServeiceCate() {
		return serveiceCate;
	}

	public void setServeiceCate(String serveiceCate) {
		this.serveiceCate = serveiceCate;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getTotalParks() {
		return totalParks;
	}

	public void setTotalParks(String totalParks) {
		this.totalParks = totalParks;
	}

	public String getTotalScoreCount() {
		return totalScoreCount;
	}

	public void setTotalScoreCount(String totalScoreCount) {
		this.totalScoreCount = totalScoreCount;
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

	public String getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}

	/**
	 * Parameters follow the field order. With twenty of them strings, two swapped at a call site
	 * still compile and land in the wrong fields.
	 */
	public VisitorCompanyDetail(String address, float avgScore,
			String bossPhone, double distance, String hasLicense,
			String hasSecurityService, String iconInfo, String id,
			String location, String logoImgPath, String name,
			String parkPriceInfo, String partnerFlg, String partners,
			String pictures, String serveiceCate, String telPhone,
			String totalParks, String totalScoreCount, String type,
			String usefulParksCount, String visitCount) {
		this.address = address;
		this.avgScore = avgScore;
		this.bossPhone = bossPhone;
		this.distance = distance;
		this.hasLicense = hasLicense;
		this.hasSecurityService = hasSecurityService;
		this.iconInfo = iconInfo;
		this.id = id;
		this.location = location;
		this.logoImgPath = logoImgPath;
		this.name = name;
		this.parkPriceInfo = parkPriceInfo;
		this.partnerFlg = partnerFlg;
		this.partners = partners;
		this.pictures = pictures;
		this.serveiceCate = serveiceCate;
		this.telPhone = telPhone;
		this.totalParks = totalParks;
		this.totalScoreCount = totalScoreCount;
		this.type = type;
		this.usefulParksCount = usefulParksCount;
		this.visitCount = visitCount;
	}

	/**
	 * Concatenates every field directly, so null strings print as the text null, and phones and
	 * addresses appear wherever this output is logged.
	 */
	@Override
	public String toString() {
		return "VisitorCompanyDetail [address=" + address + ", avgScore="
				+ avgScore + ", bossPhone=" + bossPhone + ", distance="
				+ distance + ", hasLicense=" + hasLicense
				+ ", hasSecurityService=" + hasSecurityService + ", iconInfo="
				+ iconInfo + ", id=" + id + ", location=" + location
				+ ", logoImgPath=" + logoImgPath + ", name=" + name
				+ ", parkPriceInfo=" + parkPriceInfo + ", partnerFlg="
				+ partnerFlg + ", partners=" + partners + ", pictures="
				+ pictures + ", serveiceCate=" + serveiceCate + ", telPhone="
				+ telPhone + ", totalParks=" + totalParks
				+ ", totalScoreCount=" + totalScoreCount + ", type=" + type
				+ ", usefulParksCount=" + usefulParksCount + ", visitCount="
				+ visitCount + "]";
	}

}
