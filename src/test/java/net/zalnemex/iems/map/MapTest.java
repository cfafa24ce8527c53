/*
 * Robolectric tests for the map screens, run against the test server that TestApp starts before
 * each test and stops after it, signed in as one fleet account. The tests cover the all-vehicles
 * tab, one vehicle with its stations, stations near a position, and track replay. Small helpers
 * read seeded vehicles from the server's JSON, collect markers by title, read view text, and click
 * a button and return the intent it started. Replies arrive asynchronously, so every check that
 * depends on the server polls with TestApp.waitUntil before asserting. The track tests share
 * openTrack and pickYesterday, which must run in that order.
 */
package net.zalnemex.iems.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.map.ui.ClusterActivity;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.map.ui.FuwuzhanActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vehicles on the map, one vehicle and its stations, stations near me or a vehicle, and
 * the track replay, each started the way its caller starts it, against the replacement server.
 * The screens other areas own (record, faults, work log, search) are checked by the started
 * intent only.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Runs before each test. The server is started before the log-in, so every test opens its
     * screens as the same signed-in account.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        // Stops the server after every test, pairing with the start in setUp.
        TestApp.stopServer();
    }

    /**
     * Finds the view with mapId in root, casts it to MapView and returns its AMap. A wrong id
     * fails with a cast or null-pointer exception rather than returning null.
     */
    private static AMap map(View root, int mapId) {
        return ((MapView) root.findViewById(mapId)).getMap();
    }

    /**
     * Walks the server's seeded "vehicles" array and compares vclId as a string, so "2002" matches
     * a stored number or string alike. When no vehicle matches it throws AssertionError carrying
     * the id, so a wrong seed fails the test at once.
     */
    private static JsonObject vehicle(String vclId) {
        for (JsonElement e : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("vclId").getAsString().equals(vclId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(vclId);
    }

    /**
     * Keeps the markers whose title equals title exactly, calling equals on the argument so
     * markers with a null title are skipped. The stations in these tests carry the empty title, so
     * titled(map, "") selects only them.
     */
    private static List<Marker> titled(AMap map, String title) {
        List<Marker> list = new ArrayList<Marker>();
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * True when any marker lies within 1e-6 degrees of latitude lat. Markers without a position
     * are skipped, and an empty list gives false. Inside waitUntil it turns true only once a
     * marker has moved to that latitude.
     */
    private static boolean atLatitude(List<Marker> markers, double lat) {
        for (Marker m : markers) {
            if (m.getPosition() != null && Math.abs(m.getPosition().latitude - lat) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a TextView's current text as a String; an id that is not a TextView fails with a cast
     * exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The click comes first, so the intent it starts is the one TestApp.nextStarted hands back.
     */
    private static Intent clickAndFollow(View button) {
        button.performClick();
        return TestApp.nextStarted();
    }

    /**
     * ClusterActivity is a Fragment, so a bare Activity hosts it in a FrameLayout. The frame needs
     * a generated id to serve as the transaction's container.
     */
    @Test
    public void allVehiclesOnTheMapTheirWindowAndTheToggles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).create().start().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        Fragment tab = new ClusterActivity();
        // commitNow attaches the fragment synchronously, so tab.getView() already returns its view
        // on the next line.
        host.getFragmentManager().beginTransaction().add(frame.getId(), tab).commitNow();
        AMap map = map(tab.getView(), R.id.map);

        // Twelve is the number of vehicles seeded on the server; waiting for all of them ensures
        // the lookup below can find the plate.
        TestApp.waitUntil(() -> titled(map, "单车").size() == 12);
        JsonObject car = vehicle("2002");
        Marker marker = null;
        // The loop keeps the last "单车" marker whose snippet holds the plate. If none matches,
        // marker stays null and the latitude check fails with a null-pointer exception.
        for (Marker m : titled(map, "单车")) {
            if (m.getSnippet().contains("冀A10731")) {
                marker = m;
            }
        }
        assertEquals(car.get("lat").getAsDouble(), marker.getPosition().latitude, 1e-6);
        map.clickMarker(marker);
        // marker is reassigned in the loop, so it is not effectively final; the lambda below needs
        // this final copy.
        Marker tapped = marker;
        // The window's text fills in after the click. The test waits until the position shows as
        // latitude,longitude with five decimals.
        TestApp.waitUntil(() -> tapped.getInfoWindowView() != null
                && text(tapped.getInfoWindowView(), R.id.marker_tv_weizhi).contains("37.77250,114.45019"));
        View window = marker.getInfoWindowView();
        assertEquals("冀A10731", text(window, R.id.marker_tv_chepai));
        assertTrue(text(window, R.id.marker_tv_chesu).contains("33"));
        // The time must end the text in yyyy-MM-dd HH:mm:ss form; any prefix is allowed.
        assertTrue(text(window, R.id.marker_tv_shijian).matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The track button passes the vehicle as an int extra vclId and its plate as the string
        // extra vclNum. The other three buttons are checked only by the activity class they start.
        Intent track = clickAndFollow(window.findViewById(R.id.marker_btn_guiji));
        assertEquals(TrackQueryActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(2002, track.getIntExtra("vclId", 0));
        assertEquals("冀A10731", track.getStringExtra("vclNum"));
        assertEquals(SingleCarRecordActivity.class.getName(),
                clickAndFollow(window.findViewById(R.id.marker_btn_danchexinxi)).getComponent().getClassName());
        assertEquals(SingleCarFaultWebActivity.class.getName(),
                clickAndFollow(window.findViewById(R.id.marker_btn_guzhang)).getComponent().getClassName());
        assertEquals(WorkLogActivity.class.getName(),
                clickAndFollow(window.findViewById(R.id.marker_btn_rizhi)).getComponent().getClassName());

        // Grouped, the vehicles near each other at this zoom make one cluster point.
        CheckBox cluster = (CheckBox) tab.getView().findViewById(R.id.cb_map);
        // With the box checked, the twelve markers collapse into one "聚合点" marker. Its snippet
        // holds the twelve vehicles separated by "/".
        cluster.setChecked(true);
        assertEquals(1, titled(map, "聚合点").size());
        assertEquals(12, titled(map, "聚合点").get(0).getSnippet().split("/").length);
        cluster.setChecked(false);

        // Switching "on" off leaves the vehicles that are off or offline; both off clears the map.
        tab.getView().findViewById(R.id.cheliang_kaiji).performClick();
        // Seven vehicles remain once the first toggle is off. The second toggle turns off the
        // rest, leaving no marker of any title, since no "loc" marker exists yet.
        TestApp.waitUntil(() -> titled(map, "单车").size() == 7);
        tab.getView().findViewById(R.id.cheliang_guanji).performClick();
        assertEquals(0, map.getMarkers().size());

        // Locating me twice keeps one marker.
        View locate = tab.getView().findViewById(R.id.loc_mine);
        // The test sets the device position before each tap. After the second tap the "loc" marker
        // has moved to 38.1, and the count check shows it was moved or replaced, not added.
        LocationManagerProxy.setDevicePosition(38.0, 114.5);
        locate.performClick();
        TestApp.waitUntil(() -> atLatitude(titled(map, "loc"), 38.0));
        LocationManagerProxy.setDevicePosition(38.1, 114.6);
        locate.performClick();
        TestApp.waitUntil(() -> atLatitude(titled(map, "loc"), 38.1));
        assertEquals(1, titled(map, "loc").size());

        // A device without a fix: ten seconds on, the failure is told.
        LocationManagerProxy.setDevicePosition(0, 0);
        locate.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(host.getString(R.string.huoqudangqianweizhishibai), TestApp.lastToast());
        // Leaves a non-zero position set once the no-fix case is done.
        LocationManagerProxy.setDevicePosition(39.9, 116.4);
    }

    @Test
    public void oneVehicleAndTheStationsOfItsMakeWithNavigation() throws Exception {
        // The extras go in a Bundle, with lat and lng as strings taken from the seeded vehicle,
        // matching the way this screen's caller starts it.
        JsonObject car = vehicle("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DancheActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("vclId", 2001);
        extras.putString("vclNum", "京A10000");
        extras.putString("lat", car.get("lat").getAsString());
        extras.putString("lng", car.get("lng").getAsString());
        intent.putExtras(extras);
        Activity screen = TestApp.open(intent);
        AMap map = map(screen.getWindow().getDecorView(), R.id.map);
        // The car marker exists as soon as the screen opens, before its position is known; the
        // wait below checks for a non-null position. get(0) throws if no "car" marker was added.
        Marker carMarker = titled(map, "car").get(0);

        TestApp.waitUntil(() -> carMarker.getPosition() != null && carMarker.getInfoWindowView() != null);
        assertEquals(car.get("lng").getAsDouble(), carMarker.getPosition().longitude, 1e-6);
        assertEquals("京A10000", text(carMarker.getInfoWindowView(), R.id.marker_tv_chepai));

        // The station icon looks up the make (vclInfo) and then its stations (svSta).
        screen.findViewById(R.id.danche_servesta_img).performClick();
        // The icon triggers two lookups in turn: the make, then its stations. Only one station is
        // seeded for that make, shown with the empty title.
        TestApp.waitUntil(() -> titled(map, "").size() == 1);
        Marker station = titled(map, "").get(0);
        assertEquals(39.93, station.getPosition().latitude, 1e-6);
        map.clickMarker(station);
        View window = station.getInfoWindowView();
        assertTrue(text(window, R.id.dialog_serstation_staname).startsWith("北京东方服务站"));

        // Navigation asks first in an AlertDialog. Its positive button starts a chooser wrapping
        // an ACTION_VIEW route.
        window.findViewById(R.id.dialog_serstation_daohang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = TestApp.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent route = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Both ends are written with six decimals. The start is the car's position, and the
        // destination is the station's 39.93,116.47, which appears as 39.930000,116.470000.
        assertTrue(route.getDataString(), route.getDataString().contains("saddr=39.990560,116.143460"));
        assertTrue(route.getDataString(), route.getDataString().contains("daddr=39.930000,116.470000"));
    }

    @Test
    public void aRefreshLeavesTheStationsOpenedWithAFaultVehicleInPlace() throws Exception {
        // As the fault screen opens it: the vehicle's make and sva=1, so its stations come at once.
        JsonObject car = vehicle("2001");
        // The extras are added one by one with putExtra and vclId as an int, which the screen
        // reads just as it reads the Bundle form above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DancheActivity.class);
        intent.putExtra("vclId", 2001);
        intent.putExtra("facName", "东风");
        intent.putExtra("sva", 1);
        intent.putExtra("lat", car.get("lat").getAsString());
        intent.putExtra("lng", car.get("lng").getAsString());
        // setup() runs the lifecycle through resume. The controller is kept so the screen can be
        // destroyed at the end.
        ActivityController<DancheActivity> screen = Robolectric.buildActivity(DancheActivity.class, intent).setup();
        AMap map = map(screen.get().getWindow().getDecorView(), R.id.map);
        Marker carMarker = titled(map, "car").get(0);
        // Both the station marker and the car's open info window are awaited before the station is
        // tapped, so the refresh starts from a known state.
        TestApp.waitUntil(() -> titled(map, "").size() == 1 && carMarker.isInfoWindowShown());
        Marker station = titled(map, "").get(0);
        map.clickMarker(station);

        // After the refresh the station's window is closed, yet the same single station stays at
        // 39.93. The car keeps its window and its seeded latitude.
        screen.get().findViewById(R.id.danche_img_refresh).performClick();
        TestApp.waitUntil(() -> !station.isInfoWindowShown());
        assertEquals(1, titled(map, "").size());
        assertEquals(39.93, station.getPosition().latitude, 1e-6);
        assertTrue(carMarker.isInfoWindowShown());
        assertEquals(car.get("lat").getAsDouble(), carMarker.getPosition().latitude, 1e-6);
        screen.destroy();
    }

    @Test
    public void stationsNearMeByFactoryAndNearAPickedVehicle() throws Exception {
        // The position is set before the screen opens, so the first station search is centred on
        // 38.0, 114.5.
        LocationManagerProxy.setDevicePosition(38.0, 114.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuwuzhanActivity.class);
        intent.putExtra("tab_index", 1);
        Activity screen = TestApp.open(intent);
        AMap map = map(screen.getWindow().getDecorView(), R.id.map);

        // Four stations lie near that position. The nearest one's name fills the header.
        TestApp.waitUntil(() -> titled(map, "").size() == 4);
        assertEquals("石家庄福田服务站", text(screen.getWindow().getDecorView(), R.id.danche_mingcheng_text));
        Spinner factories = (Spinner) screen.findViewById(R.id.fuwu_sp_liebiao);
        // The spinner holds the all_item entry at position 0, followed by four makes.
        assertEquals(5, factories.getCount());
        assertEquals(screen.getString(R.string.all_item), factories.getItemAtPosition(0));

        // shaanxi stays -1 if no entry matches, and the loop keeps the last match.
        int shaanxi = -1;
        for (int i = 0; i < factories.getCount(); i++) {
            if ("陕汽".equals(factories.getItemAtPosition(i))) {
                shaanxi = i;
            }
        }
        factories.setSelection(shaanxi);
        TestApp.waitUntil(() -> "济南陕汽服务站".equals(text(screen.getWindow().getDecorView(), R.id.danche_mingcheng_text)));
        // The spinner may report the choice more than once; let every answer arrive.
        long quiet = System.currentTimeMillis() + 1500;
        TestApp.waitUntil(() -> System.currentTimeMillis() > quiet);
        assertEquals(1, titled(map, "").size());
        assertEquals(36.68, titled(map, "").get(0).getPosition().latitude, 1e-6);

        // The vehicle icon picks a vehicle on the search screen, which answers with its id and make.
        Intent search = clickAndFollow(screen.findViewById(R.id.danche_img_refresh));
        assertEquals(SearchCarActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(5, search.getIntExtra("state", 0));
        Intent picked = new Intent();
        picked.putExtra("vclId", 2002);
        picked.putExtra("facName", "福田");
        picked.putExtra("sva", 1);
        // Delivers the pick as the result of that search intent with code 1, carrying vclId,
        // facName and sva. The screen then shows a station at 38.02 and a "car" marker at vehicle
        // 2002's latitude.
        shadowOf(screen).receiveResult(search, 1, picked);
        JsonObject car = vehicle("2002");
        TestApp.waitUntil(() -> atLatitude(titled(map, ""), 38.02) && atLatitude(titled(map, "car"), car.get("lat").getAsDouble()));
    }

    @Test
    public void aStationWithMoreThanThreeNumbersShowsThemAllOverTwoLines() throws Exception {
        // The phone list of station 302 is changed in the server's data before the screen opens,
        // so the first fetch already returns five numbers.
        for (JsonElement e : TestApp.server.data().getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("staId").getAsString().equals("302")) {
                e.getAsJsonObject().addProperty("staTel", "0311-1,0311-2,0311-3,0311-4,0311-5");
            }
        }
        LocationManagerProxy.setDevicePosition(38.0, 114.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuwuzhanActivity.class);
        intent.putExtra("tab_index", 1);
        Activity screen = TestApp.open(intent);
        View root = screen.getWindow().getDecorView();
        TestApp.waitUntil(() -> "石家庄福田服务站".equals(text(root, R.id.danche_mingcheng_text)));

        // The numbers are shown three per line: the first three joined by commas, a newline, then
        // the remaining two.
        String shown = "0311-1,0311-2,0311-3\n0311-4,0311-5";
        assertEquals(shown, text(root, R.id.fuwu_dianhua_text));
        ListView list = (ListView) screen.findViewById(R.id.danche_listView);
        // The list row is built directly through the adapter for position 0, with no convertView,
        // and must match the header's text.
        assertEquals(shown, text(list.getAdapter().getView(0, null, list), R.id.adapter_dianhua_text));
    }

    /**
     * Opens track replay for vehicle 2001 and waits for the default window's start and end
     * markers. Callers look up the map again from the returned screen.
     */
    private static TrackQueryActivity openTrack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackQueryActivity.class);
        intent.putExtra("vclId", 2001);
        intent.putExtra("vclNum", "京A10000");
        TrackQueryActivity screen = Robolectric.buildActivity(TrackQueryActivity.class, intent).setup().get();
        AMap map = map(screen.getWindow().getDecorView(), R.id.map_trackquery);
        // The default window, today until now, is loaded once the map has loaded.
        TestApp.waitUntil(() -> map.getMarkers().size() == 2);
        return screen;
    }

    /** Picks the window yesterday from:00 to to:00 in the popup and confirms it. */
    private static void pickYesterday(TrackQueryActivity screen, int from, int to) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        screen.findViewById(R.id.trackquery_starttime).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        DatePicker date = (DatePicker) view.findViewById(R.id.pick_date);
        TimePicker time = (TimePicker) view.findViewById(R.id.timePicker1);
        view.findViewById(R.id.rb_begin).performClick();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        time.setHour(from);
        time.setMinute(0);
        view.findViewById(R.id.rb_end).performClick();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        time.setHour(to);
        time.setMinute(0);
        view.findViewById(R.id.btn_datetime_sure).performClick();
    }

    @Test
    public void trackReplayOfAPickedWindowWithMileageAndFuel() {
        TrackQueryActivity screen = openTrack();
        AMap map = map(screen.getWindow().getDecorView(), R.id.map_trackquery);
        assertEquals("京A10000", text(screen.getWindow().getDecorView(), R.id.trackquery_title_name));

        pickYesterday(screen, 10, 12);
        // Only the date of yesterdayTime is used. It is formatted with Locale.US to match the
        // marker snippets.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterdayTime());
        // Marker 0 is the start and marker 1 the end. Their snippets carry the picked times 10:00
        // and 12:00 on that date.
        TestApp.waitUntil(() -> map.getMarkers().size() == 2 && map.getMarkers().get(0).getSnippet().contains(day + " 10:00"));
        assertEquals(1, map.getPolylines().size());
        // A point every five minutes from 10:00 to 12:00.
        assertEquals(25, map.getPolylines().get(0).getPoints().size());
        assertTrue(map.getMarkers().get(1).getSnippet().contains(day + " 12:00"));
        LatLng end = map.getMarkers().get(1).getPosition();
        assertTrue(end.latitude > 39 && end.latitude < 41);

        // Yesterday the vehicle ran runKm in workHours: two hours of that, at its fuel rate.
        JsonObject log = null;
        // The last log for vehicle 2001 with daysAgo 1 is kept. If none exists, log stays null and
        // the reads below throw.
        for (JsonElement e : TestApp.server.data().getAsJsonArray("dailyLogs")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("vclId").getAsString().equals("2001") && l.get("daysAgo").getAsInt() == 1) {
                log = l;
            }
        }
        // Worked example: with runKm 300, workHours 10 and runOil 90, km = 300 / 10 × 2 = 60 and
        // oil = 60 × 90 / 300 = 18. The dialog must show "60.0km" and "18.0L".
        double km = log.get("runKm").getAsDouble() / log.get("workHours").getAsDouble() * 2;
        double oil = km * log.get("runOil").getAsDouble() / log.get("runKm").getAsDouble();
        screen.findViewById(R.id.trackquery_youxiang_icon).performClick();
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals(String.format(Locale.US, "%.1fkm", km), text(dialog, R.id.track_tv_km));
        assertEquals(String.format(Locale.US, "%.1fL", oil), text(dialog, R.id.track_tv_youhao));
    }

    @Test
    public void aWindowWithoutDrivingShowsNoData() {
        TrackQueryActivity screen = openTrack();
        AMap map = map(screen.getWindow().getDecorView(), R.id.map_trackquery);
        // The seeded data has no driving from 1:00 to 4:00. Both markers are cleared and no
        // polyline is drawn.
        pickYesterday(screen, 1, 4);
        TestApp.waitUntil(() -> map.getMarkers().isEmpty());
        assertEquals(screen.getString(R.string.no_data), TestApp.lastToast());
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndNothingIsAsked() {
        TrackQueryActivity screen = openTrack();
        AMap map = map(screen.getWindow().getDecorView(), R.id.map_trackquery);
        // The polyline count from the default window is recorded first. A refused window must
        // leave it unchanged.
        int lines = map.getPolylines().size();
        pickYesterday(screen, 12, 10);
        // The toast shows at once, with no wait, and the popup stays open so the times can be
        // corrected.
        assertEquals(screen.getString(R.string.jieshushijianbi), TestApp.lastToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(lines, map.getPolylines().size());
    }

    /**
     * The current moment minus one calendar day. Callers use only its date.
     */
    private static java.util.Date yesterdayTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return c.getTime();
    }
}
