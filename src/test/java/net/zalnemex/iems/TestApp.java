package net.zalnemex.iems;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import fleetserver.FleetServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the replacement server: starts the server, waits for the app's
 * background requests to come back, and follows the screens the app starts.
 */
public final class TestApp {
    public static FleetServer server;

    public static FleetServer startServer() throws Exception {
        server = FleetServer.start(FleetServer.DEFAULT_PORT);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the account on the log-in screen, ticks "remember password" or not, and taps log-in. */
    public static void typeLogIn(Activity login, String account, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.login_txt_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_txt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_check_rememberpassword)).setChecked(remember);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** Logs the account in on the log-in screen, as the app's user does; returns the screen the log-in starts. */
    public static Intent logIn(String account, String password, boolean remember) {
        typeLogIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password, remember);
        return nextStarted();
    }

    /** Logs in without keeping the password. */
    public static Intent logIn(String account, String password) {
        return logIn(account, password, false);
    }

    /** The server's account with that log-in name, or null. */
    public static JsonObject account(String name) {
        for (JsonElement e : server.data().getAsJsonArray("accounts")) {
            if (name.equals(e.getAsJsonObject().get("accountName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Deletes the account from the server's data, as for an account the server does not know. */
    public static void dropAccount(String name) {
        server.data().getAsJsonArray("accounts").remove(account(name));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
