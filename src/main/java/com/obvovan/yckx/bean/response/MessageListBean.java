/*
 * Wraps a list of messages; the list starts empty rather than null when an instance is built
 * through the constructor.
 */
package com.obvovan.yckx.bean.response;

import java.util.ArrayList;
import java.util.List;

public class MessageListBean {
	private List<MessageBean> content = new ArrayList<MessageBean>();

	public MessageListBean() {
		super();
	}

	public List<MessageBean> getContent() {
		return content;
	}
}
