/*
 * Robolectric tests for the service terms screen, setting and checking a gesture pattern, the
 * pattern prompt after time in the background, and the log-out paths, each run against a server
 * started and stopped per test. draw sends touch events straight to the gesture grid. setPattern
 * builds on the shared LoginTest helpers, so later tests start logged in as driver01 with the
 * pattern 0-1-2-5-8 saved. Checks read the started intents, the saved config and the server's
 * account records.
 */
package net.zalnemex.bulb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.fund.GestureVerifyActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.main.ui.shouyeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static net.zalnemex.bulb.LoginTest.config;
import static net.zalnemex.bulb.LoginTest.gestureLockOn;
import static net.zalnemex.bulb.LoginTest.switchServers;
import static net.zalnemex.iems.TestApp.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service terms, gesture lock and log out. */
@RunWith(RobolectricTestRunner.class)
public class GestureTermsLogoutTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Draws the pattern (point indexes 0-8, row by row) on the screen's gesture grid. */
    private static void draw(android.app.Activity screen, int... points) {
        // Relies on the grid being the first child of gesture_container's first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        View grid = content.getChildAt(0);
        // A cell is a third of the shorter side, and the square grid is centred. For a 900 by 1200
        // grid, cell is 300, left is 0 and top is 150.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - cell * 3) / 2;
        float top = (grid.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point p lies in column p % 3 and row p / 3 and is hit at its cell centre. With
            // 300-pixel cells, point 5 is column 2, row 1, so x = left + 750 and y = top + 450.
            float x = left + cell * (points[i] % 3) + cell / 2;
            float y = top + cell * (points[i] / 3) + cell / 2;
            // The first point presses down and the rest move, all sharing one timestamp.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    x, y, 0));
            // The finger lifts at the last point, which ends the pattern.
            if (i == points.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Logs driver01 in, turns the gesture lock on and draws 0-1-2-5-8 twice on the screen the next log-in opens. */
    private static void setPattern() throws Exception {
        // The lock is turned on between two log-ins; the second log-in opens the pattern editor,
        // as the pattern test asserts.
        TestApp.logIn("driver01", "Drive#2024");
        gestureLockOn();
        GestureEditActivity edit = TestApp.open(TestApp.logIn("driver01", "Drive#2024"));
        draw(edit, 0, 1, 2, 5, 8);
        // The second identical draw confirms the pattern.
        draw(edit, 0, 1, 2, 5, 8);
        TestApp.nextStarted();
    }

    @Test
    public void termsAreShownAndAgreeingIsSentWhileRefusingReturnsToLogIn() throws Exception {
        Intent next = TestApp.logIn("driver01", "Drive#2024");
        assertEquals(ServiceItemActivity.class.getName(), next.getComponent().getClassName());
        ServiceItemActivity terms = TestApp.open(next);
        WebView page = (WebView) terms.findViewById(R.id.webView);
        // The terms page is loaded from tubiaohost joined with serveClause_htm, and a
        // WebViewClient must be set on the view.
        assertEquals(terms.getString(R.string.tubiaohost) + terms.getString(R.string.serveClause_htm),
                shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getWebViewClient());

        terms.findViewById(R.id.serviceitem_btn_agree).performClick();
        // Agreeing sets conditionsstate to 1 on the server; the wait covers that request before
        // home is checked.
        TestApp.waitUntil(() -> account("driver01").get("conditionsstate").getAsInt() == 1);
        assertEquals(shouyeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        setPattern();
        // A fresh terms screen, now with a pattern saved. Refusing returns to log-in and clears
        // the saved pattern.
        terms = Robolectric.buildActivity(ServiceItemActivity.class).setup().get();
        terms.findViewById(R.id.serviceitem_btn_refuse).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals("", config().getGesturePwd());
    }

    @Test
    public void aPatternIsSetThenUnlocksAndFiveWrongTriesLogOut() throws Exception {
        TestApp.logIn("driver01", "Drive#2024");
        gestureLockOn();
        Intent next = TestApp.logIn("driver01", "Drive#2024");
        assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
        GestureEditActivity edit = TestApp.open(next);
        // A three-point pattern gets the zuishaolianjiesige tip and is not counted, so the two
        // draws that follow still set the pattern.
        draw(edit, 0, 1, 2);
        assertEquals(edit.getString(R.string.zuishaolianjiesige), ((android.widget.TextView)
                edit.findViewById(R.id.text_tip)).getText().toString());
        draw(edit, 0, 1, 2, 5, 8);
        draw(edit, 0, 1, 2, 5, 8);
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The pattern is saved as its point indexes in drawing order: 0, 1, 2, 5, 8 becomes 01258.
        assertEquals("01258", config().getGesturePwd());

        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class,
                new Intent().putExtra("isotherpage", false)).setup().get();
        // With isotherpage false, the right pattern goes on to the terms screen.
        draw(verify, 0, 1, 2, 5, 8);
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        verify = Robolectric.buildActivity(GestureVerifyActivity.class,
                new Intent().putExtra("isotherpage", false)).setup().get();
        for (int i = 1; i <= 5; i++) {
            // Draws a wrong pattern, 6-7-8-5. Idling the main looper for 1.4 seconds lets work
            // posted up to then run before the next try.
            draw(verify, 6, 7, 8, 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        }
        // The fifth wrong pattern logs out: log-in opens, the pattern is cleared and auto-login is
        // off.
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals("", config().getGesturePwd());
        assertFalse(config().isAutoLogin());
    }

    @Test
    public void aScreenAsksForThePatternAfterTimeInTheBackground() throws Exception {
        setPattern();
        ActivityController<ServiceItemActivity> screen = Robolectric.buildActivity(ServiceItemActivity.class).setup();
        // In the background as a phone on Android 5 or later shows it: the app's own task is
        // still listed, and its process is no longer in the foreground.
        ActivityManager manager = (ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.get().getComponentName();
        shadowOf(manager).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                screen.get().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        screen.pause().stop();
        // BaseActivity's private second counter is read and set by reflection.
        Field second = net.zalnemex.bulb.bases.ui.BaseActivity.class.getDeclaredField("second");
        second.setAccessible(true);
        // Waiting for the first tick shows the background timer is running.
        TestApp.waitUntil(() -> {
            try {
                return second.getInt(screen.get()) >= 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The timer counts a second a tick; stand in for the rest of the stop_time seconds.
        second.setInt(screen.get(), Integer.parseInt(screen.get().getString(R.string.stop_time)) + 1);
        // Coming back after more than stop_time counted seconds starts the pattern check. Its
        // intent carries isotherpage true, unlike the verify screens the previous test opened
        // itself.
        screen.restart().start().resume();
        Intent next = TestApp.nextStarted();
        assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isotherpage", false));
    }

    @Test
    public void theOtherAccountLinkLogsOutOnTheServerAndClearsTheDevice() throws Exception {
        setPattern();
        // setPattern's log-in leaves driver01 online on the server.
        assertTrue(account("driver01").get("online").getAsBoolean());
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class,
                new Intent().putExtra("isotherpage", true)).setup().get();
        // The other-account link marks the account offline on the server and empties the saved
        // user message.
        verify.findViewById(R.id.text_other_account).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertFalse(account("driver01").get("online").getAsBoolean());
        assertEquals("", config().getUserMessage());
    }

    @Test
    public void theSplashLogsOutAndOpensLogInWhenTheBetaEnds() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        switchServers();
        // switchServers already logged fleetadmin out on the server. Setting online back to true
        // lets the wait below see the splash's own log-out.
        account("fleetadmin").addProperty("online", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitUntil(() -> !account("fleetadmin").get("online").getAsBoolean());
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }
}
