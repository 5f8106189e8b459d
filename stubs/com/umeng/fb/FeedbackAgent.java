// Stand-in for Umeng feedback (no feedback service here).
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's feedback SDK FeedbackAgent (com.umeng.fb, discontinued; not on Maven
 * Central). No feedback service exists here: sync() and startFeedbackActivity() are only counted
 * (getSyncCount(), getFeedbackActivityCount()); there are no replies to fetch and no feedback screen.
 */
public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	private static int syncCount;
	private static int feedbackActivityCount;

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		synchronized (FeedbackAgent.class) {
			syncCount++;
		}
		Log.d(TAG, "sync " + context.getPackageName());
	}

	public void startFeedbackActivity() {
		synchronized (FeedbackAgent.class) {
			feedbackActivityCount++;
		}
		Log.d(TAG, "startFeedbackActivity " + context.getPackageName());
	}

	public static synchronized int getSyncCount() {
		return syncCount;
	}

	public static synchronized int getFeedbackActivityCount() {
		return feedbackActivityCount;
	}
}
