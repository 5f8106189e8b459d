// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib.model;

/** Stand-in for RongCloud IM's conversation model (io.rong.imlib, not on Maven Central): its types. */
public class Conversation {

	public enum ConversationType {
		PRIVATE, GROUP, SYSTEM
	}
}
