// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for RongCloud IM's user model (io.rong.imlib): how a user shows in a chat. */
public class UserInfo {
	private final String userId;
	private final String name;
	private final Uri portraitUri;

	/** portraitUri may be null (no picture). */
	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getName() {
		return name;
	}
}
