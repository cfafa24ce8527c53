/*
 * Downloads an update APK through the system DownloadManager and starts the package installer once
 * it finishes. One shared instance from getInstance keeps the manager, the completion receiver,
 * and the id and file name of the latest enqueued download. Callers set the tip texts, call
 * registerReceiver and then downFile. When the broadcast id matches that download, the receiver
 * installs the file from the public folder and stops the service named by the constructor's
 * Intent. unRegisterReceiver detaches the receiver afterwards.
 */
package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import net.zalnemex.bulb.androidstandard.download.DownloadManagerPro;
import net.zalnemex.bulb.androidstandard.download.PreferencesUtils;

/**
 * 功能是：实现软件更新自动下载，
 */
public class DownLoadFile1 {

	public static final String DOWNLOAD_FOLDER_NAME = "Trinea";
	public static final String KEY_NAME_DOWNLOAD_ID = "app download";
	// 记录下载APK的id
	long downloadId = 0;
	static DownloadManager downloadManager;
	//APK下载到本地的名称
	public String DOWNLOAD_FILE_NAME = "ssh.apk";
	
	public static  String TIP_NAME = "下载";
	public static  String TIP_CONTENT = "正在下载中";
	CompleteReceiver completeReceiver;
	Context ctx;
	DownloadManager.Request request;
	DownloadManagerPro downloadManagerPro;
	Intent intent;
	public DownLoadFile1(Context context, Intent intent) {
		super();
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		ctx = context.getApplicationContext();
		this.intent = intent;
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		completeReceiver = new CompleteReceiver();
		notifiREceiver = new NotificationOnclickReceiver();
	}

	private static DownLoadFile1 downLoadFile;

	/**
	 * The instance is created lazily and never replaced, so the context and Intent of the first
	 * call are kept and later arguments are ignored. The null check is not synchronized.
	 */
	public static DownLoadFile1 getInstance(Context context, Intent intent) {
		if (downLoadFile == null) {
			downLoadFile = new DownLoadFile1(context, intent);
		}
		return downLoadFile;
	}

	NotificationOnclickReceiver notifiREceiver;

	/**
	 * Overwrites the instance's file name and id, so the receivers build the install path from the
	 * most recent call. The id is also saved in preferences under KEY_NAME_DOWNLOAD_ID. The title
	 * and description are read from the static tip fields at this moment.
	 */
	public long downFile(String APK_URL, String DOWNLOAD_FILE_NAME) {
		this.DOWNLOAD_FILE_NAME = DOWNLOAD_FILE_NAME;
		File folder = Environment
				.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
		// Creates the folder and any missing parents when absent; the boolean result of mkdirs is
		// not checked.
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();

		}
		request = new DownloadManager.Request(Uri.parse(APK_URL));
		request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME,
				DOWNLOAD_FILE_NAME);
		request.setTitle(TIP_NAME);
		request.setDescription(TIP_CONTENT);
		request.setShowRunningNotification(true);
		request.setMimeType("application/cn.trinea.download.file");
		downloadId = downloadManager.enqueue(request);
		PreferencesUtils.putLong(ctx, KEY_NAME_DOWNLOAD_ID, downloadId);

		return downloadId;
	}

	public void remove(long downloadId) {
		downloadManager.remove(downloadId);
	}

	public static String getTIP_NAME() {
		return TIP_NAME;
	}
	/**
	 * 在下载之前调用
	 * @param tIP_NAME
	 */
	public static void setTIPNAME(String tIP_NAME) {
		TIP_NAME = tIP_NAME;
	}

	public static String getTIPCONTENT() {
		return TIP_CONTENT;
	}
	/**
	 * 在下载之前调用
	 * @param tIP_CONTENT
	 */
	public static void setTIP_CONTENT(String tIP_CONTENT) {
		TIP_CONTENT = tIP_CONTENT;
	}

	public void registerReceiver() {
		ctx.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not registered, so call this only
	 * after registerReceiver.
	 */
	public void unRegisterReceiver() {
		ctx.unregisterReceiver(completeReceiver);
	}

	class NotificationOnclickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId
					&& downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
				String apkFilePath = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append(File.separator).append(DOWNLOAD_FOLDER_NAME)
						.append(File.separator).append(DOWNLOAD_FILE_NAME)
						.toString();

				install(context, apkFilePath);
			}
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The id ties the broadcast to this download, and the status check skips downloads
			// that ended without success, since those also raise the completion broadcast.
			if (completeDownloadId == downloadId
					&& downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
				String apkFilePath = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append(File.separator).append(DOWNLOAD_FOLDER_NAME)
						.append(File.separator).append(DOWNLOAD_FILE_NAME)
						.toString();

				install(context, apkFilePath);
				// Stops the service described by the Intent given at construction, after the
				// install screen has been started.
				ctx.stopService(DownLoadFile1.this.intent);
			}
		}
	}

	/**
	 * Returns true for the pending, running and paused states; successful or failed downloads
	 * return false.
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;

	}

	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// Installation proceeds only for an existing, non-empty regular file; otherwise the method
		// returns false and starts nothing.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			i.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			// NEW_TASK is needed because the caller may pass a receiver or application context
			// rather than an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		}

		return false;
	}

}
