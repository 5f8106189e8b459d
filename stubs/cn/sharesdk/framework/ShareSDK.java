// Stand-in for ShareSDK (no share service here).
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk, Mob's own repository; not on Maven Central). No
 * share service exists here: initSDK only keeps the app's context for OnekeyShare.
 */
public class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The context initSDK was given, or null before it ran. */
	public static Context getContext() {
		return context;
	}
}
