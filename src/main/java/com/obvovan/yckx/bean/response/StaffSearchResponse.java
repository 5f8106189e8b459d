/*
 * Read-only bean for one person found by a staff search: user id, head image, nickname and gender,
 * each with a getter but no setter.
 */
package com.obvovan.yckx.bean.response;

public class StaffSearchResponse {
	private String userId;
	private String headImage;
	private String nickname;
	private String gender;

	public StaffSearchResponse() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}
}
