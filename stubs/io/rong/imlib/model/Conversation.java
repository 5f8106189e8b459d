// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's conversation model (io.rong.imlib, not on Maven Central): its types,
 * and one conversation of the current user's as a list shows it: with whom, its title (the other
 * user's name, where known), its unread count and its latest message.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE, GROUP, SYSTEM
	}

	private final String targetId;
	private final int unreadMessageCount;
	private final MessageContent latestMessage;
	private String conversationTitle;

	public Conversation(String targetId, int unreadMessageCount, MessageContent latestMessage) {
		this.targetId = targetId;
		this.unreadMessageCount = unreadMessageCount;
		this.latestMessage = latestMessage;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/** null when the conversation has no message. */
	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	/** null when the other side's name is not known. */
	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}
}
