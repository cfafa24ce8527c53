/*
 * A process-wide singleton that holds the activities the app registers. addActivity first drops
 * entries that are finishing or destroyed, then appends the new activity.
 */
package net.zalnemex.bulb.bases.util;

import android.app.Activity;
import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities so that the app can close them all.
 */
public class SysApplication {
    private static SysApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // isDestroyed exists only from API 17, so older devices prune on isFinishing alone.
            if (a.isFinishing() || (Build.VERSION.SDK_INT >= 17 && a.isDestroyed())) {
                it.remove();
            }
        }
        // No duplicate check is made, so adding the same live activity twice stores it twice.
        activityList.add(activity);
    }
}
