/*
 * Robolectric tests of the log-in screen and of the splash's automatic log-in, each run against a
 * server started before and stopped after it. Static helpers here are also used by the other test
 * classes. They read the app's saved config, wait for background replies and toasts, and drive the
 * settings and about screens. Together these prepare a saved user with or without a kept password.
 * Tests check toasts, the next started screen, the saved config and the server's account records.
 */
package net.zalnemex.bulb;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.Switch;

import net.zalnemex.bulb.androidstandard.shared.login.ui.CurrentAdvDetailActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.about.AboutActivity;
import net.zalnemex.iems.main.ui.ZhangHuSheZhi;
import net.zalnemex.iems.main.ui.shouyeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.net.ConnectivityManager;

import static net.zalnemex.iems.TestApp.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and auto-login from the splash, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Looks up the app's saved system config from the Robolectric application on each call.
     */
    static ISystemConfig config() {
        return SystemConfigFactory.getInstance(RuntimeEnvironment.getApplication()).getSystemConfig();
    }

    /** Lets the app's background requests run for a second and a half. */
    static void settle() {
        // A fixed wall-clock wait rather than a condition, for checking afterwards that a request
        // never reached the server.
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void waitForToast(String text) {
        // Polls until the latest toast equals the text, for server replies that arrive after the
        // click has returned.
        TestApp.waitUntil(() -> text.equals(TestApp.lastToast()));
    }

    @Test
    public void aGoodAccountIsSavedAndGoesOnAsItsFlagsSay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form is refused locally with login_notnull, read at once without waiting.
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.login_notnull), TestApp.lastToast());

        // With the last flag true, the saved user message keeps the password along with accountId
        // 1002, and auto-login is turned on.
        TestApp.typeLogIn(login, "driver01", "Drive#2024", true);
        Intent next = TestApp.nextStarted();
        assertEquals(ServiceItemActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(config().getUserMessage().contains("\"accountId\":\"1002\""));
        assertTrue(config().getUserMessage().contains("\"userPass\":\"Drive#2024\""));
        assertTrue(config().isAutoLogin());

        gestureLockOn();
        // With the gesture lock on, a log-in opens the pattern editor instead of the terms screen,
        // and the service preferences hold isBreak true.
        assertEquals(GestureEditActivity.class.getName(), TestApp.logIn("fleetadmin", "Fleet@2024").getComponent().getClassName());
        assertTrue(login.getSharedPreferences("service", Context.MODE_PRIVATE).getBoolean("isBreak", false));
    }

    @Test
    public void wrongPasswordsCountDownThenLockAndUnknownAccountsAreNamed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.typeLogIn(login, "nobody", "Whatever1!", false);
        // An unknown account name is answered with login_ishave.
        waitForToast(login.getString(R.string.login_ishave));

        // Each wrong try's toast gives the tries left as 5 - i: 4 after the first, 1 after the
        // fourth.
        for (int i = 1; i <= 4; i++) {
            TestApp.typeLogIn(login, "fleetadmin", "wrong" + i, false);
            waitForToast(login.getString(R.string.login_ispipei) + (5 - i) + login.getString(R.string.login_errortimes));
        }
        // The fifth wrong password locks the account on the server, and the log-in screen stays
        // open.
        TestApp.typeLogIn(login, "fleetadmin", "wrong5", false);
        waitForToast(login.getString(R.string.login_islock));
        assertTrue(account("fleetadmin").get("locked").getAsBoolean());
        assertFalse(login.isFinishing());

        // After a refused log-in the eye icon still shows the password (its first tap hides it).
        login.findViewById(R.id.isSeePaw).performClick();
        // The second tap shows the password again, so the field ends with the visible-text
        // transformation.
        login.findViewById(R.id.isSeePaw).performClick();
        assertTrue(((EditText) login.findViewById(R.id.login_txt_password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void noNetworkIsAnnounced() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        // With no active network, the log-in is answered with nonetwork, and the screen stays
        // open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.typeLogIn(login, "fleetadmin", "Fleet@2024", false);
        waitForToast(login.getString(R.string.nonetwork));
        assertFalse(login.isFinishing());
    }

    /** Turns the gesture lock on in the account settings. */
    static void gestureLockOn() {
        // Checking the switch in code fires its change listener, just as a tap would.
        ZhangHuSheZhi settings = Robolectric.buildActivity(ZhangHuSheZhi.class).setup().get();
        ((Switch) settings.findViewById(R.id.mimaswitch)).setChecked(true);
    }

    /**
     * The about screen's switch between release and beta servers, reached from the home screen's
     * menu: it logs out on the server, turns auto-login off, keeps the saved user and starts the splash.
     */
    static void switchServers() throws Exception {
        shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        home.findViewById(R.id.left_menu_about).performClick();
        AboutActivity about = TestApp.open(TestApp.nextStarted());
        about.findViewById(R.id.isbetaversion).performClick();
        // Confirms the switch in the dialog the beta item opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_beta_btn).performClick();
        assertEquals(SplashActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    /**
     * A user saved by a log-in on the screen, with the password kept for auto-login; without it,
     * switched to beta and back. The server then forgets the log-in's time, to tell a later one.
     */
    static void saveUser(String name, String password, boolean autoLogin) throws Exception {
        TestApp.logIn(name, password, autoLogin);
        // With auto-login there are no switches. Without it, i starts at 2, so the app switches to
        // beta and back, ending on the first server with auto-login off and the user kept.
        for (int i = autoLogin ? 0 : 2; i > 0; i--) {
            switchServers();
        }
        // Removing lastLogin lets a test tell whether a later log-in reached the server.
        account(name).remove("lastLogin");
    }

    @Test
    public void theSplashLogsASavedUserIn() throws Exception {
        saveUser("driver01", "Drive#2024", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The splash's log-in reached the server, so lastLogin is back.
        assertTrue(account("driver01").has("lastLogin"));
    }

    @Test
    public void withoutAutoLoginTheSplashOpensLogInAndSendsNoLogIn() throws Exception {
        saveUser("driver01", "Drive#2024", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // Gives any late request time to arrive before checking that none did.
        settle();
        assertFalse(account("driver01").has("lastLogin"));
    }

    @Test
    public void aFailedPassStateCheckLeadsToLogIn() throws Exception {
        // An account the server no longer knows.
        saveUser("nophone03", "Temp.2024x", true);
        // The server forgets the account, so the splash's check fails with requestLinkfail and
        // log-in opens.
        TestApp.dropAccount("nophone03");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(splash.getString(R.string.requestLinkfail), TestApp.lastToast());
        assertNull(account("nophone03"));

        // Leaving the splash's advert takes the same check.
        org.robolectric.shadows.ShadowToast.reset();
        CurrentAdvDetailActivity advert = Robolectric.buildActivity(CurrentAdvDetailActivity.class).setup().get();
        advert.findViewById(R.id.ad_back).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(advert.getString(R.string.requestLinkfail), TestApp.lastToast());
    }

    @Test
    public void aLogInWithoutRememberingThePasswordAutoLogsInFromTheBoundPhoneOnly() {
        android.content.ContentResolver device = RuntimeEnvironment.getApplication().getContentResolver();
        // Sets the device id before the log-in that saves the user without a password.
        android.provider.Settings.Secure.putString(device, android.provider.Settings.Secure.ANDROID_ID, "phone-a");
        TestApp.logIn("driver01", "Drive#2024", false);
        assertFalse(config().getUserMessage().contains("userPass"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // From the same device id, the splash logs in without a saved password, and passError
        // stays 0.
        assertEquals(0, account("driver01").get("passError").getAsInt());

        // From another device id, the same auto-login counts as one wrong password on the server.
        android.provider.Settings.Secure.putString(device, android.provider.Settings.Secure.ANDROID_ID, "phone-b");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitUntil(() -> account("driver01").get("passError").getAsInt() == 1);
    }
}
