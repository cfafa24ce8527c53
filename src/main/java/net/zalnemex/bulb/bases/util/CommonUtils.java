/*
 * Static helpers that read device and app state, mostly through a Context: the language, screen
 * density, network, a device identifier, the app version, the external storage root and whether
 * the app is in the foreground. No results are kept between calls, so every call asks the system
 * afresh.
 */
package net.zalnemex.bulb.bases.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * "1" when the device language is English, else "0".
     */
    public static String isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "en".equals(locale.getLanguage()) ? "1" : "0";
    }

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 15 dp at density
        // 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id, or the Android id where the phone's is not readable.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the phone id can throw, for instance without the phone-state permission. The
            // failure is only logged, and the Android id is used instead.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers get an empty string rather than null when neither id is available.
        return imei == null ? "" : imei;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Whether the task on top of the screen belongs to this app.
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, the running-task list no longer reports other apps. This branch
        // therefore looks for this process among the running processes and checks its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        // Only IMPORTANCE_FOREGROUND counts as on top. A process with any other
                        // importance gives false, and so does a process that is not listed.
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Before Lollipop, the package of the top activity in the single task asked for is
        // compared with this app's package.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
