/*
 * Carries one member's profile (id, head image, nickname, gender, role, company, signature),
 * rating totals and a manage flag as a serializable bean. It can be filled through the empty
 * constructor and setters, or all at once by the twelve-argument constructor. Getters return
 * exactly what was last set, and null for anything never set. Every value, scores and counts
 * included, is text, so callers must parse it before doing arithmetic.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to load.
 */
public class VipCicleMenber implements Serializable{
	private String id;//车友id
	private String headImage;//头像
	private String nickname;//昵称
	private String gender;//性别
	private String role;//角色
	private String companyId;//公司id
	/**
	 * Each total and its count are separate strings. An average, for example a total of 45 over a
	 * count of 10 giving 4.5, has to be worked out by the caller after parsing both.
	 */
	private String totalScore;
	private String totalScoreCount;
	private String totalOrderPraiseScore;
	private String totalOrderPraiseCount;
	/**
	 * setIsManage stores any string, including null, so values other than 1 and 0 can reach
	 * readers of this field.
	 */
	private String isManage;//1 禁用车友0不禁用
	private String signature;
	
	public VipCicleMenber(){
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getTotalScoreCount() {
		return totalScoreCount;
	}

	public void setTotalScoreCount(String totalScoreCount) {
		this.totalScoreCount = totalScoreCount;
	}

	public String getTotalOrderPraiseScore() {
		return totalOrderPraiseScore;
	}

	public void setTotalOrderPraiseScore(String totalOrderPraiseScore) {
		this.totalOrderPraiseScore = totalOrderPraiseScore;
	}

	public String getTotalOrderPraiseCount() {
		return totalOrderPraiseCount;
	}

	public void setTotalOrderPraiseCount(String totalOrderPraiseCount) {
		this.totalOrderPraiseCount = totalOrderPraiseCount;
	}

	public String getIsManage() {
		return isManage;
	}

	public void setIsManage(String isManage) {
		this.isManage = isManage;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * All twelve parameters are String, so two swapped arguments at a call site still compile and
	 * silently put values in the wrong fields.
	 */
	public VipCicleMenber(String id, String headImage, String nickname,
			String gender, String role, String companyId, String totalScore,
			String totalScoreCount, String totalOrderPraiseScore,
			String totalOrderPraiseCount, String isManage, String signature) {
		this.id = id;
		this.headImage = headImage;
		this.nickname = nickname;
		this.gender = gender;
		this.role = role;
		this.companyId = companyId;
		this.totalScore = totalScore;
		this.totalScoreCount = totalScoreCount;
		this.totalOrderPraiseScore = totalOrderPraiseScore;
		this.totalOrderPraiseCount = totalOrderPraiseCount;
		this.isManage = isManage;
		this.signature = signature;
	}
}
