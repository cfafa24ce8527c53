/*
 * Robolectric tests for jobs reached from the left menu: password change, scan-to-log-in and
 * quality-query scans, high-fuel rule pages, the alarm list tabs with their visit journal, and
 * feedback. Each test runs against a local test server that setUp starts with the fleet
 * administrator logged in and that tearDown stops. Tests drive screens by typing into fields and
 * clicking, or by calling the script bridges a web view holds. They then check toasts, started
 * intents, loaded page addresses and the server's JSON data, which admin reads for the first
 * account.
 */
package net.zalnemex.iems.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.about.FeedbackActivity;
import net.zalnemex.iems.about.FeedbackWebActivity;
import net.zalnemex.iems.good_query.ui.GoodQueryActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.good_query.ui.GoodQueryAfterActivity;
import net.zalnemex.iems.loginSaoma.ui.ActAfterSaoMa;
import net.zalnemex.iems.main.ui.XiuGaiMiMa;
import net.zalnemex.iems.operate.OperateSecurityActivity;
import net.zalnemex.iems.web.modul.WebUtilPath;
import net.zalnemex.iems.web.ui.ActWeb;
import net.zalnemex.iems.web.ui.WebJavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password change, feedback, high-fuel pages, alarm lists, journal and scan screens. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuJobsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        app = RuntimeEnvironment.getApplication();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static JsonObject admin() {
        // The first account in the server data is the administrator that setUp logs in, and the
        // password checks below rely on that.
        return TestApp.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills the old, new and confirm fields in that order and then submits; the screen keeps its
     * state between calls, so one screen serves every case.
     */
    private static void changePassword(XiuGaiMiMa screen, String old, String fresh, String confirm) {
        type(screen, R.id.jiumima, old);
        type(screen, R.id.xinmima, fresh);
        type(screen, R.id.querenmima, confirm);
        screen.findViewById(R.id.tijiao_tv).performClick();
    }

    @Test
    public void changingThePasswordChecksTheRulesThenLogsOut() throws Exception {
        XiuGaiMiMa screen = Robolectric.buildActivity(XiuGaiMiMa.class).setup().get();
        changePassword(screen, "Fleet@2024", "", "");
        // The first four cases fail in the screen's own checks, so their toasts are asserted at
        // once without waiting for the server.
        assertEquals(app.getString(R.string.mimabunengweikong), TestApp.lastToast());
        changePassword(screen, "Fleet@2024", "Ab@1", "Ab@1");
        // A four-character password fails the length check.
        assertEquals(app.getString(R.string.xinmimachangdu), TestApp.lastToast());
        changePassword(screen, "Fleet@2024", "abc12345", "abc12345");
        // A password of only lowercase letters and digits fails the character check.
        assertEquals(app.getString(R.string.xinmimabixubaokuo), TestApp.lastToast());
        changePassword(screen, "Fleet@2024", "New@2025x", "New@2025y");
        assertEquals(app.getString(R.string.xinmimabuyizhi), TestApp.lastToast());

        // A wrong old password needs the server's answer, so this toast is waited for, and the
        // stored password must stay unchanged.
        changePassword(screen, "Wrong@2024", "New@2025x", "New@2025x");
        TestApp.waitUntil(() -> app.getString(R.string.jiumimabuyizhi).equals(TestApp.lastToast()));
        assertEquals("Fleet@2024", admin().get("password").getAsString());

        // online is set to true so the forced log-out after a successful change can be seen
        // resetting it.
        admin().addProperty("online", true);
        changePassword(screen, "Fleet@2024", "New@2025x", "New@2025x");
        Intent next = TestApp.nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.weilexitonganquan), TestApp.lastToast());
        assertEquals("New@2025x", admin().get("password").getAsString());
        assertEquals(false, admin().get("online").getAsBoolean());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutANetworkThePasswordStaysAndTheScreenSaysSo() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the submit ends in the nonetwork toast, and the server password
        // stays the same.
        shadowOf(cm).setActiveNetworkInfo(null);
        XiuGaiMiMa screen = Robolectric.buildActivity(XiuGaiMiMa.class).setup().get();
        changePassword(screen, "Fleet@2024", "New@2025x", "New@2025x");
        TestApp.waitUntil(() -> app.getString(R.string.nonetwork).equals(TestApp.lastToast()));
        assertEquals("Fleet@2024", admin().get("password").getAsString());
    }

    @Test
    public void scanToLogInPostsTheAccountToTheScannedAddress() throws Exception {
        // The title extra makes the scanner act as the scan-to-log-in screen, as its title view
        // shows.
        Intent scan = new Intent(app, GoodQueryActivity.class).putExtra("title", app.getString(R.string.saomadenglu));
        GoodQueryActivity scanner = Robolectric.buildActivity(GoodQueryActivity.class, scan).setup().get();
        assertEquals(app.getString(R.string.saomadenglu),
                ((TextView) scanner.findViewById(R.id.good_query_title_tv)).getText().toString());
        // The code is entered by hand in the field and sent with the OK button.
        type(scanner, R.id.good_query_et, "http://127.0.0.1:18080/web/scanLogin?uuid=w42&from=pc");
        scanner.findViewById(R.id.good_query_ok).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(ActAfterSaoMa.class.getName(), next.getComponent().getClassName());

        ActAfterSaoMa confirm = TestApp.open(next);
        confirm.findViewById(R.id.tv_login).performClick();
        TestApp.waitUntil(confirm::isFinishing);
        // The server records the scan under the code's uuid, with the id of the account that
        // confirmed it.
        assertEquals("1001", TestApp.server.data().getAsJsonObject("scanLogins").get("w42").getAsString());

        // A code for another host is refused before anything is posted.
        ActAfterSaoMa other = TestApp.open(new Intent(app, ActAfterSaoMa.class).putExtra("result", "http://localhost:18080/web/scanLogin?uuid=w43"));
        // A code for a different host makes the screen finish at creation and show the wrong-code
        // toast without any tap.
        assertTrue(other.isFinishing());
        assertEquals(app.getString(R.string.please_right_login_code), TestApp.lastToast());
    }

    @Test
    public void aScanWithoutAnAnswerAsksForAValidCode() throws Exception {
        // With the server stopped the request gets no answer, and the screen shows the same
        // wrong-code toast as for a code with a different host.
        TestApp.stopServer();
        Intent intent = new Intent(app, ActAfterSaoMa.class).putExtra("result", "http://127.0.0.1:18080/web/scanLogin?uuid=w1");
        ActAfterSaoMa confirm = Robolectric.buildActivity(ActAfterSaoMa.class, intent).setup().get();
        confirm.findViewById(R.id.tv_login).performClick();
        TestApp.waitUntil(() -> app.getString(R.string.please_right_login_code).equals(TestApp.lastToast()));
    }

    @Test
    public void qualityQueryLoadsTheScannedCodesPage() throws Exception {
        // A result extra at start skips the input field, so the scanner starts the result page and
        // finishes right away.
        Intent scan = new Intent(app, GoodQueryActivity.class).putExtra("result", "http://qr.example/q?XAC20240315000001");
        GoodQueryActivity scanner = Robolectric.buildActivity(GoodQueryActivity.class, scan).setup().get();
        Intent next = TestApp.nextStarted();
        assertEquals(GoodQueryAfterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scanner.isFinishing());

        GoodQueryAfterActivity page = TestApp.open(next);
        WebView web = (WebView) page.findViewById(R.id.web_data);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.public_a) + "getIsQualityInfo?param="));
        // param is the decoded JSON query value: the scanned query's leading X is absent from
        // acCode, and accountid is the logged-in account.
        String param = Uri.parse(url).getQueryParameter("param");
        assertTrue(url, param.contains("\"acCode\":\"AC20240315000001\"") && param.contains("\"accountid\":\"1001\""));
        assertNotNull(shadowOf(web).getJavascriptInterface("AndroidContinueS"));
    }

    @Test
    public void highFuelPagesOpenAndCloseThroughTheBridge() throws Exception {
        // A plain Activity is enough as the host that ActWeb.start starts from.
        Activity menuHost = Robolectric.buildActivity(Activity.class).setup().get();
        ActWeb.start(menuHost, app.getString(R.string.high_fuel), WebUtilPath.getHigh_fuelList(menuHost));
        ActWeb list = TestApp.open(TestApp.nextStarted());
        WebView web = (WebView) list.findViewById(R.id.wb_operate);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/CommonPageH5/pages/HighOil/highOilRulerList.html") && url.contains("accountId=1001"));
        // All five high-oil bridge names are registered, and the test calls through the object
        // named AndroidHighOilAddMsg, which also has the update method.
        WebJavaScriptInterface bridge = (WebJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidHighOilAddMsg");
        for (String name : new String[] {"AndroidHighOilUpdateMsg", "AndroidHighOilsaveMsg", "AndroidHighOilsaveMsgABand", "AndroidHighOilBangVcl"}) {
            assertNotNull(name, shadowOf(web).getJavascriptInterface(name));
        }

        bridge.getHighOilUpdateMsg("77");
        Intent edit = TestApp.nextStarted();
        assertEquals(app.getString(R.string.change_rule), edit.getStringExtra("title"));
        // The rule id passed to the bridge comes back as rulerId in the edit page's address.
        assertTrue(edit.getStringExtra("pathUrl").contains("highOilRuler_Edit.html") && edit.getStringExtra("pathUrl").contains("rulerId=77"));

        ActWeb editor = TestApp.open(edit);
        ((WebJavaScriptInterface) shadowOf((WebView) editor.findViewById(R.id.wb_operate))
                .getJavascriptInterface("AndroidHighOilsaveMsgABand")).getHighOilsaveMsgABand("77");
        // Saving through the save-and-bind bridge finishes the editor and starts the vehicle
        // binding page.
        assertTrue(editor.isFinishing());
        assertTrue(TestApp.nextStarted().getStringExtra("pathUrl").contains("vclBang.html"));
    }

    @Test
    public void alarmListTabsLoadTheirPagesAndTheJournalIsSentAfterFive() throws Exception {
        // The journal queue is static: drop what earlier tests left in it.
        ReflectionHelpers.<java.util.List<?>>getStaticField(JournalRecordutils.class, "list").clear();
        // Tab 2 opens on the fatigue list.
        Intent intent = new Intent(app, OperateSecurityActivity.class)
                .putExtra("title", app.getString(R.string.fatigueddriving)).putExtra("tab", "2");
        OperateSecurityActivity screen = Robolectric.buildActivity(OperateSecurityActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.operatesercurity_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/AllScan/piLaoList.html"));
        screen.findViewById(R.id.operatesercurity_chaosu_tv).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/AllScan/chaoSuList.html"));
        screen.findViewById(R.id.operatesercurity_jishache_tv).performClick();
        // The sudden-brake tab's page is not checked, but the click still counts toward the five
        // journal entries.
        screen.findViewById(R.id.operatesercurity_kondang_tv).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/AllScan/kongDangHuaXingList.html"));
        JsonArray logs = TestApp.server.data().getAsJsonArray("visitLogs");
        // So far four entries are queued (the first tab and three clicks), and none has reached
        // the server yet.
        assertEquals(0, logs.size());

        screen.findViewById(R.id.operatesercurity_pilaojiashi_tv).performClick();
        // The fifth entry sends the batch of five: index 1 is the speeding tab, the first click,
        // and the last entry carries the account name.
        TestApp.waitUntil(() -> logs.size() == 5);
        assertEquals(app.getString(R.string.notification_x_warn_chaosu), logs.get(1).getAsJsonObject().get("oprtcontent").getAsString());
        assertEquals("fleetadmin", logs.get(4).getAsJsonObject().get("accountname").getAsString());
    }

    @Test
    public void feedbackPageAndRepliesReachTheService() throws Exception {
        FeedbackWebActivity page = Robolectric.buildActivity(FeedbackWebActivity.class).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_feedback)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.public_t) + "/CommonPageH5/pages/feedBack/feedBackRoadApp.html?"));
        // The feedback page gets the account type, 1, along with the account id.
        assertTrue(url, url.contains("accountId=1001") && url.contains("accountType=1"));

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.commit).performClick();
        // Empty content is refused on the screen with a toast.
        assertEquals(app.getString(R.string.neirongbunengweikong), TestApp.lastToast());
        type(screen, R.id.feedbackContent, "地图刷新太慢");
        // The counter shows the characters typed out of a 400 limit, so the six-character text
        // gives 6/400.
        assertEquals("6/400", ((TextView) screen.findViewById(R.id.text_view)).getText().toString());
        screen.findViewById(R.id.commit).performClick();
        // A non-empty submit ends in the success toast.
        assertEquals(app.getString(R.string.fasongchenggong), TestApp.lastToast());
    }
}
