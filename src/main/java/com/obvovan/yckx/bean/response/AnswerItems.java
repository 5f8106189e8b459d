/*
 * Represents one reply listed under an evaluation; only its text is kept.
 */
package com.obvovan.yckx.bean.response;

public class AnswerItems {
	private String content;// 回复内容

	public AnswerItems() {
		super();
	}

	public String getContent() {
		return content;
	}
}
