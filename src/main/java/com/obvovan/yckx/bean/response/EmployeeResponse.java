/*
 * Holds the same seven employee profile strings as EmployeeFindResponse, also on top of
 * BaseResponse, but its constructor takes them in alphabetical field order. Copying a call from
 * one class to the other without reordering the arguments still compiles, because every parameter
 * is a String, and it leaves values in the wrong fields.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

public class EmployeeResponse extends BaseResponse{
	private String companyJobDesc;
	private String employeeUserId;
	private String gender;
	private String headImage;
	private String jobDesc;
	private String nickname;
	/**
	 * Stored as free text; nothing here checks the value or turns it into a flag.
	 */
	private String showInCompany;
	public String getCompanyJobDesc() {
		return companyJobDesc;
	}
	public void setCompanyJobDesc(String companyJobDesc) {
		this.companyJobDesc = companyJobDesc;
	}
	public String getEmployeeUserId() {
		return employeeUserId;
	}
	public void setEmployeeUserId(String employeeUserId) {
		this.employeeUserId = employeeUserId;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getJobDesc() {
		return jobDesc;
	}
	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getShowInCompany() {
		return showInCompany;
	}
	public void setShowInCompany(String showInCompany) {
		this.showInCompany = showInCompany;
	}
	/**
	 * The order starts with companyJobDesc and ends with showInCompany. No default constructor
	 * exists, so all seven values are needed up front.
	 */
	public EmployeeResponse(String companyJobDesc, String employeeUserId,
			String gender, String headImage, String jobDesc, String nickname,
			String showInCompany) {
		super();
		this.companyJobDesc = companyJobDesc;
		this.employeeUserId = employeeUserId;
		this.gender = gender;
		this.headImage = headImage;
		this.jobDesc = jobDesc;
		this.nickname = nickname;
		this.showInCompany = showInCompany;
	}
	
	}
