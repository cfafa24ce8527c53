package net.zalnemex.bulb.androidstandard.download;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads the state of a download from the system DownloadManager.
 */
public class DownloadManagerPro {

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return one of the DownloadManager.STATUS_ values, or -1 when the manager does not know the id
     */
    public int getStatusById(long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }
}
