package net.zalnemex.bulb.androidstandard.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.zalnemex.bulb.R;

/**
 * Downloads the new APK from the address given at construction while a dialog shows the progress,
 * then installs it. The file goes to the folder DownLoadFile uses, where the splash and about
 * screens look for an APK that is already there.
 */
public class UpdateManager {

    private final Activity mContext;
    private final String apkUrl;
    private ProgressBar mProgress;
    private AlertDialog downloadDialog;

    public UpdateManager(Activity context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /** Hands the APK at path to the system installer; a missing or empty file is ignored. */
    public void installApk(String path) {
        DownLoadFile.install(mContext, path);
    }

    /**
     * Shows the progress dialog and downloads the APK as name. The dialog cannot be cancelled; on
     * failure it closes with a toast and the partial file is removed.
     */
    public void showDownloadDialog(final String name) {
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.xiazaianzhuang));
        builder.setView(mProgress);
        builder.setCancelable(false);
        downloadDialog = builder.create();
        downloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(name);
            }
        }).start();
    }

    private void download(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                DownLoadFile.DOWNLOAD_FOLDER_NAME);
        // Written under a temporary name first, so a broken download never looks like a finished
        // APK to the screens that check for the file.
        File part = new File(folder, name + ".part");
        try {
            final File apk = new File(folder, name);
            if (!apk.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            folder.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int numread;
                    while ((numread = is.read(buf)) > 0) {
                        os.write(buf, 0, numread);
                        count += numread;
                        if (length > 0) {
                            mProgress.setProgress((int) (count * 100L / length));
                        }
                    }
                } finally {
                    os.close();
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            if (!part.renameTo(apk)) {
                throw new IOException("Cannot rename " + part);
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    installApk(apk.getPath());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.requestLinkfail),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
