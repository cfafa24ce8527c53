/*
 * Downloads a file through the system DownloadManager into a public external-storage folder and,
 * when that download succeeds, opens the package installer on it. getInstance keeps one shared
 * object. downFile enqueues the request and records its id both in a field and in preferences, and
 * the completion receiver compares each broadcast's id with that field. The completion broadcast
 * reaches the receiver only after registerReceiver is called, and unRegisterReceiver pairs with
 * it. On success the receiver also stops the service described by the intent given at
 * construction.
 */
package net.zalnemex.bulb.androidstandard.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownLoadFile {

    DownloadManager.Request request;
    /**
     * Static, so each constructor call replaces the one manager shared by all instances.
     */
    static DownloadManager downloadManager;
    /**
     * Stays 0 until downFile runs; the receivers ignore broadcasts carrying any other id.
     */
    long downloadId = 0;
    private static DownLoadFile downLoadFile;
    /**
     * Replaced by each downFile call and read by the receivers to rebuild the file path, so it
     * must match the last enqueued download.
     */
    public String DOWNLOAD_FILE_NAME = "ssh.apk";
    DownloadManagerPro downloadManagerPro;
    Context ctx;
    Intent intent;

    CompleteReceiver completeReceiver;
    NotificationOnclickReceiver notifiREceiver;

    public DownLoadFile(Context context, Intent intent) {
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.ctx = context;
        this.intent = intent;
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        completeReceiver = new CompleteReceiver();
        notifiREceiver = new NotificationOnclickReceiver();
    }

    /**
     * 下载的apk和图片、视频等文件的存储根目录
     */
    public static final String DOWNLOAD_FOLDER_NAME = "CLinkDownload";
    /**
     * 记录存储在sharedPreference中的下载文件的id key
     */
    public static final String KEY_NAME_DOWNLOAD_ID = "app download";

    /**
     * Static and shared, so setTIPNAME changes the title of every later request from any instance.
     */
    public static String TIP_NAME = "下载";


    public static String TIP_CONTENT = "正在下载中";

    /**
     * The first call's context and intent are kept; later calls return the same object and ignore
     * their arguments.
     */
    public static DownLoadFile getInstance(Context context, Intent intent) {
        if (downLoadFile == null) {
            downLoadFile = new DownLoadFile(context, intent);
        }
        return downLoadFile;
    }

    public long downFile(String APK_URL, String DOWNLOAD_FILE_NAME) {

        this.DOWNLOAD_FILE_NAME = DOWNLOAD_FILE_NAME;

        // Resolves to a folder named DOWNLOAD_FOLDER_NAME at the external storage root, created
        // here if it is missing.
        File fileRoot = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!fileRoot.exists() || !fileRoot.isDirectory()) {
            // 在sdcard目录下创建
            fileRoot.mkdirs();
        }
        request = new DownloadManager.Request(Uri.parse(APK_URL)); //The URI to download

        // The destination is folder plus file name, the same path the receivers later rebuild from
        // the storage root.
        request.setDestinationUri(Uri.fromFile(new File(fileRoot, DOWNLOAD_FILE_NAME)));
        request.setTitle(TIP_NAME);
        request.setDescription(TIP_CONTENT);
        request.setShowRunningNotification(true);
        request.setMimeType("application/cn.trinea.download.file");

        // The returned id is what completion broadcasts carry, so it is kept for matching.
        downloadId = downloadManager.enqueue(request);

        // Also saved under KEY_NAME_DOWNLOAD_ID so the id outlives this object.
        PreferencesUtils.putLong(ctx, KEY_NAME_DOWNLOAD_ID, downloadId);
        return downloadId;

    }

    public void remove(long downLoadId){
       downloadManager.remove(downLoadId);
    }


    public static String getTIP_NAME() {
        return TIP_NAME;
    }

    public static void setTIPNAME(String TIP_NAME) {
        DownLoadFile.TIP_NAME = TIP_NAME;

    }

    public static String getTIPCONTENT() {
        return TIP_CONTENT;
    }

    public static void setTIP_CONTENT(String TIP_CONTENT) {
        DownLoadFile.TIP_CONTENT = TIP_CONTENT;
    }

    public void registerReceiver() {
        ctx.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unRegisterReceiver() {
        // Android throws IllegalArgumentException if this receiver was not registered first.
        ctx.unregisterReceiver(completeReceiver);
    }


    class NotificationOnclickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 applies when the broadcast has no id extra.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downId != downloadId)
                return;

            int mdDownloadStatus = downloadManagerPro.getStatusById(downloadId);

            if (mdDownloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();
                install(context, apkFilePath);
            }

        }
    }

    //当下载图片时不能用来安装
    class CompleteReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Completion broadcasts for other downloads in the system are ignored.
            if(id != downloadId) {
                return;
            }

            int status = downloadManagerPro.getStatusById(downloadId);

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Example: storage root /sdcard and name ssh.apk give
                // /sdcard/CLinkDownload/ssh.apk, the same destination set in downFile.
                String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();
                install(context, apkFilePath);
                // The service is stopped only after a successful download; on failure it keeps
                // running.
                ctx.stopService(DownLoadFile.this.intent);
            }

        }
    }




    /** 正在下载、暂停、等待 */
    public static boolean isDownloading(int downloadManagerStatus) {
        // True for running, paused and pending; false for successful and failed.
        return DownloadManager.STATUS_RUNNING == downloadManagerStatus
                || DownloadManager.STATUS_PAUSED == downloadManagerStatus
                || DownloadManager.STATUS_PENDING == downloadManagerStatus;
    }



    /** 安装app */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // The installer is started only for an existing, non-empty regular file; otherwise false
        // is returned and nothing is launched.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            // A file URI with the package-archive MIME type routes the intent to the system
            // installer.
            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // Needed because the context may be a receiver's context rather than an activity, and
            // starting an activity from such a context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        }

        return false;
    }
}
