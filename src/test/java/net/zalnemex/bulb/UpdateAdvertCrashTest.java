/*
 * Covers the splash's version check, the advert it caches and shows, and the crash handler's file
 * and upload, all against the server TestApp starts for each test. Tests change the server's JSON
 * data (appVersion, advert, errorLogs) before building SplashActivity, then follow the dialogs,
 * activities and services that follow from it. The crash tests reach into the AppArmor singleton
 * by reflection through set, swapping its context and its defaultHandler. The old value is put
 * back in a finally block each time, because the singleton outlives each test.
 */
package net.zalnemex.bulb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.demo.uploaderrorinfofile.Utils.FilePathUtils;
import com.demo.uploaderrorinfofile.armor.AppArmor;
import com.google.gson.JsonObject;

import net.zalnemex.bulb.androidstandard.download.DownloadManagerService;
import net.zalnemex.bulb.androidstandard.shared.login.ui.CurrentAdvDetailActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.DiaActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static net.zalnemex.bulb.LoginTest.config;
import static net.zalnemex.bulb.LoginTest.saveUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check, download and install; splash advert; crash file and upload. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAdvertCrashTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Tests add properties to this object before building the splash and expect the splash to
     * answer to them.
     */
    private static JsonObject version() {
        return TestApp.server.data().getAsJsonObject("appVersion");
    }

    /**
     * Waits until any alert dialog exists and checks that its message is the server's content
     * text, which ties it to the version check; callers reset ShadowAlertDialog first when an
     * earlier dialog would otherwise end the wait at once.
     */
    private static AlertDialog updateDialog() {
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(version().get("content").getAsString(), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** A first start: the splash opens the welcome pages, once. */
    private static void firstStart() {
        // Only the first start request is taken and the welcome pages are never opened; later
        // splash starts in the same test then go to log-in.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.nextStarted();
    }

    /** The install request for an APK fetched from the server into the folder the splash looks in. */
    private static void assertInstalls(Intent install) {
        // ACTION_VIEW with the package-archive MIME type is the standard Android request to
        // install an APK.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file must sit directly in CLinkDownload on external storage and be non-empty, which
        // shows the download wrote it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CLinkDownload"), apk.getParentFile());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void anOptionalUpdateIsPutOffOrDownloadedAndInstalled() throws Exception {
        firstStart();
        // With only latest raised, refusing goes on to log-in, so the update is optional; the
        // forced test also raises minVersion.
        version().addProperty("latest", "2.4.0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // Putting the update off stores today's date as eight digits, year then month then day, so
        // the splash does not ask again that day.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), config().getVerCheckTime());

        config().setVerCheckTime(""); // stands in for the next day, when the splash asks again
        // Without the reset, updateDialog would return the first, already dismissed dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(DiaActivity.class.getName(), next.getComponent().getClassName());
        // The url extra carries the server's download path for the APK.
        assertTrue(next.getStringExtra("url").endsWith("/download/fleet-2.3.0.apk"));
        DiaActivity download = TestApp.open(next);
        // DiaActivity downloads the file, asks for the install itself and then finishes.
        assertInstalls(TestApp.nextStarted());
        TestApp.waitUntil(download::isFinishing);

        // The next start finds the downloaded APK and installs it without asking.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next2 = TestApp.nextStarted();
        // An install request has no component, so getComponent can be null and is checked before
        // comparing class names.
        if (LoginActivity.class.getName().equals(next2.getComponent() == null ? null : next2.getComponent().getClassName())) {
            next2 = TestApp.nextStarted(); // the previous splash going on after the download's result
        }
        assertInstalls(next2);
    }

    @Test
    public void onWifiTheUpdateIsDownloadedInTheBackground() {
        firstStart();
        version().addProperty("latest", "2.4.0");
        // Makes the active network a connected Wi-Fi network, the condition under which the splash
        // starts DownloadManagerService and moves on to log-in.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // Started services are read from the application's shadow, not from the activity.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").endsWith("/download/fleet-2.3.0.apk"));
    }

    @Test
    public void aForcedUpdateIsFetchedAndInstalledOrRefusingExits() throws Exception {
        version().addProperty("latest", "2.4.0");
        // With minVersion equal to latest the positive button leads straight to the install, with
        // no log-in started in between.
        version().addProperty("minVersion", "2.4.0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstalls(TestApp.nextStarted());

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = updateDialog();
        // System.exit would end the JVM running the tests, so this SecurityManager records the
        // exit code and throws instead; checkPermission is overridden so everything else is
        // allowed, and the old manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper also runs an exit that is posted after the click rather than
            // called directly.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // the app asked to exit
        } finally {
            System.setSecurityManager(before);
        }
        // status stays -1 unless checkExit ran, so 0 shows the app asked to exit with code 0.
        assertEquals(0, status[0]);
    }

    @Test
    public void theAdvertIsCachedShownSkippedAndOpened() throws Exception {
        saveUser("driver01", "Drive#2024", false);
        ShadowAlertDialog.reset(); // the about screen's closed dialog
        SharedPreferences ad = RuntimeEnvironment.getApplication().getSharedPreferences("CurrentAdvDetail",
                Context.MODE_PRIVATE);
        // The update question holds the splash while the advert and its image are fetched.
        version().addProperty("latest", "2.4.0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog later = updateDialog();
        // Once the advert and its image are fetched, hasloadover and advversion are set in the
        // CurrentAdvDetail preferences; version 3 comes from the server's data.
        TestApp.waitUntil(() -> ad.getBoolean("hasloadover", false));
        assertEquals("3", ad.getString("advversion", ""));
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View bar = splash.findViewById(R.id.myprogressbar);
        TestApp.waitUntil(() -> splash.findViewById(R.id.tv_login_copr).getVisibility() == View.GONE
                && bar.getVisibility() == View.VISIBLE);
        // The progress bar also serves as the skip control.
        bar.performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The countdown stops with the skip: no second start when its time would have run out.
        LoginTest.settle();
        LoginTest.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitUntil(() -> again.findViewById(R.id.tv_login_copr).getVisibility() == View.GONE
                && again.findViewById(R.id.myprogressbar).getVisibility() == View.VISIBLE);
        // A tap on the image opens the detail page and reports the click, which the server counts
        // in clickTimes.
        again.findViewById(R.id.ad_img).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(CurrentAdvDetailActivity.class.getName(), next.getComponent().getClassName());
        TestApp.waitUntil(() -> TestApp.server.data().getAsJsonObject("advert").get("clickTimes").getAsInt() == 1);
        CurrentAdvDetailActivity page = TestApp.open(next);
        // The page shows the link and title cached in the preferences, so the test compares
        // against those.
        assertEquals(ad.getString("advlink", "-"), shadowOf((WebView) page.findViewById(R.id.wb_ad)).getLastLoadedUrl());
        assertEquals(ad.getString("advlintitle", "-"), ((TextView) page.findViewById(R.id.ad_titile)).getText().toString());
    }

    /** A crash on this thread, with the handler pointed at this test's app and at a handler that records what it is handed on. */
    private static void crash(String message) throws Exception {
        // The default handler must be the AppArmor singleton, because set edits that instance.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(AppArmor.getInstance(), handler);
        Throwable[] seen = new Throwable[1];
        // AppArmor hands the exception on to its defaultHandler field; a recorder there keeps the
        // crash from reaching the real handler and lets the test check that the same object was
        // passed on.
        Object previous = set("defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> seen[0] = e);
        try {
            IllegalStateException crash = new IllegalStateException(message);
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            set("defaultHandler", previous);
        }
    }

    /**
     * listFiles returns null when the folder does not exist; that counts here as no crash files.
     */
    private static File[] crashFiles() {
        File[] files = new File(FilePathUtils.getFilePath(RuntimeEnvironment.getApplication())).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void aCrashIsWrittenToAFileUploadedWithTheAccountAndTheFileDeleted() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        // The handler is registered once per process: point it at this test's app.
        Object context = set("context", RuntimeEnvironment.getApplication());
        try {
            crash("boom");
        } finally {
            set("context", context);
        }
        // The first errorLogs record holds the path of the uploaded file, whose text carries the
        // exception line with its message.
        JsonObject stored = TestApp.server.data().getAsJsonArray("errorLogs").get(0).getAsJsonObject();
        String upload = new String(java.nio.file.Files.readAllBytes(new File(stored.get("file").getAsString()).toPath()));
        assertTrue(upload.contains("java.lang.IllegalStateException: boom"));
        // appname and account are sent with the upload, the account being the one logged in above.
        assertEquals("IEMS", stored.get("appname").getAsString());
        assertEquals("fleetadmin", stored.get("account").getAsString());
        // The local crash file is deleted once the upload succeeds.
        assertEquals(0, crashFiles().length);
    }

    @Test
    public void aCrashFileLeftWhileTheServerWasUnreachableIsSentAtTheNextStart() throws Exception {
        Object context = set("context", RuntimeEnvironment.getApplication());
        try {
            // With the server down the upload fails and the crash file stays in the folder.
            TestApp.stopServer();
            crash("offline");
            assertEquals(1, crashFiles().length);
            TestApp.startServer();
            // Calling onCreate again repeats the application start, which sends the crash file
            // left behind.
            RuntimeEnvironment.getApplication().onCreate();
            TestApp.waitUntil(() -> crashFiles().length == 0);
        } finally {
            set("context", context);
        }
        JsonObject stored = TestApp.server.data().getAsJsonArray("errorLogs").get(0).getAsJsonObject();
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(stored.get("file").getAsString()).toPath()))
                .contains("java.lang.IllegalStateException: offline"));
    }

    /**
     * Reads a private AppArmor field on the singleton by reflection, replaces it and returns the
     * old value so callers can restore it.
     */
    private static Object set(String field, Object value) throws Exception {
        Field f = AppArmor.class.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(AppArmor.getInstance());
        f.set(AppArmor.getInstance(), value);
        return old;
    }
}
