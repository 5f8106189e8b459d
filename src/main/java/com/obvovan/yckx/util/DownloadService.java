/*
 * Runs file downloads in a started service and shows each one's progress as a custom notification.
 * Callers start it through luanch, which packs the file name, url and icon into the intent that
 * onStart unpacks before calling addTask. The first addTask for a url builds a DownLoadItem with
 * its own notification id and stores it in downloadMap. Download callbacks then post messages
 * carrying the url to updateHandler. The handler looks the item up, redraws its RemoteViews for
 * progress, completion or failure, and re-posts the notification.
 */
package com.obvovan.yckx.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.HomeActivity;
import com.jie.download.DownLoadCallback;
import com.jie.download.DownloadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务
 */
public class DownloadService extends Service {

	/**
	 * Set in onStart, so it stays null until a start arrives with a non-null intent.
	 */
	private DownloadManager downloadManager;
	private static final String APK_PATH = "apk_path";
	private static final String APK_NAME = "apk_name";
	private static final String DRAWBLE_ID = "drawble_id";

	public static final String ACTION_NAME = "COM.BROTHER.YCKX.DOWNLOAD_SERVICE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The intent is an action-based intent limited to this app's package, and its extras use the
	 * same keys onStart reads back.
	 */
	public static void luanch(Context ctx, String apkName, String apkPath,
			int drawbleId) {
		final Intent updateIntent = new Intent();
		updateIntent.setAction(ACTION_NAME);
		updateIntent.setPackage(ctx.getPackageName());
		updateIntent.putExtra(APK_NAME, apkName);
		updateIntent.putExtra(APK_PATH, apkPath);
		updateIntent.putExtra(DRAWBLE_ID, drawbleId);
		ctx.startService(updateIntent);
	}

	/**
	 * addHandler is called every time, even for a url already known. A notification item is only
	 * created the first time, so a repeated url keeps its original notification and id.
	 */
	public void addTask(String url, String fileName, int drawableId) {
		downloadManager.addHandler(url);
		if (!downloadMap.containsKey(url)) {
			addItem(url, fileName, drawableId);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent skips all setup, including fetching the managers.
		if (intent != null) {
			downloadManager = DownloadManager.getDownloadManager(this);
			updateNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			apkname = intent.getStringExtra(APK_NAME);
			String apkPath = intent.getStringExtra(APK_PATH);
			// Falls back to R.drawable.icon_logo when the caller passed no drawable.
			id = intent.getIntExtra(DRAWBLE_ID, R.drawable.icon_logo);
			addTask(apkPath, apkname, id);
			// Each callback only posts a message whose obj is the url, so notification changes
			// happen in updateHandler rather than inside the callback.
			downloadManager.setDownLoadCallback(new DownLoadCallback() {
				@Override
				public void onFailure(String url, String strMsg) {
					super.onFailure(url, strMsg);
					Toast.makeText(DownloadService.this, "下载错误，请重新下载", Toast.LENGTH_SHORT)
							.show();
					Message message = Message.obtain();
					message.what = DOWNLOAD_FAIL;
					message.obj = url;
					updateHandler.sendMessage(message);
				}

				@Override
				public void onSuccess(String url) {
					Toast.makeText(DownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
					Message message = Message.obtain();
					message.what = DOWNLOAD_COMPLETE;
					message.obj = url;
					updateHandler.sendMessage(message);
				}

				@Override
				public void onLoading(String url, long totalSize, long currentSize,
						long speed) {
					super.onLoading(url, totalSize, currentSize, speed);
					// Sizes are stored on the item because the message carries only the url, and
					// the handler reads them back from there.
					DownLoadItem item = downloadMap.get(url);
					item.setCurrentSize(currentSize);
					item.setTotalSize(totalSize);
					Message message = Message.obtain();
					message.what = DOWNLOAD_LOADING;
					message.obj = url;
					updateHandler.sendMessage(message);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(ACTION_NAME);
		stopService(intent);
	}

	/**
	 * Per-download state: taskId is the notification id passed to notify, and remoteView and
	 * notification are the objects the handler edits and re-posts.
	 */
	public class DownLoadItem {

		private int taskId;

		private String fileName;

		private long totalSize;

		private long currentSize;

		private RemoteViews remoteView;

		private Notification notification;

		public DownLoadItem(int taskId, String filename,
				RemoteViews remoteView, Notification notification) {
			super();
			this.fileName = filename;
			this.taskId = taskId;
			this.remoteView = remoteView;
			this.notification = notification;

		}

		public int getTaskId() {
			return taskId;
		}

		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}

		public long getCurrentSize() {
			return currentSize;
		}

		public void setCurrentSize(long currentSize) {
			this.currentSize = currentSize;
		}

		public RemoteViews getRemoteView() {
			return remoteView;
		}

		public void setRemoteView(RemoteViews remoteView) {
			this.remoteView = remoteView;
		}

		public Notification getNotification() {
			return notification;
		}

		public void setNotification(Notification notification) {
			this.notification = notification;
		}

	}

	private static final int DOWNLOAD_LOADING = 2;
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	/**
	 * Keyed by download url, the same string the callbacks put in msg.obj.
	 */
	private Map<String, DownLoadItem> downloadMap = new HashMap<String, DownloadService.DownLoadItem>();

	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	private NotificationManager updateNotificationManager = null;

	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the service. It expects every url it receives to have been registered through addTask.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String url = (String) msg.obj;
			DownLoadItem item = downloadMap.get(url);
			RemoteViews views = item.getRemoteView();
			Notification notification = item.getNotification();
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// On success, tapping the notification is switched from opening HomeActivity to
				// viewing the file as a package archive, and the progress bar is hidden.
				File file = downloadManager.getFile(url);
				Uri uri = Uri.fromFile(file);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				views.setProgressBar(R.id.pb, 100, 100, false);
				views.setViewVisibility(R.id.pb, View.GONE);
				views.setTextViewText(R.id.name, apkname);
				views.setTextViewText(R.id.down_tx, apkname + "已下载");
				views.setImageViewResource(R.id.icon, id);
				updatePendingIntent = PendingIntent.getActivity(
						DownloadService.this, 0, installIntent, 0);
				notification.contentIntent = updatePendingIntent;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Takes the text after the last dot, so "app.apk" gives "apk" and the installer
				// opens right away. A name with no dot yields the whole name, because lastIndexOf
				// returns -1.
				String extension = file.getName().substring(
						file.getName().lastIndexOf(".") + 1);
				if ("apk".equals(extension)) {
					intent.setDataAndType(
							Uri.fromFile(file),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
				break;
			case DOWNLOAD_LOADING:
				long totalSize = item.getTotalSize();
				long currentSize = item.getCurrentSize();
				// Example: 50 of 200 bytes gives 25, which is odd, so the bar and text are not
				// updated. 60 of 200 gives 30, which is even, so both are updated.
				int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;// 没有总大小时不算百分比
				views.setViewVisibility(R.id.pb, View.VISIBLE);
				if (percent % 2 == 0) {
					views.setProgressBar(R.id.pb, 100, percent, false);
					views.setTextViewText(R.id.down_tx, percent + "%");
				}
				views.setImageViewResource(R.id.icon, id);
				break;
			case DOWNLOAD_FAIL:
				views.setViewVisibility(R.id.pb, View.GONE);
				views.setTextViewText(R.id.name, apkname);
				views.setTextViewText(R.id.down_tx, apkname + "下载失败");
				views.setImageViewResource(R.id.icon, id);
				break;
			default:
				break;
			}
			// Posting again with the item's own id replaces its notification in place.
			updateNotificationManager.notify(item.getTaskId(), notification);
		};
	};
	/**
	 * apkname and id are single service-wide fields that each onStart overwrites, so every item's
	 * labels and icon use the values from the latest start.
	 */
	private String apkname;
	private int id;
	private int index = 0;

	@SuppressWarnings("deprecation")
	private void addItem(String url, String fileName, int drawableId) {
		Toast.makeText(this, fileName + "正在下载中,完成后提示", Toast.LENGTH_SHORT).show();
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.view_notification);
		Notification notification = new Notification();
		notification.icon = drawableId;
		notification.tickerText = fileName;
		notification.when = System.currentTimeMillis();
		contentView.setTextViewText(R.id.name, fileName);
		contentView.setImageViewResource(R.id.icon, drawableId);
		// 点击通知，自动跳转
		updateIntent = new Intent(this, HomeActivity.class);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every item shares one PendingIntent slot
		// that is refreshed here.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = contentView;
		notification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(index, notification);
		DownLoadItem item = new DownLoadItem(index, fileName, contentView,
				notification);
		downloadMap.put(url, item);
		// Incremented after use, so each new url gets the next notification id, starting from 0.
		index++;
	}

}
