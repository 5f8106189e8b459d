// Stand-in for the XG push SDK (no push service here).
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for XG push's XGPushService (com.tencent.android.tpush; not on Maven Central), the
 * service the real SDK keeps its push connection in. No push service exists here: it only runs.
 */
public class XGPushService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
