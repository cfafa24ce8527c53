/*
 * Robolectric tests that drive the host activity's report tab against TestApp's server. The server
 * is started and logged into before each test and stopped after it. One test taps list rows, the
 * next-week arrow and two popups, waits for a five-row ranking and checks the extras of each
 * screen started. The other test checks the order of the distance ranking.
 */
package net.zalnemex.iems.report;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.oil.ui.OilConsumeActivity;
import net.zalnemex.iems.oildetail.ui.OilDetailActivity;
import net.zalnemex.iems.report.ui.AllReportActivity;

import org.apache.commons.collections.MapUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weekly report, reached through the reports tab of the vehicle-monitoring host. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with no view to recycle and reads one TextView from it. A missing id
        // gives a NullPointerException; a non-text view gives a ClassCastException.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The tab host, switched to its report tab once that has loaded. */
    private static MainActivity openReportTab() {
        // setup() runs the activity through create, start and resume with tab index 0. The report
        // tab is then chosen by clicking its radio button, and the smart list is waited for
        // because it can appear after the switch.
        MainActivity host = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 0)).setup().get();
        host.findViewById(R.id.main_tab_rb_d).performClick();
        TestApp.waitUntil(() -> host.findViewById(R.id.lv_zn) != null);
        return host;
    }

    @Test
    public void weeklyReportRowsOpenTheirScreensAndTheRankingOpensInFull() {
        MainActivity host = openReportTab();
        View report = host.findViewById(R.id.main_tab_content);
        ListView smart = (ListView) report.findViewById(R.id.lv_zn);
        TextView week = (TextView) report.findViewById(R.id.report_week_time);
        // The week label's text is also the dtime extra checked below, so it must be filled before
        // the taps.
        TestApp.waitUntil(() -> week.getText().toString().contains("~"));
        assertEquals("王建国", rowText(smart, 0, R.id.report_tv_codeName));
        assertEquals("12" + host.getString(R.string.tai), rowText(smart, 1, R.id.report_tv_vcount));

        // The taps pass no view. Position 2 should start the detail screen with the week label's
        // text as dtime, and position 3 should start the consume screen.
        smart.performItemClick(null, 2, 2);
        Intent next = TestApp.nextStarted();
        assertEquals(OilDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(week.getText().toString(), next.getStringExtra("dtime"));
        smart.performItemClick(null, 3, 3);
        assertEquals(OilConsumeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        report.findViewById(R.id.report_nextweek_img).performClick();
        assertEquals(host.getString(R.string.gengduobaogaoqing), TestApp.lastToast());

        report.findViewById(R.id.zhoubao_tv).performClick();
        // Robolectric's latest popup is the one shown last, so each lookup must come right after
        // the click that opens it.
        PopupWindow period = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        period.getContentView().findViewById(R.id.yuebao_select_tv).performClick();
        report.findViewById(R.id.youhaopaiming_tv).performClick();
        PopupWindow type = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type.getContentView().findViewById(R.id.youhaopaiming_select_tv).performClick();
        report.findViewById(R.id.sure_tv).performClick();
        ListView ranking = (ListView) report.findViewById(R.id.report_lv);
        // The adapter may still be null right after the confirm, so the null check and the count
        // of five are both waited for.
        TestApp.waitUntil(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 5);

        report.findViewById(R.id.lookmore).performClick();
        Intent more = TestApp.nextStarted();
        assertEquals(AllReportActivity.class.getName(), more.getComponent().getClassName());
        // A default of 0 makes a missing extra fail the assertion. The values 4 and 2 follow from
        // the two popup picks above.
        assertEquals(4, more.getIntExtra("dateType", 0));
        assertEquals(2, more.getIntExtra("TYPE", 0));
    }

    @Test
    public void theMileageRankingChosenInThePopupListsTheLongestDistanceFirst() {
        View report = openReportTab().findViewById(R.id.main_tab_content);
        report.findViewById(R.id.youhaopaiming_tv).performClick();
        PopupWindow type = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type.getContentView().findViewById(R.id.lichengpaiming_select_tv).performClick();
        report.findViewById(R.id.sure_tv).performClick();
        ListView ranking = (ListView) report.findViewById(R.id.report_lv);
        TestApp.waitUntil(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 5);
        // The comparison is strict, so a first row equal in distance to the fifth fails the test.
        assertTrue(km(ranking, 0) > km(ranking, 4));
    }

    private static double km(ListView list, int position) {
        // Each item must be a Map with a tolkm entry. MapUtils.getString gives null for a missing
        // key, and Double.parseDouble(null) throws NullPointerException.
        return Double.parseDouble(MapUtils.getString((Map) list.getAdapter().getItem(position), "tolkm"));
    }
}
