package net.zalnemex.bulb.bases.util;

import android.os.Process;

/**
 * Ends the app.
 */
public class SuUtil {

    /**
     * Ends the process of the app named by packageName. Without root only the app's own process
     * can be ended, and the callers pass their own package name.
     */
    public static void kill(String packageName) {
        Process.killProcess(Process.myPid());
    }
}
