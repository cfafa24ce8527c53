/*
 * Holds one FragmentControlCenter for the whole process, created on the first getInstance call;
 * the method is synchronized, so simultaneous first calls still create only one.
 */
package net.zalnemex.iems.main.model;

import android.content.Context;

/**
 * The one control center of the app's fragments.
 */
public class FragmentControlCenter {

    private static FragmentControlCenter instance;

    private FragmentControlCenter() {
    }

    public static synchronized FragmentControlCenter getInstance(Context context) {
        if (instance == null) {
            instance = new FragmentControlCenter();
        }
        return instance;
    }
}
