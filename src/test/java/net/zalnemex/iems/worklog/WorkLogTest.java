/*
 * Robolectric tests that start the work-log activity for one vehicle against TestApp's server,
 * logging in before each test and stopping the server after. They check the seven daily rows and
 * the chart link, and the compare picks sent to the result screen. They also check the fourteen
 * rows of the more screen, the card's add-to-compare and follow buttons as seen in the server
 * data, and the empty text for a vehicle with no logs.
 */
package net.zalnemex.iems.worklog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;
import net.zalnemex.iems.worklog.ui.WorkLogMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work log and more, the vehicle card and the pick of two days. */
@RunWith(RobolectricTestRunner.class)
public class WorkLogTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Started as the record's work-log tile does: vclId and vclNum. */
    private static WorkLogActivity workLog(int vclId, String vclNum) {
        // vclId must go in as an int and vclNum as a string. setup() then runs create, start and
        // resume.
        Bundle b = new Bundle();
        b.putInt("vclId", vclId);
        b.putString("vclNum", vclNum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkLogActivity.class).putExtras(b);
        return Robolectric.buildActivity(WorkLogActivity.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // Measuring the list and laying it out at 1000 by 5000 pixels gives it a size before
        // getView. Each call builds a new row, so a click reaches the listeners given to that row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void workLogListsTheWeekOpensMoreAndComparesTwoDays() throws Exception {
        WorkLogActivity a = workLog(2001, "京A10000");
        ListView list = (ListView) a.findViewById(R.id.worklog_lv_main);
        TestApp.waitUntil(() -> list.getAdapter().getCount() == 7);
        // Rows run newest first, starting from yesterday, and show dates with dots. The expected
        // text is made by replacing each dash in the ISO date.
        String yesterday = LocalDate.now().minusDays(1).toString().replace('-', '.');
        assertEquals(yesterday, rowText(list, 0, R.id.worklog_item_tv_date));
        assertEquals("362km", rowText(list, 0, R.id.worklog_item_tv_range));
        assertEquals("133.2L", rowText(list, 0, R.id.worklog_item_tv_consume));
        // The rate is litres per kilometre times 100: 133.2 / 362 * 100 = 36.795, shown as 36.8.
        assertEquals("36.8L/100km", rowText(list, 0, R.id.worklog_item_tv_gasper100km));
        WebView chart = (WebView) a.findViewById(R.id.worklog_wv_chart);
        // The account id 1001 in the chart link is also the key of the compare list that the next
        // test reads from the server data.
        assertTrue(shadowOf(chart).getLastLoadedUrl().contains("tubiao.html?vclid=2001&accountid=1001"));

        // Rows 0 and 2 are yesterday and three days ago. The extra holds them as ISO dates with
        // dashes, unlike the dotted text in the rows.
        row(list, 0).findViewById(R.id.worklog_item_img_pk).performClick();
        row(list, 2).findViewById(R.id.worklog_item_img_pk).performClick();
        a.findViewById(R.id.worklog_sb_startcompare).performClick();
        Intent compare = TestApp.nextStarted();
        assertEquals("net.zalnemex.iems.expert.ui.CompareResultActivity", compare.getComponent().getClassName());
        String picks = compare.getStringExtra("comparelistmap");
        assertTrue(picks, picks.contains(LocalDate.now().minusDays(1).toString()) && picks.contains(LocalDate.now().minusDays(3).toString()));

        a.findViewById(R.id.worklog_tv_more).performClick();
        WorkLogMoreActivity more = TestApp.open(TestApp.nextStarted());
        ListView moreList = (ListView) more.findViewById(R.id.worklogmore_lv_main);
        // Fourteen rows starting from yesterday put row 13 at fourteen days ago.
        TestApp.waitUntil(() -> moreList.getAdapter().getCount() == 14);
        assertEquals(LocalDate.now().minusDays(14).toString().replace('-', '.'), rowText(moreList, 13, R.id.worklog_item_tv_date));
    }

    @Test
    public void theVehicleCardFollowsAndAddsTheDayToTheCompareList() {
        WorkLogActivity a = workLog(2002, "冀A10731");
        ListView list = (ListView) a.findViewById(R.id.worklog_lv_main);
        TestApp.waitUntil(() -> list.getAdapter().getCount() == 7);

        // Row 1 is two days ago, the day the compare entry below must carry.
        list.performItemClick(row(list, 1), 1, 1);
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("冀A10731", ((TextView) card.findViewById(R.id.cardetail_tv_title)).getText().toString());
        assertEquals("BJ4259", ((TextView) card.findViewById(R.id.cardetail_tv_esnNum)).getText().toString());
        card.findViewById(R.id.cardetail_btn_addcompare).performClick();
        TestApp.waitUntil(() -> a.getString(R.string.tianjiachenggong).equals(TestApp.lastToast()));
        JsonArray compare = TestApp.server.data().getAsJsonObject("anayLists").getAsJsonArray("1001");
        assertEquals(LocalDate.now().minusDays(2).toString(), compare.get(0).getAsJsonObject().get("beTime").getAsString());

        // A second add of the same day is expected to show the result-code 122 message. Waiting
        // for a dialog other than card keeps the test from clicking the old one.
        list.performItemClick(row(list, 1), 1, 1);
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != card);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardetail_btn_addcompare).performClick();
        TestApp.waitUntil(() -> a.getString(R.string.app_resultCode_122).equals(TestApp.lastToast()));

        list.performItemClick(row(list, 1), 1, 1);
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardetail_btn_attent) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardetail_btn_attent).performClick();
        TestApp.waitUntil(() -> a.getString(R.string.guanzhuchenggong).equals(TestApp.lastToast()));
        // The server stores the followed vehicle's id as the string 2002. The record-change flag
        // in the system config must then be true.
        TestApp.waitUntil(() -> TestApp.server.data().toString().contains("\"vclId\":\"2002\""));
        assertTrue(net.zalnemex.bulb.system.SystemConfigFactory.getInstance(a).getSystemConfig().getRecordChangeState());
    }

    @Test
    public void aVehicleWithoutLogsShowsTheEmptyText() {
        JsonArray logs = TestApp.server.data().getAsJsonArray("dailyLogs");
        // Going backwards keeps each removal from shifting entries not yet checked. This runs
        // before the activity is built.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).getAsJsonObject().get("vclId").getAsString().equals("2003")) {
                logs.remove(i);
            }
        }
        WorkLogActivity a = workLog(2003, "鲁A11462");
        TestApp.waitUntil(() -> a.findViewById(R.id.worklog_tv_empty).getVisibility() == View.VISIBLE);
        // The adapter is set even with no rows, so getCount returns 0 rather than failing.
        assertEquals(0, ((ListView) a.findViewById(R.id.worklog_lv_main)).getAdapter().getCount());
    }
}
