/*
 * Represents one visitor entry: avatar, nickname, relative time, signature and gender, all strings
 * exposed through getters only. Gender arrives as text, not as a number or an enum.
 */
package com.obvovan.yckx.bean.response;

public class LBSVisitor {
	private String headImage;
	private String nickname;
	private String timeAgo;
	private String signature;
	private String gender;

	public LBSVisitor() {
		super();
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public String getSignature() {
		return signature;
	}

	public String getGender() {
		return gender;
	}
}
