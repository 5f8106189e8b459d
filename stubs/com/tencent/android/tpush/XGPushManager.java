// Stand-in for the XG push SDK (no push service here).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for XG push's XGPushManager (com.tencent.android.tpush; not on Maven Central; the real
 * one needs native code and Tencent's servers). No push service exists here: registering binds the
 * account and answers the callback later, on the main looper, with a token derived from the app's
 * package and the account (40 hex digits, like XG's); "*" is an account like any other. An empty
 * account fails. unregisterPush forgets the token and the account.
 */
public class XGPushManager {
	private static final String TAG = "XGPushManager";
	private static final Handler main = new Handler(Looper.getMainLooper());

	static volatile String token;
	static volatile String account;

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		final String packageName = context.getPackageName();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (account == null || account.length() == 0) {
					log("registerPush failed: empty account");
					if (callback != null) {
						callback.onFail(null, -1, "account is empty");
					}
					return;
				}
				String registered = sha1(packageName + ":" + account);
				XGPushManager.account = account;
				token = registered;
				log("registerPush " + account + " -> " + registered);
				if (callback != null) {
					callback.onSuccess(registered, 0);
				}
			}
		});
	}

	public static void unregisterPush(Context context) {
		main.post(new Runnable() {
			@Override
			public void run() {
				log("unregisterPush " + account);
				token = null;
				account = null;
			}
		});
	}

	private static void log(String msg) {
		if (XGPushConfig.debug) {
			Log.d(TAG, msg);
		}
	}

	private static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
