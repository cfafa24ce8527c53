package net.zalnemex.bulb.androidstandard.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads a new APK in the background. Started with the extras "url" (where the APK is) and
 * "name" (its file name); DownLoadFile hands the download to the system DownloadManager, saves it
 * in its folder (the one the splash and about screens look in) and installs it when it completes.
 */
public class DownloadManagerService extends Service {

    private DownLoadFile downLoadFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downLoadFile == null) {
            downLoadFile = new DownLoadFile(this, intent);
            downLoadFile.registerReceiver();
        }
        downLoadFile.downFile(intent.getStringExtra("url"), intent.getStringExtra("name"));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downLoadFile != null) {
            downLoadFile.unRegisterReceiver();
        }
        super.onDestroy();
    }
}
