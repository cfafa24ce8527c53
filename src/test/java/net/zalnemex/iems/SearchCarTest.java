/*
 * Tests of `SearchCarActivity` opened with a `state` extra, each against a new server and a
 * logged-in account. With `state` 0, a chosen result starts the vehicle's record screen and the
 * search screen finishes. With `state` 4, the screen sets a result for its caller instead. Result
 * rows are found by their plate text among the laid-out children of the list, through
 * `VehicleListsTest.row`.
 */
package net.zalnemex.iems;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.zalnemex.iems.main.control.SaveVclCacheControlFactory;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a vehicle from the screens that open SearchCarActivity with their state. */
@RunWith(RobolectricTestRunner.class)
public class SearchCarTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * `state` selects what the screen does with a chosen vehicle; the tests use 0 and 4.
     */
    private static SearchCarActivity open(int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class);
        intent.putExtra("state", state);
        return Robolectric.buildActivity(SearchCarActivity.class, intent).setup().get();
    }

    /** Types the text, lets the local search of the empty cache answer first, then asks the server. */
    private static void search(SearchCarActivity screen, String text) {
        // Typing runs a search of the local cache, which is empty here and so shows the empty
        // text. Waiting for that text and hiding it again means a later `VISIBLE` can only come
        // from the server's reply.
        View empty = screen.findViewById(R.id.searchcar_tv_empty);
        ((EditText) screen.findViewById(R.id.searchcar_et_key)).setText(text);
        TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        empty.setVisibility(View.GONE);
        // The key button sends the search to the server.
        screen.findViewById(R.id.searchcar_img_key).performClick();
    }

    private static View result(SearchCarActivity screen, String plate) {
        return VehicleListsTest.row((ListView) screen.findViewById(R.id.searchcar_lv_result), plate);
    }

    @Test
    public void aPartOfTheChassisNumberFindsTheVehicleAndOpensItsRecord() {
        SearchCarActivity screen = open(0);
        search(screen, "3418937");
        TestApp.waitUntil(() -> result(screen, "冀A10731") != null);
        ListView list = (ListView) screen.findViewById(R.id.searchcar_lv_result);
        // The number fragment matches exactly one vehicle.
        assertEquals(1, list.getAdapter().getCount());

        VehicleListsTest.click(list, result(screen, "冀A10731"));
        Intent next = TestApp.nextStarted();
        assertEquals(SingleCarRecordActivity.class.getName(), next.getComponent().getClassName());
        // The record screen gets vehicle 2002 as an int extra.
        assertEquals(2002, next.getIntExtra("vclId", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyText() {
        SearchCarActivity screen = open(0);
        search(screen, "ZZ999");
        View empty = screen.findViewById(R.id.searchcar_tv_empty);
        // The empty text shows again only after the server's reply, because `search` hid the one
        // from the local search.
        TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.searchcar_lv_result)).getAdapter().getCount());
    }

    @Test
    public void typingSearchesTheLocalCacheAndAResultGoesBackToTheCompareList() {
        // `state` 4 is the compare-list caller, so a chosen result is returned to it rather than
        // opening a record.
        SearchCarActivity screen = open(4);
        // The vehicle cache the tab host fills at its start, with the request it sends.
        SaveVclCacheControlFactory.getControl().getVclCache("", screen,
                "{\"proVersion\":\"1.0\",\"accountId\":\"1001\",\"data\":\"\"}");
        // Waits until the cache table holds all twelve vehicles; a search typed earlier could run
        // against a partly filled cache.
        TestApp.waitUntil(() -> cached(screen));

        ((EditText) screen.findViewById(R.id.searchcar_et_key)).setText("73012638");
        TestApp.waitUntil(() -> result(screen, "鲁A18041") != null);

        ListView list = (ListView) screen.findViewById(R.id.searchcar_lv_result);
        VehicleListsTest.click(list, result(screen, "鲁A18041"));
        // The chosen vehicle comes back with result code 4095 and vehicle 2012 in the extras.
        assertEquals(4095, shadowOf(screen).getResultCode());
        assertEquals(2012, shadowOf(screen).getResultIntent().getIntExtra("vclId", 0));
    }

    private static boolean cached(SearchCarActivity screen) {
        // Counts every row of `cty_car`; the wait needs exactly twelve.
        return new net.zalnemex.iems.databases.DataBaseDAO(screen)
                .select("select * from cty_car", null).size() == 12;
    }
}
