/*
 * Stand-in for the push service's manager: starting and stopping only set a flag that can be
 * read; nothing registers with a push server and no message arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static boolean sStarted;

    public static void startWork(Context context, int loginType, String apiKey) {
        sStarted = true;
    }

    public static void stopWork(Context context) {
        sStarted = false;
    }

    /**
     * True between startWork and stopWork.
     */
    public static boolean isStarted() {
        return sStarted;
    }
}
