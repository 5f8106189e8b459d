/*
 * Records one user's message notification switches as a user id plus boolean flags. Each flag can
 * be read and written directly, because the fields are public, or through its getter and setter
 * pair, which touch the same field. With the implicit no-argument constructor every flag starts
 * false and userId starts null.
 */
package com.obvovan.yckx.bean.response;

/**
 * 消息设置
 *
 */
public class MsgSetInfo {
	  public String userId;
	  public boolean comment;
	  public boolean company;
	  public boolean followed;
	  public boolean like;
	  public boolean movement;
	  public boolean system;
	  public boolean vibration;
	  public boolean voice;	
	  /**
	   * Nothing in this class links all to the other flags: setting it true leaves comment, like
	   * and the rest unchanged.
	   */
	  public boolean all;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public boolean isComment() {
		return comment;
	}
	public void setComment(boolean comment) {
		this.comment = comment;
	}
	public boolean isCompany() {
		return company;
	}
	public void setCompany(boolean company) {
		this.company = company;
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	public boolean isMovement() {
		return movement;
	}
	public void setMovement(boolean movement) {
		this.movement = movement;
	}
	public boolean isSystem() {
		return system;
	}
	public void setSystem(boolean system) {
		this.system = system;
	}
	public boolean isVibration() {
		return vibration;
	}
	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}
	public boolean isVoice() {
		return voice;
	}
	public void setVoice(boolean voice) {
		this.voice = voice;
	}
	public boolean isAll() {
		return all;
	}
	public void setAll(boolean all) {
		this.all = all;
	}
	/**
	 * Prints every field in declaration order, so a fresh instance shows userId=null followed by
	 * each flag as false.
	 */
	@Override
	public String toString() {
		return "MsgSetInfo [userId=" + userId + ", comment=" + comment
				+ ", company=" + company + ", followed=" + followed + ", like="
				+ like + ", movement=" + movement + ", system=" + system
				+ ", vibration=" + vibration + ", voice=" + voice + ", all="
				+ all + "]";
	}
	  
}
