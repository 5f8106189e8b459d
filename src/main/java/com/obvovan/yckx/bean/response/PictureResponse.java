/*
 * Holds a picture entry's creation time, creator id, own id, imgRelationId, imgRelationType and
 * path. It can be built empty and filled through setters, or filled at once by the six-argument
 * constructor. It implements Serializable, so instances can be written with Java object streams.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class PictureResponse implements Serializable{
	/**
	 * A plain long with no unit enforced here; the no-argument constructor leaves it 0.
	 */
	private long createTime;
	private String createUserId;
	private String id;
	private String imgRelationId;
	private String imgRelationType;
	private String path;
	public PictureResponse() {
		super();
	}
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgRelationId() {
		return imgRelationId;
	}

	public void setImgRelationId(String imgRelationId) {
		this.imgRelationId = imgRelationId;
	}

	public String getImgRelationType() {
		return imgRelationType;
	}

	public void setImgRelationType(String imgRelationType) {
		this.imgRelationType = imgRelationType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public PictureResponse(long createTime, String createUserId, String id,
			String imgRelationId, String imgRelationType, String path) {
		super();
		this.createTime = createTime;
		this.createUserId = createUserId;
		this.id = id;
		this.imgRelationId = imgRelationId;
		this.imgRelationType = imgRelationType;
		this.path = path;
	}

	/**
	 * Lists all six fields; a null string prints as the word null.
	 */
	@Override
	public String toString() {
		return "PictureResponse [createTime=" + createTime + ", createUserId="
				+ createUserId + ", id=" + id + ", imgRelationId="
				+ imgRelationId + ", imgRelationType=" + imgRelationType
				+ ", path=" + path + "]";
	}

}
