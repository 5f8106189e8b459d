// Stand-in for the com.jie.download downloader (no published artifact).
package com.jie.download;

/**
 * Stand-in for com.jie.download's DownLoadCallback (a private jar; not on Maven Central): what a
 * DownloadManager tells about each url, on the main thread. Apps override what they need and may
 * call super.
 */
public class DownLoadCallback {
	/** The download of url failed; msg tells why. */
	public void onFailure(String url, String msg) {
	}

	/** url is downloaded; DownloadManager.getFile(url) holds it. */
	public void onSuccess(String url) {
	}

	/** total and current in bytes (total > 0), speed in bytes per second. */
	public void onLoading(String url, long total, long current, long speed) {
	}
}
