// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib.model;

/** Stand-in for RongCloud IM's message (io.rong.imlib): who sent what. */
public class Message {
	private final String senderUserId;
	private final MessageContent content;

	public Message(String senderUserId, MessageContent content) {
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
