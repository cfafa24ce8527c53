package net.zalnemex.bulb;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import android.content.Context;
import android.net.ConnectivityManager;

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

    static ISystemConfig config() {
        return SystemConfigFactory.getInstance(RuntimeEnvironment.getApplication()).getSystemConfig();
    }

    static JsonObject account(String name) {
        for (com.google.gson.JsonElement e : TestApp.server.data().getAsJsonArray("accounts")) {
            if (name.equals(e.getAsJsonObject().get("accountName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types the account on the log-in screen and taps the button. */
    static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_txt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** Lets the app's background requests run for a second and a half. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void waitForToast(String text) {
        TestApp.waitUntil(() -> text.equals(TestApp.lastToast()));
    }

    @Test
    public void aGoodAccountIsSavedAndGoesOnAsItsFlagsSay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.login_notnull), TestApp.lastToast());

        logIn(login, "driver01", "Drive#2024");
        Intent next = TestApp.nextStarted();
        assertEquals(ServiceItemActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(config().getUserMessage().contains("\"accountId\":\"1002\""));
        assertTrue(config().getUserMessage().contains("\"userPass\":\"Drive#2024\""));
        assertTrue(config().isAutoLogin());

        config().setGestureLockState(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "fleetadmin", "Fleet@2024");
        assertEquals(GestureEditActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(login.getSharedPreferences("service", Context.MODE_PRIVATE).getBoolean("isBreak", false));
    }

    @Test
    public void wrongPasswordsCountDownThenLockAndUnknownAccountsAreNamed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "nobody", "Whatever1!");
        waitForToast(login.getString(R.string.login_ishave));

        for (int i = 1; i <= 4; i++) {
            logIn(login, "fleetadmin", "wrong" + i);
            waitForToast(login.getString(R.string.login_ispipei) + (5 - i) + login.getString(R.string.login_errortimes));
        }
        logIn(login, "fleetadmin", "wrong5");
        waitForToast(login.getString(R.string.login_islock));
        assertTrue(account("fleetadmin").get("locked").getAsBoolean());
        assertFalse(login.isFinishing());
    }

    @Test
    public void noNetworkIsAnnounced() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "fleetadmin", "Fleet@2024");
        waitForToast(login.getString(R.string.nonetwork));
        assertFalse(login.isFinishing());
    }

    /** A saved user with auto-login on: pass state, log-in, then the terms screen for driver01. */
    static void saveUser(String id, String name, String password, boolean autoLogin) {
        config().setUserMessage("{\"accountId\":\"" + id + "\",\"accountName\":\"" + name + "\",\"userPass\":\""
                + password + "\"}");
        config().setAutoLogin(autoLogin);
        config().setisFirstLoad(false);
        config().setBetaVersion(0);
    }

    @Test
    public void theSplashLogsASavedUserIn() {
        saveUser("1002", "driver01", "Drive#2024", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(account("driver01").has("lastLogin"));
    }

    @Test
    public void withoutAutoLoginTheSplashOpensLogInAndSendsNoLogIn() {
        saveUser("1002", "driver01", "Drive#2024", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        settle();
        assertFalse(account("driver01").has("lastLogin"));
    }

    @Test
    public void aFailedPassStateCheckLeadsToLogIn() {
        saveUser("9999", "ghost", "Ghost#2024", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(splash.getString(R.string.requestLinkfail), TestApp.lastToast());
        assertNull(account("ghost"));
    }

    @Test
    public void aLogInWithoutRememberingThePasswordAutoLogsInFromTheBoundPhoneOnly() {
        android.content.ContentResolver device = RuntimeEnvironment.getApplication().getContentResolver();
        android.provider.Settings.Secure.putString(device, android.provider.Settings.Secure.ANDROID_ID, "phone-a");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.login_check_rememberpassword)).setChecked(false);
        logIn(login, "driver01", "Drive#2024");
        TestApp.nextStarted();
        assertFalse(config().getUserMessage().contains("userPass"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(0, account("driver01").get("passError").getAsInt());

        android.provider.Settings.Secure.putString(device, android.provider.Settings.Secure.ANDROID_ID, "phone-b");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitUntil(() -> account("driver01").get("passError").getAsInt() == 1);
    }
}
