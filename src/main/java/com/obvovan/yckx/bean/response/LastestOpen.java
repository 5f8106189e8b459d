/*
 * Carries one text item, and is Serializable so it can travel in an Intent.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class LastestOpen implements Serializable {
	private String content;// 最新开通动态内容

	public LastestOpen() {
		super();
	}

	public String getContent() {
		return content;
	}
}
