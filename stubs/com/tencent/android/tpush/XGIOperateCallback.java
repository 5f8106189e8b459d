// Stand-in for the XG push SDK (no push service here).
package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGIOperateCallback (com.tencent.android.tpush; not on Maven Central): the
 * answer to XGPushManager.registerPush, on the main thread.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
