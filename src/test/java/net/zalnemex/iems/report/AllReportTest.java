/*
 * Robolectric tests for the ranking screen as the report's "see more" opens it, run against the
 * TestApp server as the fleet account. Helpers count visible list rows without the footer, read
 * each row's per-km fuel, and open a popup and return it. The tests cover sort order, plate
 * search, the switch from weekly to monthly, and paging back through periods. Rows load
 * asynchronously, so each check waits on the row count, the period text or the empty view.
 */
package net.zalnemex.iems.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.report.ui.AllReportActivity;

import org.apache.commons.collections.MapUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rankings: sort, search, period and paging, started as the report's "see more" does. */
@RunWith(RobolectricTestRunner.class)
public class AllReportTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The report tab passes its dateType + 2 (3 weekly, 4 monthly), TYPE, dateSec and sort. */
    private static AllReportActivity ranking(int dateType, int type) {
        Bundle b = new Bundle();
        b.putInt("dateType", dateType);
        b.putInt("TYPE", type);
        b.putInt("dateSec", 1);
        b.putInt("sort", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllReportActivity.class).putExtras(b);
        return Robolectric.buildActivity(AllReportActivity.class, intent).setup().get();
    }

    /**
     * A hidden list counts as zero rows, because the screen shows its empty view instead.
     * Otherwise the footer is subtracted from the adapter's count.
     */
    private static int rows(AllReportActivity a) {
        ListView list = (ListView) a.findViewById(R.id.allreport_lv);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() - list.getFooterViewsCount() : 0;
    }

    /**
     * Each adapter item is a Map, and "prekmoil" is read as a string and parsed as a double.
     */
    private static double perKm(AllReportActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.allreport_lv);
        return Double.parseDouble(MapUtils.getString((Map) list.getAdapter().getItem(position), "prekmoil"));
    }

    /**
     * Clicks the opener and returns the latest PopupWindow the application has shown.
     */
    private static PopupWindow popup(AllReportActivity a, int opener) {
        a.findViewById(opener).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(AllReportActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fuelRankingSortsAndSearches() {
        // dateType 3 is weekly and TYPE 2 is the fuel ranking. Twelve rows is the number of seeded
        // vehicles.
        AllReportActivity a = ranking(3, 2);
        TestApp.waitUntil(() -> rows(a) == 12);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // The weekly period runs from 7 days ago to yesterday, dotted yyyy.MM.dd dates joined by
        // "~".
        assertEquals(LocalDate.now().minusDays(7).format(f) + "~" + LocalDate.now().minusDays(1).format(f), text(a, R.id.dtime_text));
        // Sort 0 gives ascending per-km fuel, so the first row is no higher than the last. The
        // descending control reverses that order.
        assertTrue(perKm(a, 0) <= perKm(a, 11));
        ListView list = (ListView) a.findViewById(R.id.allreport_lv);
        assertEquals(1, list.getFooterViewsCount());

        a.findViewById(R.id.paixu_daoxu).performClick();
        TestApp.waitUntil(() -> rows(a) == 12 && perKm(a, 0) > perKm(a, 11));

        // The popup is opened again for each search. A match on the plate prefix "京" leaves 4
        // rows.
        PopupWindow search = popup(a, R.id.vehicle_search_img);
        ((EditText) search.getContentView().findViewById(R.id.search_edit)).setText("京");
        search.getContentView().findViewById(R.id.search_btn).performClick();
        TestApp.waitUntil(() -> rows(a) == 4);

        search = popup(a, R.id.vehicle_search_img);
        ((EditText) search.getContentView().findViewById(R.id.search_edit)).setText("粤");
        search.getContentView().findViewById(R.id.search_btn).performClick();
        // With no match the list is hidden and the empty view shows, so rows reports 0.
        TestApp.waitUntil(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a));
    }

    @Test
    public void monthlyPeriodPagesBackToAnEmptyMonthThenStops() {
        AllReportActivity a = ranking(3, 1);
        TestApp.waitUntil(() -> rows(a) == 12);
        // Choosing the monthly entry only changes the label. sure_tv applies it, and the new
        // period starts 30 days back.
        PopupWindow period = popup(a, R.id.zhoubao_tv);
        period.getContentView().findViewById(R.id.yuebao_select_tv).performClick();
        assertEquals(a.getString(R.string.yuebao), text(a, R.id.zhoubao_tv));
        a.findViewById(R.id.sure_tv).performClick();
        String month = LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        TestApp.waitUntil(() -> text(a, R.id.dtime_text).startsWith(month));

        // There is no later period to page forward to: baogaoweishengcheng is toasted and nothing
        // is fetched.
        a.findViewById(R.id.report_next).performClick();
        assertEquals(a.getString(R.string.baogaoweishengcheng), TestApp.lastToast());
        // One period back has no rows. A second step back reaches a period starting 90 days back,
        // and a third is refused with gengduobaogaoqing.
        a.findViewById(R.id.report_last).performClick();
        TestApp.waitUntil(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a));
        a.findViewById(R.id.report_last).performClick();
        String third = LocalDate.now().minusDays(90).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        TestApp.waitUntil(() -> text(a, R.id.dtime_text).startsWith(third));
        a.findViewById(R.id.report_last).performClick();
        assertEquals(a.getString(R.string.gengduobaogaoqing), TestApp.lastToast());
    }
}
