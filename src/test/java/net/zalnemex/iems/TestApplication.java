package net.zalnemex.iems;

import net.zalnemex.iems.utils.MyApplication;

/**
 * The app's Application under the tests (robolectric.properties). The crash handler that the app
 * joins at its start hands each crash on to the handler it finds, and ends the process when there
 * is none; here it finds one that prints the crash, so a failing background thread fails its test
 * instead of ending the whole run.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.onCreate();
    }
}
