/*
 * Covers the warning tab, which is MainActivity opened with tab_index 2 and lists fault reminders
 * for the logged-in account. The first test checks the newest reminder, taps it, waits for fault
 * 5007 to be marked read on the server and checks the dialog and the row's grey colour. It then
 * pulls to refresh and opens the vehicle from the dialog. read looks a fault up by fltId in the
 * server data and returns its read flag, or false when no such fault exists.
 */
package net.zalnemex.iems.fault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** Fault reminders: the warning tab (MainActivity with tab_index 2). */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static Activity openWarnings() throws Exception {
        return TestApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 2));
    }

    private static boolean read(String fltId) {
        for (JsonElement f : TestApp.server.data().getAsJsonArray("faults")) {
            if (fltId.equals(f.getAsJsonObject().get("fltId").getAsString())) {
                return f.getAsJsonObject().get("read").getAsBoolean();
            }
        }
        return false;
    }

    @Test
    public void tappingAnUnreadReminderMarksItReadAndItsDetailOpensTheVehicle() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        Activity host = openWarnings();
        ListView list = (ListView) host.findViewById(R.id.malfunctionListView);
        // The tip adapter has rows too (one, as the last test shows), so it is ruled out before 11
        // reminders are expected.
        TestApp.waitUntil(() -> !(Hosts.rows(list) instanceof CommonTipAdapter) && Hosts.rows(list).getCount() == 11);
        ListAdapter rows = Hosts.rows(list);
        // Newest first: 京A14386's P0087 of an hour ago, unread, its code in red.
        View row = rows.getView(0, null, list);
        TextView code = (TextView) row.findViewById(R.id.malfunction_item_show_txt);
        assertEquals("P0087", code.getText().toString());
        // Unread codes are expected in plain Color.RED. After reading, the same row turns
        // #99808080.
        assertEquals(Color.RED, code.getCurrentTextColor());

        // Position 1 addresses data row 0, one past the list's header position.
        list.performItemClick(row, 1, 0);
        // The tap is expected to set the server's read flag and show the dialog, and the test
        // waits for each in turn.
        TestApp.waitUntil(() -> read("5007"));
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("京A14386", ((TextView) dialog.findViewById(R.id.dialog_malfunction_chepai)).getText().toString());
        assertEquals("P0087", ((TextView) dialog.findViewById(R.id.dialog_malfunction_guzhangdaima)).getText().toString());
        TextView again = (TextView) Hosts.rows(list).getView(0, null, list).findViewById(R.id.malfunction_item_show_txt);
        assertEquals(Color.parseColor("#99808080"), again.getCurrentTextColor());
        // A pull to refresh keeps it read, though older reminders are still unread.
        Object pull = ReflectionHelpers.getField(list, "mPull");
        ReflectionHelpers.callInstanceMethod(pull, "startRefresh");
        // Waiting for mPullRefreshing to turn false ensures the reload has finished before the row
        // is read again.
        TestApp.waitUntil(() -> !ReflectionHelpers.<Boolean>getField(pull, "mPullRefreshing"));
        again = (TextView) Hosts.rows(list).getView(0, null, list).findViewById(R.id.malfunction_item_show_txt);
        // After the reload the reminder must stay grey, even though older reminders in the same
        // list are still unread.
        assertEquals(Color.parseColor("#99808080"), again.getCurrentTextColor());

        // The dialog kept from before the refresh is expected to open vehicle 2007, sent as an int
        // extra.
        dialog.findViewById(R.id.dialog_malfunction_btn_chakan).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(SingleCarFaultWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2007, next.getIntExtra("vclId", 0));
    }

    @Test
    public void anAccountWithoutVehiclesIsAskedToSwitchRemindersOn() throws Exception {
        TestApp.logIn("nophone03", "Temp.2024x");
        Activity host = openWarnings();
        ListView list = (ListView) host.findViewById(R.id.malfunctionListView);
        TestApp.waitUntil(() -> Hosts.rows(list) instanceof CommonTipAdapter);
        assertEquals(host.getString(R.string.dakaitongzhikaiguan), Hosts.rows(list).getItem(0));
        // Exactly one row, which is the tip itself.
        assertEquals(1, Hosts.rows(list).getCount());
    }
}
