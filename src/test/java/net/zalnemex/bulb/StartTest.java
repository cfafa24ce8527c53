/*
 * Drives the app's launch through Robolectric against a local server that TestApp starts before
 * each test and stops after it, so each test begins with the server running unless it stops it
 * itself. Each test builds SplashActivity, reads the start request it issued and, where needed,
 * opens that intent to go on, checking where a first run, a stopped system and an unreachable
 * server lead.
 */
package net.zalnemex.bulb;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.cyleto.activity.WelcomeActivity;

import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start and first run, from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Runs the splash through its whole lifecycle and returns the start request it issued, so a
     * second call in the same test shows where a later start goes.
     */
    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestApp.nextStarted();
    }

    @Test
    public void firstRunShowsTheWelcomePagesThenLogIn() throws Exception {
        Intent next = launch();
        // The first start is expected to have started push before it leaves the splash.
        assertTrue(PushManager.isStarted());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = TestApp.open(next);
        ViewPager pager = (ViewPager) welcome.findViewById(com.cyleto.R.id.welcomePager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, the one that holds the start button.
        pager.setCurrentItem(3);
        welcome.findViewById(com.cyleto.R.id.btn_lastPager_start).performClick();

        LoginActivity login = TestApp.open(TestApp.nextStarted());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_txt_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_txt_password).getVisibility());

        // Once the welcome pages have been passed, a new launch skips them and goes straight to
        // log-in.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoppedSystemIsAnnouncedAndTheAppCloses() {
        // A system state of 0 in the server's data makes the splash show the systemneedupdate
        // toast and finish.
        TestApp.server.data().getAsJsonObject("system").addProperty("state", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitUntil(splash::isFinishing);
        assertEquals(splash.getString(R.string.systemneedupdate), TestApp.lastToast());
    }

    @Test
    public void anUnreachableServerLeadsToLogIn() {
        // The server started in setUp is stopped before the launch; tearDown calls stopServer
        // again.
        TestApp.stopServer();
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of a toast is checked, not its wording.
        assertNotNull(TestApp.lastToast());
    }
}
