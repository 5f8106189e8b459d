/*
 * Profile of the logged-in user, including the session token. SharedPreferenceUtil keeps it as
 * Gson JSON under "userInfo", and getUserInfo returns null when none is stored. Because it is
 * Serializable, it can also be put whole into an Intent or Bundle.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String id;
	private String userId;
	private String token;
	private String phone;
	private String nickname;
	private String headImage;
	private String role;// normal / washer / 商家
	private String gender;
	private String birthday;// 秒数
	private String hometown;
	/**
	 * Serializing a UserInfo fails with NotSerializableException unless Industry is Serializable
	 * too.
	 */
	private Industry industry;
	private String job;
	private String hobby;
	private String signature;

	public UserInfo() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getRole() {
		return role;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHometown() {
		return hometown;
	}

	public Industry getIndustry() {
		return industry;
	}

	public String getJob() {
		return job;
	}

	public String getHobby() {
		return hobby;
	}

	public String getSignature() {
		return signature;
	}
}
