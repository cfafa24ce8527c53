/*
 * Holds app-wide static state and startup work: onCreate installs the server certificate for
 * OkHttpUtils, publishes the instance and application context through static getters, starts the
 * crash-file handler, and registers a receiver that sets flg when the home key closes system
 * dialogs.
 */
package net.zalnemex.iems.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

public class MyApplication extends Application {
    private static MyApplication mApplication;
    private static Context CONTEXT = null;
    public static boolean flg = false;
    // 广播的在传递报警数据时的action命名
    public static String alarmAction = "com.iems.alaramaction.receiver";
    //用来在viewpage滑动时刷新
    public static final int REFRESH_FRAGMENT = 2;
    public static int oldCurrentFragment = 0;
    public static int currentFragment = 0;
    public static boolean isFragment = false;
    public static boolean isRefresh = true;

    /**
     * Returns null until onCreate has run, as does getInstance.
     */
    public static Context getContext() {
        return CONTEXT;
    }

    public static synchronized MyApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If service.cer cannot be opened, the error is only printed and startup continues without
        // that certificate.
        try {
            OkHttpUtils.getInstance().setCertificates(getAssets().open("service.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set after the certificate step, so a caught failure there does not leave these statics
        // null.
        mApplication = this;
        CONTEXT = getApplicationContext();
        com.demo.uploaderrorinfofile.armor.AppArmor.getInstance().register(this);
        // Crash files that an earlier run could not send.
        com.demo.uploaderrorinfofile.armor.AppArmor.getInstance().uploadFile();
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";// home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals tolerates a missing reason extra; only a home-key press sets
                // flg, and nothing in this class clears it again.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    flg = true;

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };
}
