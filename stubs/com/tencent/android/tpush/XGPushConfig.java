// Stand-in for the XG push SDK (no push service here).
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for XG push's XGPushConfig (com.tencent.android.tpush; not on Maven Central). Keeps the
 * debug switch (XGPushManager logs its calls when it is on) and hands out the registered token.
 */
public class XGPushConfig {
	static volatile boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}

	/** The token of the last registration, or null when none was made or it was unregistered. */
	public static String getToken(Context context) {
		return XGPushManager.token;
	}
}
