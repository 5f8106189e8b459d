// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM's text message (io.rong.message, not on Maven Central). */
public class TextMessage extends MessageContent {
	private final String content;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	public String getContent() {
		return content;
	}
}
