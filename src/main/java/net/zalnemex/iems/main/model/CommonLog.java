package net.zalnemex.iems.main.model;

import android.util.Log;

/**
 * Log lines tagged with the class that created the log.
 */
public class CommonLog {

    private String tag;

    CommonLog(String tag) {
        this.tag = tag;
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
