/*
 * Holds one record made of an id, companyId, title, content, a picture list, dynamicCate, an isTop
 * string, three int counters and a long creation time. Instances come only from the
 * eleven-argument constructor, because no no-argument constructor is declared; after that, every
 * field is reachable through its getter and setter pair. It implements Serializable and, unlike
 * several sibling classes, does not override toString.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipCicleLastOpen implements Serializable{
    private String id;
    private String companyId;
    private String title;
    private String content;
    /**
     * Stored and returned by reference, so a caller editing the list also edits this object's
     * pictures; null if null was passed.
     */
    private List<Pictures> pictures;
    private String dynamicCate;
    /**
     * A String rather than a boolean, so any text is accepted and no comparison happens here.
     */
    private String isTop;
    private int visitCount;
    private int upvoteCount;
    private int messageCount;
    private long createTime;
    
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<Pictures> getPictures() {
		return pictures;
	}
	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}
	public String getDynamicCate() {
		return dynamicCate;
	}
	public void setDynamicCate(String dynamicCate) {
		this.dynamicCate = dynamicCate;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	public int getUpvoteCount() {
		return upvoteCount;
	}
	public void setUpvoteCount(int upvoteCount) {
		this.upvoteCount = upvoteCount;
	}
	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * visitCount, upvoteCount and messageCount are consecutive ints, so swapping them compiles.
	 * The counters are stored without range checks, so negative values pass through.
	 */
	public VipCicleLastOpen(String id, String companyId, String title,
			String content, List<Pictures> pictures, String dynamicCate,
			String isTop, int visitCount, int upvoteCount, int messageCount,
			long createTime) {
		super();
		this.id = id;
		this.companyId = companyId;
		this.title = title;
		this.content = content;
		this.pictures = pictures;
		this.dynamicCate = dynamicCate;
		this.isTop = isTop;
		this.visitCount = visitCount;
		this.upvoteCount = upvoteCount;
		this.messageCount = messageCount;
		this.createTime = createTime;
	}
	
}
