// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib.model;

/** Stand-in for RongCloud IM's message content (io.rong.imlib): what a message carries, with its sender's info. */
public abstract class MessageContent {
	private UserInfo userInfo;

	/** The sender's info: attached by the sender, or found by the kit; null when unknown. */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
