/*
 * Represents a picture record: an id and a relative path from the server, plus two client-side
 * fields for marking it as a focus image.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class Pictures implements Serializable {
	private String id;
	private String path;// 图片相对路径
	/**
	 * focusIds and setFocus are only ever set by the client. The setter name setSetFocus follows
	 * the bean pattern for a boolean field named setFocus.
	 */
	private String focusIds;// 焦点图id(客户端状态)
	private boolean setFocus;// 是否设为焦点图(客户端状态)

	public Pictures() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFocusIds() {
		return focusIds;
	}

	public void setFocusIds(String focusIds) {
		this.focusIds = focusIds;
	}

	public boolean isSetFocus() {
		return setFocus;
	}

	public void setSetFocus(boolean setFocus) {
		this.setFocus = setFocus;
	}
}
