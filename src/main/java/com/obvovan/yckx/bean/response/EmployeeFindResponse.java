/*
 * Carries one employee's public profile as seven strings on top of whatever BaseResponse supplies.
 * Values are filled in one step by the all-argument constructor and read back through plain
 * getters. No no-argument constructor is declared, so every instance needs all seven values in the
 * order employeeUserId, headImage, nickname, gender, jobDesc, companyJobDesc, showInCompany.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

public class EmployeeFindResponse extends BaseResponse {
	private String employeeUserId;
	private String headImage;
	private String nickname;
	private String gender;
	private String jobDesc;
	private String companyJobDesc;
	/**
	 * Kept as a string, not a boolean, so whatever text the caller passes is stored and returned
	 * unchanged.
	 */
	private String showInCompany;
	
	public String getEmployeeUserId() {
		return employeeUserId;
	}
	public void setEmployeeUserId(String employeeUserId) {
		this.employeeUserId = employeeUserId;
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
	public String getJobDesc() {
		return jobDesc;
	}
	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}
	public String getCompanyJobDesc() {
		return companyJobDesc;
	}
	public void setCompanyJobDesc(String companyJobDesc) {
		this.companyJobDesc = companyJobDesc;
	}
	public String getShowInCompany() {
		return showInCompany;
	}
	public void setShowInCompany(String showInCompany) {
		this.showInCompany = showInCompany;
	}
	/**
	 * Every parameter is a String, so swapping two of them still compiles and silently stores
	 * values in the wrong fields.
	 */
	public EmployeeFindResponse(String employeeUserId, String headImage,
			String nickname, String gender, String jobDesc,
			String companyJobDesc, String showInCompany) {
		super();
		this.employeeUserId = employeeUserId;
		this.headImage = headImage;
		this.nickname = nickname;
		this.gender = gender;
		this.jobDesc = jobDesc;
		this.companyJobDesc = companyJobDesc;
		this.showInCompany = showInCompany;
	}
	
}
