/*
 * Opens the splash screen with a server running and follows the chain of screens that the app
 * starts without input, printing each screen's class and the latest toast. It visits at most ten
 * screens. At each one, it idles the main looper and polls for up to five seconds for a started
 * activity, which it then opens with `TestApp.open`. The chain ends when nothing starts in time,
 * and the `finally` block stops the server even if a screen throws.
 */
package net.zalnemex.iems;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the replacement server and the app from its launcher, follows
 * every screen the app opens by itself and prints it. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        TestApp.startServer();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int i = 0; i < 10 && screen != null; i++) {
                System.out.println("screen: " + screen.getClass().getName());
                Intent next = null;
                long end = System.currentTimeMillis() + 5000;
                // The sleep gives the background requests time to reply, and idling runs their
                // callbacks on the main thread.
                while (next == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("  message: " + ShadowToast.getTextOfLatestToast());
                }
                // A null `next` ends the loop before the limit of ten screens.
                screen = next == null ? null : TestApp.open(next);
            }
            System.out.println("no further screen opens by itself");
        } finally {
            TestApp.stopServer();
        }
    }
}
