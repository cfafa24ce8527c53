/*
 * Robolectric tests for the vehicle record screen and its edit screen, run against the TestApp
 * server that is started and stopped around each test. Each test logs in on its own, because the
 * administrator and the driver account see different controls. The record screen is started
 * through the record helper exactly as its callers start it. Results are read from view text,
 * started intents and the server's JSON data. Replies are asynchronous, so checks on loaded data
 * poll with waitUntil.
 */
package net.zalnemex.iems.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.record.ui.BianJi;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle record and editing the vehicle info, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SingleCarRecordTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Started as every caller does: an Intent with the int extra vclId. */
    private static ActivityController<SingleCarRecordActivity> record(int vclId) {
        Bundle b = new Bundle();
        b.putInt("vclId", vclId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCarRecordActivity.class).putExtras(b);
        return Robolectric.buildActivity(SingleCarRecordActivity.class, intent).setup();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks a vehicle up by vclId compared as a string. When none matches it throws AssertionError
     * carrying the id.
     */
    private static JsonObject vehicle(String id) {
        for (com.google.gson.JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("vclId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void recordShowsTheVehicleOpensItsTilesAndTogglesFollow() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        SingleCarRecordActivity a = record(2001).get();
        // The plate appears only after the record has loaded. Every field check below depends on
        // this wait.
        TestApp.waitUntil(() -> text(a, R.id.textView11).equals("京A10000"));
        assertEquals("东风", text(a, R.id.singlecarrecord_facName_txt));
        assertEquals("张伟", text(a, R.id.singlecarrecord_txt_chepaihao));
        assertEquals("73012000", text(a, R.id.singlecarrecord_esnNum_txt));
        assertEquals("360956", text(a, R.id.activity_singlecarrecord_totalkm));
        assertTrue(text(a, R.id.singlecarrecord_txt_pingjunyouhao).endsWith("L/100km"));
        assertEquals(a.getString(R.string.yiguanzhu), text(a, R.id.singglecarrecord_tv_guanzhu));
        WebView chart = (WebView) a.findViewById(R.id.singlecarrecord_webview);
        // The chart page is loaded with the vehicle and account ids as the first query parameters;
        // anything after them may vary.
        assertTrue(shadowOf(chart).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/page/tubiao.html?vclid=2001&accountid=1001&"));

        String[][] tiles = {
                {"singlecarrecord_ll_newposition", "net.zalnemex.iems.map.ui.DancheActivity"},
                {"singlecarrecord_ll_worklog", WorkLogActivity.class.getName()},
                {"singlecarrecord_ll_fault", "net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity"},
                {"singlecarrecord_ll_traveltrack", "net.zalnemex.iems.trackquery.ui.TrackQueryActivity"}};
        // Each tile id is resolved by name at run time. Each click must start the listed class
        // with int extra vclId 2001, and nextStarted takes one intent per tile.
        for (String[] tile : tiles) {
            a.findViewById(a.getResources().getIdentifier(tile[0], "id", a.getPackageName())).performClick();
            Intent next = TestApp.nextStarted();
            assertEquals(tile[1], next.getComponent().getClassName());
            assertEquals(2001, next.getIntExtra("vclId", 0));
        }

        // The account follows the vehicle at first. A tap unfollows it: the label changes, the
        // server's followers no longer hold 1001, and the stored record-change flag is set.
        a.findViewById(R.id.singglecarrecord_tv_guanzhu).performClick();
        TestApp.waitUntil(() -> text(a, R.id.singglecarrecord_tv_guanzhu).equals(a.getString(R.string.guanzhu1)));
        assertFalse(vehicle("2001").get("followers").toString().contains("1001"));
        assertTrue(SystemConfigFactory.getInstance(a).getSystemConfig().getRecordChangeState());
    }

    @Test
    public void aFollowChangeLostOnTheNetworkIsMadeByTheNextTap() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        SingleCarRecordActivity a = record(2001).get();
        TestApp.waitUntil(() -> text(a, R.id.textView11).equals("京A10000"));
        // Stopping the server after the load makes the follow request fail. The error toast
        // appears and the label stays at the followed state.
        TestApp.stopServer();
        a.findViewById(R.id.singglecarrecord_tv_guanzhu).performClick();
        TestApp.waitUntil(() -> "Unknown Network Error. Code: -1".equals(TestApp.lastToast()));
        assertEquals(a.getString(R.string.yiguanzhu), text(a, R.id.singglecarrecord_tv_guanzhu));

        // With the server back, a single further tap completes the unfollow, so the failed tap
        // left no half-changed state.
        TestApp.startServer();
        a.findViewById(R.id.singglecarrecord_tv_guanzhu).performClick();
        TestApp.waitUntil(() -> text(a, R.id.singglecarrecord_tv_guanzhu).equals(a.getString(R.string.guanzhu1)));
        assertFalse(vehicle("2001").get("followers").toString().contains("1001"));
    }

    @Test
    public void withoutRightsTheTilesAreHiddenAndAnotherAccountsVehicleIsRefused() {
        TestApp.logIn("driver01", "Drive#2024");
        SingleCarRecordActivity a = record(2001).get();
        // The three controls are hidden right after setup, before any reply arrives. A refusal
        // toast then comes, and the plate stays empty.
        assertEquals(View.GONE, a.findViewById(R.id.singlecarrecord_ll_fault).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.singlecarrecord_ll_traveltrack).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bianji).getVisibility());
        TestApp.waitUntil(() -> TestApp.lastToast() != null);
        assertEquals("", text(a, R.id.textView11));
    }

    @Test
    public void editSavesTheOwnerAndTheRecordShowsItOnReturn() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        ActivityController<SingleCarRecordActivity> c = record(2002);
        SingleCarRecordActivity a = c.get();
        TestApp.waitUntil(() -> text(a, R.id.textView11).equals("冀A10731"));
        // The edit control starts BianJi. The test opens the intent that was recorded, so the edit
        // screen gets the record's own extras.
        a.findViewById(R.id.bianji).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(BianJi.class.getName(), next.getComponent().getClassName());

        BianJi edit = TestApp.open(next);
        // The edit form opens filled with the seeded owner before it is overwritten.
        assertEquals("刘洋", ((EditText) edit.findViewById(R.id.chelianglianxiren)).getText().toString());
        ((EditText) edit.findViewById(R.id.chelianglianxiren)).setText("Ann Lee");
        ((EditText) edit.findViewById(R.id.lianxirendianhua)).setText("13600000000");
        ((EditText) edit.findViewById(R.id.houqiaosubi)).setText("4.444");
        edit.findViewById(R.id.baocun_tv).performClick();
        // Saving finishes the edit screen. The success toast is shown, and the server stores the
        // new phone number.
        TestApp.waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.baocunchenggong), TestApp.lastToast());
        assertEquals("13600000000", vehicle("2002").get("carOwnerPhone").getAsString());

        // Pausing and resuming the record makes it show the saved owner. The rear axle value is
        // displayed exactly as typed, "4.444".
        c.pause().resume();
        TestApp.waitUntil(() -> text(a, R.id.singlecarrecord_txt_chepaihao).equals("Ann Lee"));
        assertEquals("4.444", text(a, R.id.singlecarrecord_rearaxle_txt));
    }
}
