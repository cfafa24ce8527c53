/*
 * Exercises the expert tab's compare work list, the comparison screen, the screen that changes one
 * side, the similar-vehicle search and the driving-behaviour ranking, logged in as a fleet account
 * against the server TestApp runs. workList seeds the server's list under key 1001 with ranges
 * from WEEK_BEGIN to WEEK_END, and comparing builds the comparelistmap JSON that
 * CompareResultActivity and CompareChangeActivity take. The screens hand that JSON on through
 * intents, and the tests mostly read it from the next start request instead of opening the next
 * screen. Row text, dates and sums are checked with FuelTest's helpers against the server's data.
 */
package net.zalnemex.iems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnemex.iems.drivingbehavior.ui.DrivingBehaviorActivity;
import net.zalnemex.iems.expert.ui.AnswerActivity;
import net.zalnemex.iems.expert.ui.AutoSearchActivity;
import net.zalnemex.iems.expert.ui.CompareChangeActivity;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.expert.ui.ExpertFragment;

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

import static net.zalnemex.iems.FuelTest.WEEK;
import static net.zalnemex.iems.FuelTest.dots;
import static net.zalnemex.iems.FuelTest.loaded;
import static net.zalnemex.iems.FuelTest.row;
import static net.zalnemex.iems.FuelTest.sum;
import static net.zalnemex.iems.FuelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compare work list, comparison, similar vehicles and driving-behaviour ranking. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
    /**
     * Both dates move with the clock: the range covers the seven days before the day of the run,
     * ending yesterday.
     */
    static final LocalDate WEEK_BEGIN = LocalDate.now().minusDays(7);
    static final LocalDate WEEK_END = LocalDate.now().minusDays(1);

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
     * Each call replaces the whole list under 1001 and returns the array now held in the server's
     * data, so tests can watch deletions in it directly.
     */
    private static JsonArray workList(String... vehicles) {
        JsonArray list = new JsonArray();
        for (String v : vehicles) {
            JsonObject entry = new JsonObject();
            entry.addProperty("vclId", v);
            entry.addProperty("beTime", WEEK_BEGIN.toString());
            entry.addProperty("endTime", WEEK_END.toString());
            list.add(entry);
        }
        TestApp.server.data().getAsJsonObject("anayLists").add("1001", list);
        return list;
    }

    /** The expert tab as its host adds it; MainActivity does not compile in this branch. */
    private ExpertFragment expertTab() {
        // A plain Activity hosts the fragment; idling the main looper runs the commit, so the
        // tab's view exists when the test reads it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExpertFragment tab = new ExpertFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** A click on one of the host's title-bar icons, which the host hands to the tab. */
    private static void titleIcon(ExpertFragment tab, int id) {
        // A fresh ImageView carrying the icon's id is handed to onClick, the way the host forwards
        // its title-bar clicks.
        ImageView icon = new ImageView(tab.getActivity());
        icon.setId(id);
        tab.onClick(icon);
    }

    @Test
    public void workListDeletesClearsComparesAndAdds() {
        JsonArray list = workList("2001", "2006", "2010");
        ExpertFragment tab = expertTab();
        ListView rows = (ListView) tab.getView().findViewById(R.id.expert_lv_carlist);
        loaded(rows, 3);
        View first = row(rows, 0);
        assertEquals("京A10000", text(first, R.id.compare_tv_vclNum));
        assertEquals(dots(WEEK_BEGIN) + "~" + dots(WEEK_END), text(first, R.id.compare_tv_date));
        // Fuel per 100 km is the summed runOil times 100 over the summed runKm for the same days,
        // e.g. 24 L over 300 km gives 8 per 100 km.
        assertEquals(FuelTest.one(sum("2001", "runOil", 7, 1) * 100 / sum("2001", "runKm", 7, 1)) + "L/100km",
                text(first, R.id.compare_tv_gasPer100km));

        // Deleting the middle row removes 2006 on the server too, leaving 2001 first and 2010
        // second.
        row(rows, 1).findViewById(R.id.compare_img_delect).performClick();
        loaded(rows, 2);
        assertEquals(2, list.size());
        assertEquals("2010", ((JsonObject) TestApp.server.data().getAsJsonObject("anayLists")
                .getAsJsonArray("1001").get(1)).get("vclId").getAsString());

        // tick both rows and start comparing
        row(rows, 0).findViewById(R.id.compare_cb_check).performClick();
        row(rows, 1).findViewById(R.id.compare_cb_check).performClick();
        tab.getView().findViewById(R.id.expert_sb_start).performClick();
        Intent compare = TestApp.nextStarted();
        assertEquals(CompareResultActivity.class.getName(), compare.getComponent().getClassName());
        String pair = compare.getStringExtra("comparelistmap");
        // The pair is checked for both ids and the begin date, not for their order.
        assertTrue(pair, pair.contains("2001") && pair.contains("2010") && pair.contains(WEEK_BEGIN.toString()));

        titleIcon(tab, R.id.iv_addcompair_icon);
        Intent add = TestApp.nextStarted();
        assertEquals("net.zalnemex.iems.searchcar.ui.SearchCarActivity", add.getComponent().getClassName());
        // Adding from the tab opens the search screen with state 3.
        assertEquals(3, add.getIntExtra("state", 0));

        // clearing asks first
        titleIcon(tab, R.id.iv_clear_icon);
        // The negative button leaves the list as it was; only the second ask, confirmed, clears
        // it.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        titleIcon(tab, R.id.iv_clear_icon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After clearing, the server's list is empty and the tab shows its empty text.
        loaded(rows, 0);
        assertEquals(0, TestApp.server.data().getAsJsonObject("anayLists").getAsJsonArray("1001").size());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.expert_tv_empty).getVisibility());
    }

    @Test
    public void aListOfTwentyTakesNoMore() {
        String[] twenty = new String[20];
        java.util.Arrays.fill(twenty, "2002");
        // Twenty entries for one vehicle, then given begin dates 1 to 20 days back, fill the list
        // to its limit.
        JsonArray list = workList(twenty);
        for (int i = 0; i < 20; i++) {
            list.get(i).getAsJsonObject().addProperty("beTime", LocalDate.now().minusDays(i + 1).toString());
        }
        ExpertFragment tab = expertTab();
        loaded((ListView) tab.getView().findViewById(R.id.expert_lv_carlist), 20);
        titleIcon(tab, R.id.iv_addcompair_icon);
        // At twenty rows the add icon only shows the limit toast and starts no activity.
        assertEquals(tab.getString(R.string.zuiduoketianjiaershitai), TestApp.lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent comparing(String first, String second) {
        // The first side's dates are in the ISO form LocalDate prints and the second side's come
        // through FuelTest.dots, so both forms are fed to the screens.
        String json = "{\"comparelist\":[{\"vclId\":\"" + first + "\",\"beTime\":\"" + WEEK_BEGIN + "\",\"endTime\":\""
                + WEEK_END + "\"},{\"vclId\":\"" + second + "\",\"beTime\":\"" + dots(WEEK_BEGIN)
                + "\",\"endTime\":\"" + dots(WEEK_END) + "\"}]}";
        return new Intent(RuntimeEnvironment.getApplication(), CompareResultActivity.class)
                .putExtra("comparelistmap", json);
    }

    private static int color(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void comparisonShowsBothSidesAndMarksLargeDifferences() throws Exception {
        CompareResultActivity act = TestApp.open(comparing("2011", "2006"));
        // Waiting on the second side's plate shows that both sides have loaded.
        TestApp.waitUntil(() -> "鲁A13655".equals(text(act.getWindow().getDecorView(), R.id.vehicle_id2)));
        assertEquals("冀A17310", text(act.getWindow().getDecorView(), R.id.vehicle_id1));
        assertEquals(dots(WEEK_BEGIN) + "~" + dots(WEEK_END), text(act.getWindow().getDecorView(), R.id.vehicle_date1));
        // Distance is the summed runKm over the week rounded to whole km, e.g. 1234.6 becomes
        // 1235km.
        assertEquals(Math.round(sum("2011", "runKm", 7, 1)) + "km", text(act.getWindow().getDecorView(), R.id.licheng1));
        assertEquals(FuelTest.one(sum("2006", "workHours", 7, 1)) + "h",
                text(act.getWindow().getDecorView(), R.id.gongzuoxiaoshi2));
        // harsh accelerations per 100 km: 0.8 against 3.1, more than a fifth apart
        int red = act.getResources().getColor(R.color.red);
        // Both sides are marked, not only the larger value.
        assertEquals(red, color(act, R.id.jspeedcount1));
        assertEquals(red, color(act, R.id.jspeedcount2));
        // both loads add up to 100 %
        assertEquals("100%", text(act.getWindow().getDecorView(), R.id.heji1));
        // Equal totals of 100% are no difference, so that field keeps its normal colour.
        assertTrue(red != color(act, R.id.heji1));
        // in-gear coasting is recorded for both
        assertEquals(View.VISIBLE, act.findViewById(R.id.daidanghuaxing_ll).getVisibility());

        act.findViewById(R.id.compare_answer).performClick();
        assertEquals(AnswerActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The second side's area opens CompareChangeActivity with whichcar set to 1.
        act.findViewById(R.id.compare_ll_car2).performClick();
        Intent change = TestApp.nextStarted();
        assertEquals(CompareChangeActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra("whichcar", 0));
    }

    @Test
    public void anUnknownAccountGetsTheEmptyView() throws Exception {
        // With the logged-in account removed, the server answers with the 107 result code, whose
        // text is shown as a toast.
        TestApp.dropAccount("fleetadmin");
        CompareResultActivity act = TestApp.open(comparing("2001", "2002"));
        TestApp.waitUntil(() -> act.getString(R.string.app_resultCode_107).equals(TestApp.lastToast()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lldata).getVisibility());
    }

    /**
     * Resetting first makes getLatestDialog return the picker this click opens; DatePickerDialog
     * months start at 0, hence the minus 1, and idling runs the handling of the chosen date.
     */
    private static void pickDate(View row, LocalDate day) {
        ShadowDialog.reset();
        row.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changingASideChecksTheDatesAndComparesAgain() throws Exception {
        workList("2001");
        CompareResultActivity result = TestApp.open(comparing("2011", "2006"));
        TestApp.waitUntil(() -> "鲁A13655".equals(text(result.getWindow().getDecorView(), R.id.vehicle_id2)));
        result.findViewById(R.id.compare_ll_car1).performClick();
        CompareChangeActivity act = TestApp.open(TestApp.nextStarted());
        ListView cars = (ListView) act.findViewById(R.id.comparechange_lv_cars);
        loaded(cars, 1);
        assertTrue(text(row(cars, 0), R.id.compare_tv_gasPer100km).endsWith("L/100km"));

        act.findViewById(R.id.comparechange_img_search).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = popup.getContentView();
        TextView begin = (TextView) box.findViewById(R.id.comparechange_search_tv_begin);
        // not today, not more than 92 days back
        pickDate(box.findViewById(R.id.comparechange_search_rl_begin), LocalDate.now());
        // Today as begin date is refused with a toast.
        assertEquals(act.getString(R.string.kaishiriqibukechiyuzuori), TestApp.lastToast());
        pickDate(box.findViewById(R.id.comparechange_search_rl_begin), LocalDate.now().minusDays(93));
        // 93 days back is refused too, and the begin field keeps its earlier value, WEEK_BEGIN.
        assertEquals(dots(WEEK_BEGIN), begin.getText().toString());
        pickDate(box.findViewById(R.id.comparechange_search_rl_begin), LocalDate.now().minusDays(12));
        // 12 days back is accepted and shown in the begin field.
        assertEquals(dots(LocalDate.now().minusDays(12)), begin.getText().toString());
        // more than 7 days apart
        box.findViewById(R.id.comparechange_search_btn_enter).performClick();
        // Begin 12 days back with the end still at yesterday spans 11 days, so enter is refused.
        assertEquals(act.getString(R.string.kaishiriqibukewanyuzuori), TestApp.lastToast());
        // An end 9 days back gives a span of 3 days, which passes; the next refusal only asks for
        // a vehicle.
        pickDate(box.findViewById(R.id.comparechange_search_rl_end), LocalDate.now().minusDays(9));
        box.findViewById(R.id.comparechange_search_btn_enter).performClick();
        assertEquals(act.getString(R.string.qingxuanzecheliangpaihaoxinxi), TestApp.lastToast());

        // the vehicle comes from the search screen (state 4), which returns it with 0x0FFF
        box.findViewById(R.id.comparechange_search_ll_devicecode).performClick();
        Intent search = TestApp.nextStarted();
        assertEquals("net.zalnemex.iems.searchcar.ui.SearchCarActivity", search.getComponent().getClassName());
        assertEquals(4, search.getIntExtra("state", 0));
        // The search screen's answer is fed back with the result code the change screen expects,
        // here vehicle 2003.
        shadowOf(act).receiveResult(search, CompareChangeActivity.resultcode_searchcar,
                new Intent().putExtra("vclId", 2003).putExtra("vclNum", "鲁A11462"));
        assertEquals("鲁A11462", text(box, R.id.comparechange_search_tv_devicecode));
        box.findViewById(R.id.comparechange_search_btn_enter).performClick();

        // Entering starts a new comparison and finishes both the old result screen and the change
        // screen.
        Intent again = TestApp.nextStarted();
        assertTrue(result.isFinishing() && act.isFinishing());
        CompareResultActivity next = TestApp.open(again);
        TestApp.waitUntil(() -> "鲁A11462".equals(text(next.getWindow().getDecorView(), R.id.vehicle_id1)));
        assertEquals("鲁A13655", text(next.getWindow().getDecorView(), R.id.vehicle_id2));
        // The changed side takes the picked vehicle and dates, and the other side keeps its
        // vehicle.
        assertEquals(dots(LocalDate.now().minusDays(12)) + "~" + dots(LocalDate.now().minusDays(9)),
                text(next.getWindow().getDecorView(), R.id.vehicle_date1));
        JsonArray listed = TestApp.server.data().getAsJsonObject("anayLists").getAsJsonArray("1001");
        // The new pair is also appended to the work list on the server, after the 2001 entry from
        // workList.
        TestApp.waitUntil(() -> listed.size() == 2);
        assertEquals("2003", listed.get(1).getAsJsonObject().get("vclId").getAsString());
    }

    @Test
    public void aVehicleFromTheSearchReplacesATickedRow() throws Exception {
        workList("2001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompareChangeActivity.class)
                .putExtra("comparelistmap", comparing("2011", "2006").getStringExtra("comparelistmap"));
        CompareChangeActivity act = Robolectric.buildActivity(CompareChangeActivity.class, start).setup().get();
        ListView cars = (ListView) act.findViewById(R.id.comparechange_lv_cars);
        loaded(cars, 1);
        // The single listed row, 2001, is ticked before a vehicle is picked in the search box.
        row(cars, 0).findViewById(R.id.compare_cb_check).performClick();

        act.findViewById(R.id.comparechange_img_search).performClick();
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        box.findViewById(R.id.comparechange_search_ll_devicecode).performClick();
        shadowOf(act).receiveResult(TestApp.nextStarted(), CompareChangeActivity.resultcode_searchcar,
                new Intent().putExtra("vclId", 2003).putExtra("vclNum", "鲁A11462"));
        box.findViewById(R.id.comparechange_search_btn_enter).performClick();
        String pair = TestApp.nextStarted().getStringExtra("comparelistmap");
        // The searched vehicle wins over the ticked row: the pair holds 2003 before 2006, and no
        // 2001.
        assertTrue(pair, pair.matches(".*\"2003\".*\"2006\".*") && !pair.contains("\"2001\""));
    }

    @Test
    public void similarVehiclesAreFoundAndOneIsCompared() throws Exception {
        workList("2001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompareChangeActivity.class)
                .putExtra("comparelistmap", comparing("2001", "2006").getStringExtra("comparelistmap"))
                .putExtra("whichcar", 1);
        CompareChangeActivity change = Robolectric.buildActivity(CompareChangeActivity.class, start).setup().get();
        loaded((ListView) change.findViewById(R.id.comparechange_lv_cars), 1);
        View trigger = change.findViewById(R.id.comparechange_tv_autosearch);
        // The similar-vehicle trigger is shown, and its intent carries the kept vehicle and its
        // begin date in the dotted form.
        assertEquals(View.VISIBLE, trigger.getVisibility());
        trigger.performClick();
        Intent auto = TestApp.nextStarted();
        assertEquals("2001", auto.getStringExtra("vclId"));
        assertEquals(dots(WEEK_BEGIN), auto.getStringExtra("bgnTime"));

        // the same type as 京A10000 (DFH4250): 冀A12924 and 鲁A15848
        AutoSearchActivity similar = TestApp.open(auto);
        ListView rows = (ListView) similar.findViewById(R.id.autosearch_lv_cars);
        loaded(rows, 2);
        assertTrue(text(row(rows, 0), R.id.autosearch_item_tv_vclnum).matches("冀A12924|鲁A15848"));
        // Adapter items are maps keyed by lower-case vclid; the id is read before the click so it
        // can be matched in the result.
        String picked = ((Map) rows.getAdapter().getItem(0)).get("vclid").toString();
        rows.performItemClick(row(rows, 0), 0, 0);
        TestApp.waitUntil(similar::isFinishing);
        // The pick ends the search with resultcode_autosearch and returns the id as vclId.
        assertEquals(CompareChangeActivity.resultcode_autosearch, shadowOf(similar).getResultCode());
        Intent back = shadowOf(similar).getResultIntent();
        assertEquals(picked, back.getStringExtra("vclId"));

        // the list comes back with the pick ticked, ready to compare with the kept vehicle
        shadowOf(change).receiveResult(auto, shadowOf(similar).getResultCode(), back);
        ListView list = (ListView) change.findViewById(R.id.comparechange_lv_cars);
        loaded(list, 2);
        // The picked vehicle arrives as row 1 and is ticked after the list reloads, so the test
        // waits on that checkbox.
        TestApp.waitUntil(() -> ((android.widget.CheckBox) row(list, 1).findViewById(R.id.compare_cb_check)).isChecked());
        change.findViewById(R.id.comparechange_sb_start).performClick();
        String pair = TestApp.nextStarted().getStringExtra("comparelistmap");
        // The kept vehicle comes first in the pair and the picked one after it.
        assertTrue(pair, pair.indexOf("2001") < pair.indexOf(picked));
    }

    @Test
    public void noSimilarVehiclesShowsTheEmptyText() throws Exception {
        // A two-day window 40 to 38 days back, for which the server finds no similar vehicles.
        Intent auto = new Intent(RuntimeEnvironment.getApplication(), AutoSearchActivity.class)
                .putExtra("vclId", "2001").putExtra("bgnTime", dots(LocalDate.now().minusDays(40)))
                .putExtra("endTime", dots(LocalDate.now().minusDays(38)));
        AutoSearchActivity act = TestApp.open(auto);
        TestApp.waitUntil(() -> act.findViewById(R.id.autosearch_tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) act.findViewById(R.id.autosearch_lv_cars)).getAdapter().getCount());
    }

    @Test
    public void drivingBehaviourRanksSortsAndComparesTwo() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DrivingBehaviorActivity.class)
                .putExtra("dtime", WEEK);
        DrivingBehaviorActivity act = TestApp.open(start);
        ListView rows = (ListView) act.findViewById(R.id.drivingbehavior_lv_cars);
        // Thirteen rows are expected for the week, first ordered by best economy zone share.
        TestApp.waitUntil(() -> rows.getAdapter().getCount() == 13);
        // best economy zone share, highest first: 冀A17310 has 49 %
        assertEquals("冀A17310", text(row(rows, 0), R.id.drivingbehavior_car_tv_devicecode));
        assertEquals(act.getString(R.string.zuixinweizhiNo) + "49%",
                text(row(rows, 0), R.id.drivingbehavior_car_tv_bestecozone));

        act.findViewById(R.id.drivingbehavior_img_sorting).performClick();
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Sorting by plate in normal order puts 京A10000 first and 京A12193 second.
        box.findViewById(R.id.drivingbehavior_sorting_tv_devicecode).performClick();
        box.findViewById(R.id.drivingbehavior_sorting_tv_order_normal).performClick();
        box.findViewById(R.id.drivingbehavior_sorting_btn_enter).performClick();
        TestApp.waitUntil(() -> "京A10000".equals(text(row(rows, 0), R.id.drivingbehavior_car_tv_devicecode)));
        assertEquals("京A12193", text(row(rows, 1), R.id.drivingbehavior_car_tv_devicecode));

        // Marking the first two rows and starting the comparison sends 2001 and 2004 with the
        // week's dotted dates.
        row(rows, 0).findViewById(R.id.drivingbehavior_car_img_pk).performClick();
        row(rows, 1).findViewById(R.id.drivingbehavior_car_img_pk).performClick();
        act.findViewById(R.id.drivingbehavior_sb_start).performClick();
        Intent compare = TestApp.nextStarted();
        assertEquals(CompareResultActivity.class.getName(), compare.getComponent().getClassName());
        String pair = compare.getStringExtra("comparelistmap");
        assertTrue(pair, pair.contains("\"2001\"") && pair.contains("\"2004\"") && pair.contains(dots(WEEK_BEGIN))
                && pair.contains(dots(WEEK_END)));
        // The ranking screen finishes once the comparison starts.
        assertTrue(act.isFinishing());
    }
}
