/*
 * Checks the fleet fault sub-tab, reached through MainActivity with tab_index 0, Vehicl_index 3
 * and an ismors value. It covers the colour chips that filter vehicles, opening a vehicle,
 * following one by long press, the no-fault tip and the unknown-account toast. setUp only starts
 * the server; each test logs in itself, since the accounts differ. Rows are read through
 * Hosts.rows, and following reads the server's data back to confirm a follow was stored.
 */
package net.zalnemex.iems.fault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Fleet faults by severity: the fault sub-tab as the operations page's serious/minor bridge
 * opens it (MainActivity with Vehicl_index 3 and ismors 2 or 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FaultListTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static Activity openFaults(int ismors) throws Exception {
        return TestApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 0).putExtra("Vehicl_index", 3)
                .putExtra("ismors", ismors));
    }

    /**
     * A CommonTipAdapter holds a message row rather than vehicles, so it counts as 0. Otherwise
     * the no-fault tip would count as one vehicle.
     */
    private static int count(ListView list) {
        ListAdapter rows = Hosts.rows(list);
        return rows instanceof CommonTipAdapter ? 0 : rows.getCount();
    }

    /**
     * Finds the vehicle by vclId and searches the JSON text of its followers for "1001" with its
     * quotes, so a follower "10010" does not match. An unknown vclId gives false.
     */
    private static boolean following(String vclId) {
        for (JsonElement v : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (vclId.equals(v.getAsJsonObject().get("vclId").getAsString())) {
                return v.getAsJsonObject().getAsJsonArray("followers").toString().contains("\"1001\"");
            }
        }
        return false;
    }

    @Test
    public void seriousFaultsAreListedInTheirColourFilteredByChipAndOpenTheVehicle() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        Activity host = openFaults(2);
        ListView list = (ListView) host.findViewById(R.id.fault_xlv_main);
        // Red and yellow-stop chips on: the vehicles with an active level 4 or 3 fault.
        TestApp.waitUntil(() -> count(list) == 4);
        View first = Hosts.rows(list).getView(0, null, list);
        assertEquals("京A10000", ((TextView) first.findViewById(R.id.xxgz_txt_chepaihao)).getText().toString());
        ViewGroup faults = (ViewGroup) first.findViewById(R.id.xxgz_linear_gz);
        assertEquals(1, faults.getChildCount());
        TextView fault = (TextView) faults.getChildAt(0);
        assertTrue(fault.getText().toString().startsWith("P0087"));
        // The serious fault's code is expected in exactly this ARGB colour, alpha included.
        assertEquals(Color.parseColor("#FFE53935"), fault.getCurrentTextColor());

        // Red chip off: only the yellow-stop fault is left.
        host.findViewById(R.id.fault_tv_red).performClick();
        // With red off only 冀A12924 stays. Red alone later gives 3, and 3 + 1 = 4 shows that no
        // vehicle in this data sits under both chips.
        TestApp.waitUntil(() -> count(list) == 1);
        View only = Hosts.rows(list).getView(0, null, list);
        assertEquals("冀A12924", ((TextView) only.findViewById(R.id.xxgz_txt_chepaihao)).getText().toString());

        // Position 1, not 0, reaches the first data row because the list keeps a header position
        // ahead of its rows, the same header that Hosts.rows unwraps. The long-press test passes 4
        // for the fourth row the same way.
        list.performItemClick(only, 1, 0);
        Intent next = TestApp.nextStarted();
        assertEquals(SingleCarFaultWebActivity.class.getName(), next.getComponent().getClassName());
        // The vehicle id travels as an int extra; if it were sent under another type, this read
        // would give the default 0.
        assertEquals(2005, next.getIntExtra("vclId", 0));

        // Every chip off shows the no-fault tip; a chip back on brings its vehicles back.
        host.findViewById(R.id.fault_ll_yellow_yes).performClick();
        // With both chips off the list switches to the tip adapter rather than showing an empty
        // vehicle list.
        TestApp.waitUntil(() -> Hosts.rows(list) instanceof CommonTipAdapter);
        host.findViewById(R.id.fault_tv_red).performClick();
        TestApp.waitUntil(() -> count(list) == 3);
        assertEquals("京A10000", ((TextView) Hosts.rows(list).getView(0, null, list).findViewById(R.id.xxgz_txt_chepaihao)).getText().toString());
    }

    @Test
    public void aLongPressFollowsTheVehicle() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        Activity host = openFaults(2);
        ListView list = (ListView) host.findViewById(R.id.fault_xlv_main);
        TestApp.waitUntil(() -> count(list) == 4);
        // The fourth row is 京A14386 (2007), not followed yet.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 0);
        // Vehicle 2007 is not followed yet, so the dialog's button is expected to offer
        // addattention.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.addattention),
                ((TextView) dialog.findViewById(R.id.atn_btn)).getText().toString());
        dialog.findViewById(R.id.atn_btn).performClick();
        // The follow is stored on the server, so the test waits until the server data lists 1001
        // among 2007's followers.
        TestApp.waitUntil(() -> following("2007"));
    }

    @Test
    public void noMatchingFaultShowsTheNoFaultTip() throws Exception {
        TestApp.logIn("driver01", "Drive#2024");
        // With ismors 1 none of this account's vehicles matches, so the list is expected to hold
        // only the no_fault tip as item 0.
        Activity host = openFaults(1);
        ListView list = (ListView) host.findViewById(R.id.fault_xlv_main);
        TestApp.waitUntil(() -> Hosts.rows(list) instanceof CommonTipAdapter);
        assertEquals(host.getString(R.string.no_fault), Hosts.rows(list).getItem(0));
    }

    @Test
    public void anUnknownAccountIsToldItsCode() throws Exception {
        TestApp.logIn("fleetadmin", "Fleet@2024");
        TestApp.dropAccount("fleetadmin");
        // ismors 0 here; only the toast for app_resultCode_107 is checked.
        Activity host = openFaults(0);
        TestApp.waitUntil(() -> host.getString(R.string.app_resultCode_107).equals(TestApp.lastToast()));
    }
}
