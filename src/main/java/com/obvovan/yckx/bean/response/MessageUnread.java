/*
 * Holds unread counts in four groups (comment, like, movement and order), each an int that
 * defaults to 0.
 */
package com.obvovan.yckx.bean.response;

public class MessageUnread {
	private int comment;
	private int like;
	private int movement;
	private int order;

	public MessageUnread() {
		super();
	}

	public int getComment() {
		return comment;
	}

	public int getLike() {
		return like;
	}

	public int getMovement() {
		return movement;
	}

	public int getOrder() {
		return order;
	}
}
