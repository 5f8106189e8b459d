/*
 * Represents one posted item with its title, content, category, counters, creation time and
 * pictures, all read-only.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class DynamicResponse implements Serializable {
	private String id;
	private String title;// 标题
	private String content;// 内容
	private String dynamicCate;// 动态类别
	/**
	 * isTop is an int flag but hasUpvote is a string flag, so each needs its own kind of
	 * comparison.
	 */
	private int isTop;// 1:置顶
	private String hasUpvote;// 1:已点赞
	private int visitCount;// 浏览数
	private int upvoteCount;// 点赞数
	/**
	 * messageCount is a String, whereas the visit and upvote counts are ints.
	 */
	private String messageCount;// 评论数
	private long createTime;
	private List<Pictures> pictures;

	public DynamicResponse() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDynamicCate() {
		return dynamicCate;
	}

	public int getIsTop() {
		return isTop;
	}

	public String getHasUpvote() {
		return hasUpvote;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public int getUpvoteCount() {
		return upvoteCount;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}
}
