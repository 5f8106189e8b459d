/*
 * Represents one step in an order's timeline: its status and time, plus the evaluation text, score
 * and pictures when the step carries them.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrderLineBean implements Serializable {
	private String orderStatus;
	private long createTime;
	private String content;// 评价内容
	private int score;// 评分
	private List<Pictures> pictures;
	/**
	 * The client sets this flag on a line it adds itself to stand for a step still ahead, as
	 * opposed to a line from the server.
	 */
	private boolean create;// 客户端占位的下一步

	public OrderLineBean() {
		super();
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * The setters cover exactly the fields the client fills in when it builds such a line: status,
	 * time, pictures and the create flag.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public int getScore() {
		return score;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}

	public boolean isCreate() {
		return create;
	}

	public void setCreate(boolean create) {
		this.create = create;
	}
}
