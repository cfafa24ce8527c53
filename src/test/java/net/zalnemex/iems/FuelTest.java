/*
 * Robolectric tests that drive the weekly fuel screen (its per-day and per-vehicle tabs), the fuel
 * detail list and the vehicle quick card against an in-process server, logged in as one fleet
 * account. Most expected numbers are not fixed constants: `sum` recomputes them from the server's
 * `dailyLogs` and `one` formats them the way the screens show them, so the assertions follow the
 * data the server holds. Tests that need other data change `TestApp.server.data()` before opening
 * a screen, because each screen requests its data as it starts. Screens the app starts are taken
 * in order from the started-activity queue with `TestApp.nextStarted`, so each call sees the next
 * one.
 */
package net.zalnemex.iems;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.oil.ui.OilConsumeActivity;
import net.zalnemex.iems.oil.ui.OilPerCarFragment;
import net.zalnemex.iems.oil.ui.OilPerDayFragment;
import net.zalnemex.iems.oildetail.ui.OilDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weekly fuel, fuel detail and the vehicle quick card, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FuelTest {
    /** The last seven days, as the weekly report shows its week. */
    static final String WEEK = dots(LocalDate.now().minusDays(7)) + "~" + dots(LocalDate.now().minusDays(1));

    /**
     * Each test gets a new server and a logged-in account. `logIn` also takes the screen that the
     * log-in starts off the started-activity queue, so the first `nextStarted` in a test returns a
     * screen that the test itself caused.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        // The next test's `setUp` starts a new server on the same `DEFAULT_PORT`, so this one has
        // to be stopped after every test, including failed ones.
        TestApp.stopServer();
    }

    static String dots(LocalDate day) {
        // Turns the zero-padded ISO form yyyy-MM-dd into yyyy.MM.dd, the form the screens' `dtime`
        // takes for a day or for each end of `WEEK`.
        return day.toString().replace('-', '.');
    }

    /** Sums a field of the logs of one vehicle (null: all) from daysAgo `from` down to `to`. */
    static double sum(String vclId, String field, int from, int to) {
        // The range of days is inclusive at both ends, counted back from today. For example, from
        // 7 to 1 covers the seven days of `WEEK`, and from 7 to 7 covers only its first day. When
        // no log matches, the result is 0.
        double total = 0;
        for (JsonElement e : TestApp.server.data().getAsJsonArray("dailyLogs")) {
            JsonObject log = e.getAsJsonObject();
            int ago = log.get("daysAgo").getAsInt();
            if ((vclId == null || vclId.equals(log.get("vclId").getAsString())) && ago <= from && ago >= to) {
                // Every log is assumed to carry `daysAgo`, `vclId` and the summed field;
                // `getAsDouble` reads the number whether the JSON holds it as a number or a
                // numeric string.
                total += log.get(field).getAsDouble();
            }
        }
        return total;
    }

    static String one(double value) {
        // `Locale.ROOT` keeps the decimal point a dot whatever the default locale of the machine,
        // to match the screen's text; for example, 8.46 gives "8.5".
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }

    static ListAdapter loaded(ListView list, int rows) {
        // The count must equal `rows` exactly; while the adapter is still null or holds a
        // different count, the wait keeps idling the looper, and it fails after ten seconds.
        TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list.getAdapter();
    }

    static View row(ListView list, int position) {
        // Builds a fresh view for the position with no convertView, so it works for rows that are
        // not laid out. Clicks on its children reach the listeners the adapter binds, but the view
        // is not a child of the `ListView`.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private OilConsumeActivity openWeek() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilConsumeActivity.class);
        intent.putExtra("dtime", WEEK);
        // `setup()` runs create, start and resume, so the screen has already sent its requests
        // when it is returned.
        return Robolectric.buildActivity(OilConsumeActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(OilConsumeActivity act, Class<T> type) {
        // Idles the main looper first so that pending fragment transactions are committed before
        // the fragments are listed; without this, the tab just switched to may not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : act.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void weeklyFuelPerDayAndPerVehicle() {
        OilConsumeActivity act = openWeek();
        OilPerDayFragment day = tab(act, OilPerDayFragment.class);
        // One row for each of the seven days of `WEEK`.
        loaded(day.listView, 7);
        // the first row is seven days ago: the fleet's fuel over its mileage
        View first = row(day.listView, 0);
        LocalDate d = LocalDate.now().minusDays(7);
        // The day label is month/day without zero padding, unlike `dots`.
        assertEquals(d.getMonthValue() + "/" + d.getDayOfMonth(), text(first, R.id.oil_item_time));
        // Fleet fuel per 100 km for the single day seven days back: for example, 42 L over 500 km
        // gives 42 × 100 / 500 = 8.4, shown as "8.4L/100km".
        assertEquals(one(sum(null, "runOil", 7, 7) * 100 / sum(null, "runKm", 7, 7)) + "L/100km",
                text(first, R.id.oil_item_oilcs));
        String chart = shadowOf(day.webview).getLastLoadedUrl();
        // Only the fixed start of the chart URL is checked; it ends with the chart width, which
        // depends on the screen, so the rest is left open.
        assertTrue(chart, chart.startsWith("http://127.0.0.1:18080/page/oildaytubiao.html?dtime='" + WEEK
                + "'&permission=2&accountid=1001&proVersion=2.0&chartswidth="));

        // "detail" of a day opens the detail of that day
        first.findViewById(R.id.oil_item_detail).performClick();
        Intent detail = TestApp.nextStarted();
        assertEquals(OilDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("type"));
        // The detail's `dtime` is the year, month and day joined by dots without zero padding,
        // unlike the zero-padded `WEEK` ends, with `type` "1" for a single day.
        assertEquals(d.getYear() + "." + d.getMonthValue() + "." + d.getDayOfMonth(), detail.getStringExtra("dtime"));

        // Clicking the per-vehicle radio button swaps the tab; `tab` then idles the looper so the
        // new fragment is committed.
        act.findViewById(R.id.oil_rb_car).performClick();
        OilPerCarFragment car = tab(act, OilPerCarFragment.class);
        assertTrue(shadowOf(car.webview).getLastLoadedUrl().contains("oilcartubiao.html?dtime='" + WEEK + "'"));
        // Twelve vehicles, one row each.
        ListAdapter cars = loaded(car.listView, 12);
        Map<String, Object> top = (Map<String, Object>) cars.getItem(0);
        String id = top.get("vclid").toString();
        // The top vehicle's `prekmoil` is its own L/100 km over the whole week (days 7 to 1), as a
        // one-decimal string.
        assertEquals(one(sum(id, "runOil", 7, 1) * 100 / sum(id, "runKm", 7, 1)), top.get("prekmoil"));
        // Each row's `prekmoil` is at least the next row's, so the list runs highest first.
        for (int i = 1; i < cars.getCount(); i++) {
            double prev = Double.parseDouble(((Map) cars.getItem(i - 1)).get("prekmoil").toString());
            assertTrue(prev >= Double.parseDouble(((Map) cars.getItem(i)).get("prekmoil").toString()));
        }

        // ticking two vehicles shows "start comparing", which compares them over the week
        assertEquals(View.GONE, car.sbStart.getVisibility());
        // Rows 0 and 3 are built by `row`, so their tick images work even if row 3 is not laid
        // out.
        row(car.listView, 0).findViewById(R.id.oildetail_img_pk).performClick();
        row(car.listView, 3).findViewById(R.id.oildetail_img_pk).performClick();
        assertEquals(View.VISIBLE, car.sbStart.getVisibility());
        car.sbStart.performClick();
        Intent compare = TestApp.nextStarted();
        assertEquals("net.zalnemex.iems.expert.ui.CompareResultActivity", compare.getComponent().getClassName());
        String list = compare.getStringExtra("comparelistmap");
        // The compare extra is a JSON string; it must name the top vehicle and hold the week's
        // last day, the part of `WEEK` after "~".
        assertTrue(list, list.contains("\"vclId\":\"" + id + "\"") && list.contains(WEEK.split("~")[1]));
        assertTrue(list.contains(((Map) cars.getItem(3)).get("vclid").toString()));

        // `checkall` opens the detail for the whole week, `type` "2" with `dtime` equal to `WEEK`,
        // unlike a day row's `type` "1".
        car.checkall.performClick();
        Intent all = TestApp.nextStarted();
        assertEquals(OilDetailActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("2", all.getStringExtra("type"));
        assertEquals(WEEK, all.getStringExtra("dtime"));
    }

    private OilDetailActivity openDetail(String type, String dtime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("dtime", dtime);
        return Robolectric.buildActivity(OilDetailActivity.class, intent).setup().get();
    }

    @Test
    public void fuelDetailSortsAndSearches() {
        // `type` "2" with the week, as the per-vehicle tab's `checkall` sends it.
        OilDetailActivity act = openDetail("2", WEEK);
        ListView list = (ListView) act.findViewById(R.id.oildetail_list_oil);
        loaded(list, 12);
        // by L/100 km, highest first
        assertTrue(Double.parseDouble(((Map) list.getAdapter().getItem(0)).get("voil").toString())
                >= Double.parseDouble(((Map) list.getAdapter().getItem(11)).get("voil").toString()));

        // sort by mileage, ascending
        act.findViewById(R.id.oildetail_img_sort).performClick();
        // The sort choices live in the popup's content view. The two choices are clicked first,
        // and `oildetail_sure` then applies them.
        View sort = act.popupWindowsort.getContentView();
        sort.findViewById(R.id.oildetail_licheng).performClick();
        sort.findViewById(R.id.oildetail_zx).performClick();
        sort.findViewById(R.id.oildetail_sure).performClick();
        // The count alone does not prove that the sorted reply has arrived, since the old order
        // also has twelve rows, so the wait also needs the first two rows in ascending mileage.
        TestApp.waitUntil(() -> list.getAdapter().getCount() == 12
                && Double.parseDouble(((Map) list.getAdapter().getItem(0)).get("vmile").toString())
                <= Double.parseDouble(((Map) list.getAdapter().getItem(1)).get("vmile").toString()));
        for (int i = 1; i < 12; i++) {
            assertTrue(Double.parseDouble(((Map) list.getAdapter().getItem(i - 1)).get("vmile").toString())
                    <= Double.parseDouble(((Map) list.getAdapter().getItem(i)).get("vmile").toString()));
        }
        String first = ((Map) list.getAdapter().getItem(0)).get("vclid").toString();
        View row = row(list, 0);
        // Mileage shows as whole km rounded half up: for example, a sum of 1234.6 km gives
        // "1235km".
        assertEquals(Math.round(sum(first, "runKm", 7, 1)) + "km", text(row, R.id.oildetail_xslc));

        // the search keeps the sort and filters by the vehicle number
        act.findViewById(R.id.oildetail_img_search).performClick();
        ((EditText) act.popupWindowsearch.getContentView().findViewById(R.id.oildetail_popwithbtn_search_edit))
                .setText("京A");
        act.popupWindowsearch.getContentView().findViewById(R.id.oildetail_popwithbtn_search_btn).performClick();
        // The search for the typed prefix leaves four rows.
        loaded(list, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(((Map) list.getAdapter().getItem(i)).get("vclnum").toString().startsWith("京A"));
        }
        // With results present, the no-data text stays hidden.
        assertEquals(View.GONE, act.findViewById(R.id.oildetail_tv_nodata).getVisibility());
    }

    @Test
    public void aFleetOfMoreThanAHundredListsAHundredAndItsFooterOpensThePortal() {
        JsonArray vehicles = TestApp.server.data().getAsJsonArray("vehicles");
        JsonArray logs = TestApp.server.data().getAsJsonArray("dailyLogs");
        // Adds 100 copies of the first vehicle and of the first log, with ids 3000 to 3099 and
        // distinct numbers. This happens before the screen opens, so its first load already sees
        // them.
        for (int i = 0; i < 100; i++) {
            JsonObject vehicle = vehicles.get(0).getAsJsonObject().deepCopy();
            vehicle.addProperty("vclId", String.valueOf(3000 + i));
            vehicle.addProperty("vclNum", "京C" + (10000 + i));
            vehicles.add(vehicle);
            JsonObject log = logs.get(0).getAsJsonObject().deepCopy();
            log.addProperty("vclId", String.valueOf(3000 + i));
            logs.add(log);
        }
        OilDetailActivity act = openDetail("2", WEEK);
        ListView list = (ListView) act.findViewById(R.id.oildetail_list_oil);
        // The list stops at 100 vehicles and adds one footer row, so the count is 101 and the
        // footer sits at position 100.
        loaded(list, 101);
        View footer = row(list, 100);
        assertEquals(act.getString(R.string.oildetail_footer), ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());
        // Tapping the footer starts an `ACTION_VIEW` intent rather than a screen of the app.
        list.performItemClick(footer, 100, 0);
        assertEquals(Intent.ACTION_VIEW, TestApp.nextStarted().getAction());
    }

    @Test
    public void aDayWithoutMatchesShowsNoData() {
        // A single day (`type` "1") thirty days back. The test expects no logs on it, so it waits
        // for the no-data text rather than for rows.
        OilDetailActivity act = openDetail("1", dots(LocalDate.now().minusDays(30)));
        TestApp.waitUntil(() -> act.findViewById(R.id.oildetail_tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) act.findViewById(R.id.oildetail_list_oil)).getAdapter().getCount());
    }

    /** Taps a day row of the weekly fuel screen and waits for the card of that day's vehicle. */
    private Dialog card(OilPerDayFragment day) {
        // Clearing the shadow's dialogs means `getLatestDialog` can only return a card shown after
        // this tap; otherwise a card left from an earlier call would end the wait at once.
        ShadowDialog.reset();
        // An item click on the row itself, not on its detail button, opens the card of that row's
        // vehicle.
        day.listView.performItemClick(row(day.listView, 0), 0, 0);
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void quickCardFollowsAddsAndOpensTheRecord() {
        OilConsumeActivity act = openWeek();
        OilPerDayFragment day = tab(act, OilPerDayFragment.class);
        loaded(day.listView, 7);
        String id = ((Map) day.listView.getAdapter().getItem(0)).get("vclid").toString();
        JsonObject vehicle = null;
        // Finds the server's record of the row's vehicle; if no record matches, `vehicle` stays
        // null.
        for (JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("vclId").getAsString().equals(id)) {
                vehicle = e.getAsJsonObject();
            }
        }
        // Gives the vehicle an empty `followers` array, so the follow tap must add exactly one
        // entry. The array sits in the server's data, so the wait below sees the server's change.
        vehicle.add("followers", new JsonArray());

        Dialog card = card(day);
        assertEquals(vehicle.get("vclNum").getAsString(), text(card.getWindow().getDecorView(), R.id.cardetail_beta_tv_title));
        assertEquals(vehicle.get("facName").getAsString(), text(card.getWindow().getDecorView(), R.id.cardetail_beta_tv_facName));
        assertEquals(vehicle.get("esnType").getAsString(), text(card.getWindow().getDecorView(), R.id.cardetail_beta_tv_esnType));
        card.findViewById(R.id.cardetail_beta_btn_attent).performClick();
        JsonArray followers = vehicle.getAsJsonArray("followers");
        TestApp.waitUntil(() -> followers.size() == 1);
        TestApp.waitUntil(() -> act.getString(R.string.guanzhuchenggong).equals(TestApp.lastToast()));
        // The follower added is "1001", the same account id the chart URL carries.
        assertEquals("1001", followers.get(0).getAsString());
        // A follow also sets the record-change flag in the system config.
        assertTrue(SystemConfigFactory.getInstance(act).getSystemConfig().getRecordChangeState());

        // A new card for the same row, because the earlier one was used for the follow.
        card(day).findViewById(R.id.cardetail_beta_btn_record).performClick();
        Intent record = TestApp.nextStarted();
        assertEquals("net.zalnemex.iems.record.ui.SingleCarRecordActivity", record.getComponent().getClassName());
        assertEquals(Integer.parseInt(id), record.getIntExtra("vclId", 0));
        // Opening the record closes the fuel screen.
        assertTrue(act.isFinishing());

        // adding to the compare list: the week with dashes; the fuel screen closes
        OilConsumeActivity again = openWeek();
        OilPerDayFragment day2 = tab(again, OilPerDayFragment.class);
        loaded(day2.listView, 7);
        card(day2).findViewById(R.id.cardetail_beta_btn_addcompare).performClick();
        TestApp.waitUntil(again::isFinishing);
        assertEquals(again.getString(R.string.tianjiachenggong), TestApp.lastToast());
        JsonArray listed = TestApp.server.data().getAsJsonObject("anayLists").getAsJsonArray("1001");
        // The account's compare list under `anayLists` is assumed to start empty, so exactly one
        // entry is expected.
        assertEquals(1, listed.size());
        assertEquals(id, listed.get(0).getAsJsonObject().get("vclId").getAsString());
        // `beTime` is the week's first day in ISO form with dashes (`LocalDate.toString`), not the
        // dotted form of `WEEK`.
        assertEquals(LocalDate.now().minusDays(7).toString(), listed.get(0).getAsJsonObject().get("beTime").getAsString());
    }

    @Test
    public void aFullCompareListRefusesTheCardsAdd() {
        JsonArray full = new JsonArray();
        // Twenty entries for vehicle 2002, one for each day from 1 to 20 days back, each with its
        // `beTime` and `endTime` on that day.
        for (int i = 0; i < 20; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("vclId", "2002");
            entry.addProperty("beTime", LocalDate.now().minusDays(i + 1).toString());
            entry.addProperty("endTime", LocalDate.now().minusDays(i + 1).toString());
            full.add(entry);
        }
        // Replaces the list of account 1001 before the screen opens.
        TestApp.server.data().getAsJsonObject("anayLists").add("1001", full);
        OilConsumeActivity act = openWeek();
        OilPerDayFragment day = tab(act, OilPerDayFragment.class);
        loaded(day.listView, 7);
        card(day).findViewById(R.id.cardetail_beta_btn_addcompare).performClick();
        // The add is refused with the `app_resultCode_123` message.
        TestApp.waitUntil(() -> act.getString(R.string.app_resultCode_123).equals(TestApp.lastToast()));
        assertFalse(act.isFinishing());
        // `full` is the same array the server holds, so an entry added by the server would show in
        // its size.
        assertEquals(20, full.size());
    }
}
