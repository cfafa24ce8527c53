/*
 * Tests of the vehicle tab's list fragments (followed vehicles, vehicles by running state,
 * vehicles by group) and the detail screens they open, each against a new server. Each test logs
 * in with the account it needs, then hosts the fragment in a `MainActivity` through `host`.
 * Helpers find a row by the text it shows among the laid-out children, click it by adapter
 * position, tap its swipe menu items and answer the long-press dialog. The tests read and change
 * the server's data while holding the lock on `server.data()`.
 */
package net.zalnemex.iems;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuLayout;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.attention.ui.AttentionFragment;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.statusgroup.ui.GroupDetails;
import net.zalnemex.iems.statusgroup.ui.StatusGroupFragment2;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.vehiclegroup.ui.VehicleGroupDetails;
import net.zalnemex.iems.vehiclegroup.ui.VehicleGroupFragment2;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vehicle tab's lists (followed, by running state, by group) and their detail screens,
 * against the replacement server. The tab host is tested with the home screen, so each list
 * fragment is added to a MainActivity the way VehicleFragment adds it, into a container.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static MainActivity host(Fragment fragment) {
        // `setup()` brings the home screen to resumed before its content is replaced by the
        // container.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        // The container holds the focus, as the tab host's views do, so the list does not take
        // it when its first rows arrive (see the report on SwipeMenuListView.getAdapter).
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        host.setContentView(box);
        box.requestFocus();
        // `commitNow` runs the transaction at once, so the fragment's view exists when `host`
        // returns.
        host.getFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        return host;
    }

    /** The first view under root whose text is text, or null. */
    static View findText(View root, String text) {
        // A depth-first search that checks each view before its children and needs an exact match
        // of the whole text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of the list) that shows text. */
    static View row(ListView list, String text) {
        // Only rows that are laid out are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void click(ListView list, View row) {
        // The row's adapter position and id are what a real tap would pass to the click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static void longClick(ListView list, View row) {
        int position = list.getPositionForView(row);
        // The listener is called directly, with no touch events; the list must have one set.
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /** Taps item index of the row's swipe menu. */
    static void menu(View row, int index) {
        // The row must be a `SwipeMenuLayout`; its second child holds the menu items, and `index`
        // counts among them.
        ViewGroup menu = (ViewGroup) ((SwipeMenuLayout) row).getChildAt(1);
        menu.getChildAt(index).performClick();
    }

    static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    /** Taps the follow/unfollow button of the dialog a long press opened. */
    static void confirmDialog(String button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View atn = dialog.findViewById(R.id.atn_btn);
        // The button's label is checked before the tap, so the test knows whether the dialog
        // offers to follow or to unfollow.
        assertEquals(button, ((TextView) atn).getText().toString());
        atn.performClick();
    }

    static JsonObject vehicle(String vclId) {
        for (JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (vclId.equals(e.getAsJsonObject().get("vclId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // An unknown id fails the test and names the id.
        throw new AssertionError(vclId);
    }

    static boolean follows(String vclId, String accountId) {
        synchronized (TestApp.server.data()) {
            return vehicle(vclId).getAsJsonArray("followers").contains(new JsonPrimitive(accountId));
        }
    }

    @Test
    public void followedVehiclesShowAndOpenTheirScreens() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        AttentionFragment fragment = new AttentionFragment();
        MainActivity host = host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.attention_fragment_list);
        // Account 1001 follows four vehicles.
        TestApp.waitUntil(() -> count(list) == 4);
        TestApp.waitUntil(() -> row(list, "京A10000") != null);
        View row = row(list, "京A10000");
        assertNotNull(findText(row, "50km/h"));

        click(list, row);
        Intent record = TestApp.nextStarted();
        assertEquals(SingleCarRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2001, record.getIntExtra("vclId", 0));

        // Menu item 0 opens the map screen with the latitude as a string extra, and item 3 opens
        // the track query.
        menu(row, 0);
        Intent position = TestApp.nextStarted();
        assertEquals(DancheActivity.class.getName(), position.getComponent().getClassName());
        assertEquals("39.99056", position.getStringExtra("lat"));
        menu(row, 3);
        assertEquals(TrackQueryActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void followedVehiclesLoadTheNextPageUntilTheEnd() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        // Makes account 1001 follow every vehicle, so the list needs more than its first page of
        // ten.
        for (JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
            JsonArray followers = e.getAsJsonObject().getAsJsonArray("followers");
            if (!followers.contains(new JsonPrimitive("1001"))) {
                followers.add("1001");
            }
        }
        AttentionFragment fragment = new AttentionFragment();
        MainActivity host = host(fragment);
        XItemScrollListView list = (XItemScrollListView) fragment.getView().findViewById(R.id.attention_fragment_list);
        TestApp.waitUntil(() -> count(list) == 10);

        String more = list.getResources().getString(R.string.base_xlistview_footer_hint_normal);
        String end = list.getResources().getString(R.string.base_xlistview_footer_hint_stop);
        // The last row to the top brings the footer into view; the footer itself cannot be selected.
        list.setSelection(list.getCount() - 2);
        TestApp.waitUntil(() -> findText(list, more) != null);
        ((View) findText(list, more).getParent()).performClick();
        TestApp.waitUntil(() -> count(list) == 12);
        list.setSelection(list.getCount() - 2);
        // After the last page, the footer shows the end hint instead.
        TestApp.waitUntil(() -> findText(list, end) != null);

        // The tab host's refresh button: the list starts again from its first page.
        host.RefreshFragment();
        TestApp.waitUntil(() -> count(list) == 10);
    }

    @Test
    public void anAccountFollowingNothingIsToldSo() {
        // An account that follows no vehicles gets the no-data tip in the list.
        TestApp.logIn("nophone03", "Temp.2024x");
        AttentionFragment fragment = new AttentionFragment();
        host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.attention_fragment_list);
        String tip = list.getResources().getString(R.string.attention_no_data);
        TestApp.waitUntil(() -> findText(list, tip) != null);
    }

    @Test
    public void aVehicleFollowedAfterAnEmptyListShowsOnRefresh() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        // Removes account 1001 from every vehicle, so the first load is empty.
        synchronized (TestApp.server.data()) {
            for (JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
                e.getAsJsonObject().getAsJsonArray("followers").remove(new JsonPrimitive("1001"));
            }
        }
        AttentionFragment fragment = new AttentionFragment();
        MainActivity host = host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.attention_fragment_list);
        String tip = list.getResources().getString(R.string.attention_no_data);
        TestApp.waitUntil(() -> findText(list, tip) != null);

        synchronized (TestApp.server.data()) {
            vehicle("2001").getAsJsonArray("followers").add("1001");
        }
        // The refresh reloads the list, so a vehicle followed after the empty load now shows.
        host.RefreshFragment();
        TestApp.waitUntil(() -> row(list, "京A10000") != null);
    }

    @Test
    public void unfollowingInTheFollowedListDropsTheRowAndMarksTheOtherTabs() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        AttentionFragment fragment = new AttentionFragment();
        MainActivity host = host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.attention_fragment_list);
        TestApp.waitUntil(() -> row(list, "鲁A11462") != null);

        // A long press on a followed row offers to unfollow.
        longClick(list, row(list, "鲁A11462"));
        confirmDialog(list.getResources().getString(R.string.cancelattention));
        TestApp.waitUntil(() -> count(list) == 3);
        assertFalse(follows("2003", "1001"));
        assertNull(row(list, "鲁A11462"));
        // Unfollowing here marks the status and group tabs for reload but not the followed tab,
        // which has already dropped the row itself.
        assertTrue(host.status_fresh && host.vehicle_fresh && !host.attention_fresh);
    }

    @Test
    public void vehiclesByRunningStateCountAndOpenAGroup() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        StatusGroupFragment2 fragment = new StatusGroupFragment2();
        host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.status_ListView);
        TestApp.waitUntil(() -> row(list, "Off") != null);
        // Five vehicles are on, three offline and four off.
        assertNotNull(findText(row(list, "On"), "5"));
        assertNotNull(findText(row(list, "Offline"), "3"));
        assertNotNull(findText(row(list, "Off"), "4"));

        click(list, row(list, "Off"));
        Intent next = TestApp.nextStarted();
        assertEquals(GroupDetails.class.getName(), next.getComponent().getClassName());
        // The "Off" group opens with `ItemId` 2.
        assertEquals(2, next.getIntExtra("ItemId", 0));
        GroupDetails details = TestApp.open(next);
        ListView vehicles = (ListView) details.findViewById(R.id.status_details_list);
        TestApp.waitUntil(() -> count(vehicles) == 4);
        TestApp.waitUntil(() -> row(vehicles, "鲁A13655") != null);
        assertEquals("Off", ((TextView) details.findViewById(R.id.details_tv_title)).getText().toString());

        // From a group: follow a vehicle that was not followed.
        longClick(vehicles, row(vehicles, "鲁A15848"));
        confirmDialog(details.getString(R.string.addattention));
        TestApp.waitUntil(() -> follows("2009", "1001"));
        // A follow also sets the record-change flag.
        TestApp.waitUntil(() -> SystemConfigFactory.getInstance(details).getSystemConfig().getRecordChangeState());
    }

    @Test
    public void aPullAfterAnOfflinePullReloadsTheRunningStates() {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        StatusGroupFragment2 fragment = new StatusGroupFragment2();
        host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.status_ListView);
        TestApp.waitUntil(() -> row(list, "On") != null);
        ConnectivityManager cm = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the network info so it can be restored after the offline pull.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a pull shows the `nonetwork` toast.
        fragment.onRefresh();
        TestApp.waitUntil(() -> list.getResources().getString(R.string.nonetwork).equals(TestApp.lastToast()));

        shadowOf(cm).setActiveNetworkInfo(online);
        synchronized (TestApp.server.data()) {
            // Turns one more vehicle on, so the second pull must show six instead of five.
            vehicle("2004").addProperty("state", "on");
        }
        fragment.onRefresh();
        TestApp.waitUntil(() -> findText(row(list, "On"), "6") != null);
    }

    @Test
    public void vehiclesByGroupCountAndOpenAGroup() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        VehicleGroupFragment2 fragment = new VehicleGroupFragment2();
        host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.vehicle_group_ListView);
        TestApp.waitUntil(() -> row(list, "北京车队") != null);
        // Three groups, one of which shows three vehicles on out of four.
        assertEquals(3, count(list));
        assertNotNull(findText(row(list, "北京车队"), "3 on / 4"));

        click(list, row(list, "北京车队"));
        Intent next = TestApp.nextStarted();
        assertEquals(VehicleGroupDetails.class.getName(), next.getComponent().getClassName());
        // `GpId` is passed as a string, unlike the `ItemId` int of the running-state groups.
        assertEquals("1", next.getStringExtra("GpId"));
        VehicleGroupDetails details = TestApp.open(next);
        ListView vehicles = (ListView) details.findViewById(R.id.status_details_list);
        TestApp.waitUntil(() -> count(vehicles) == 4);
        TestApp.waitUntil(() -> row(vehicles, "京A14386") != null);

        // Menu item 1 opens the work log with vehicle 2007.
        menu(row(vehicles, "京A14386"), 1);
        Intent log = TestApp.nextStarted();
        assertEquals(WorkLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(2007, log.getIntExtra("vclId", 0));
    }

    @Test
    public void anAccountWithoutGroupsSeesNoData() {
        // This account has no groups, so the list shows the no-data tip.
        TestApp.logIn("driver01", "Drive#2024");
        VehicleGroupFragment2 fragment = new VehicleGroupFragment2();
        host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.vehicle_group_ListView);
        String tip = list.getResources().getString(R.string.no_data);
        TestApp.waitUntil(() -> findText(list, tip) != null);
    }
}
