/*
 * Represents one message: its text, a long time value and the sender as a UserInfo.
 */
package com.obvovan.yckx.bean.response;

public class MessageBean {
	private String content;
	private long time;
	private UserInfo sender;// 发送者

	public MessageBean() {
		super();
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public UserInfo getSender() {
		return sender;
	}
}
