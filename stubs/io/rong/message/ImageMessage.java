// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM's picture message (io.rong.message, not on Maven Central): its
 * thumbnail and the address the picture is served at, which the sender sets once it is uploaded.
 * The store delivers it as it does a text message.
 */
public class ImageMessage extends MessageContent {
	private final Uri thumUri;
	private Uri remoteUri;

	private ImageMessage(Uri thumUri) {
		this.thumUri = thumUri;
	}

	/** localUri is the picture on this phone; the kit would upload it, here the sender does and sets the remote address. */
	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		return new ImageMessage(thumUri);
	}

	public Uri getThumUri() {
		return thumUri;
	}

	/** null until the sender sets it. */
	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}
}
