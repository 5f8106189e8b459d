// Stand-in for the com.jie.download downloader (no published artifact).
package com.jie.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for com.jie.download's DownloadManager (a private jar; not on Maven Central). One per app:
 * addHandler(url) downloads the url over HttpURLConnection on its own thread into the app's
 * cache/download folder (the file named after the url's last path part) and tells the callback set
 * at that time its progress and the result, on the main looper.
 */
public class DownloadManager {
	private static DownloadManager instance;

	private final File dir;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, File> files = new HashMap<String, File>();
	private final Set<String> running = new HashSet<String>();
	private volatile DownLoadCallback callback;

	private DownloadManager(Context context) {
		dir = new File(context.getCacheDir(), "download");
	}

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setDownLoadCallback(DownLoadCallback callback) {
		this.callback = callback;
	}

	/** Starts downloading url, unless it is being downloaded already. */
	public void addHandler(final String url) {
		final File file;
		synchronized (this) {
			if (!running.add(url)) {
				return;
			}
			file = new File(dir, name(url));
			files.put(url, file);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String error = download(url, file);
				synchronized (DownloadManager.this) {
					running.remove(url);
				}
				if (error == null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							DownLoadCallback cb = callback;
							if (cb != null) {
								cb.onSuccess(url);
							}
						}
					});
				} else {
					final String msg = error;
					main.post(new Runnable() {
						@Override
						public void run() {
							DownLoadCallback cb = callback;
							if (cb != null) {
								cb.onFailure(url, msg);
							}
						}
					});
				}
			}
		}, "download");
		thread.setDaemon(true);
		thread.start();
	}

	/** The file url is (being) downloaded to, or null for a url never added. */
	public synchronized File getFile(String url) {
		return files.get(url);
	}

	/** Downloads url into file; returns null when done, else what went wrong. */
	private String download(final String url, File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				return "HTTP " + status;
			}
			final long length = connection.getContentLength();
			dir.mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			long start = System.currentTimeMillis();
			long told = 0;
			long current = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - told >= 200 || current == length) {
						told = now;
						loading(url, length > 0 ? length : current, current, current * 1000 / Math.max(1, now - start));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (length > 0 && current != length) {
				file.delete();
				return "incomplete: " + current + " of " + length + " bytes";
			}
			return null;
		} catch (IOException e) {
			file.delete();
			return e.toString();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void loading(final String url, final long total, final long current, final long speed) {
		main.post(new Runnable() {
			@Override
			public void run() {
				DownLoadCallback cb = callback;
				if (cb != null) {
					cb.onLoading(url, total, current, speed);
				}
			}
		});
	}

	private static String name(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = Integer.toHexString(url.hashCode());
		}
		return name;
	}
}
