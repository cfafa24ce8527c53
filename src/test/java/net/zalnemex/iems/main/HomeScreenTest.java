/*
 * Robolectric tests for the home screen, its left menu, the tabbed main screen, account settings,
 * the about screen and the operations web page. Each test runs against a local test server that
 * setUp starts after the fleet administrator logs in and that tearDown stops. Tests act through
 * clicks, script bridge calls and edits to the server's JSON data, then check the next started
 * intent, toasts, view state, the stored system config and the server data. Requests that show
 * something on screen are followed with TestApp.waitUntil on a condition, and settle gives time to
 * those that change nothing visible. cachedVehicles reads the vehicle cache straight from the
 * app's SQLite file.
 */
package net.zalnemex.iems.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.about.AboutActivity;
import net.zalnemex.iems.about.FeedbackWebActivity;
import net.zalnemex.iems.about.FunctionIntroActivity;
import net.zalnemex.iems.good_query.ui.GoodQueryActivity;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.main.ui.ZhangHuSheZhi;
import net.zalnemex.iems.main.ui.shouyeActivity;
import net.zalnemex.iems.notification.ui.NotificationsActivity;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.operate.OperateActivity;
import net.zalnemex.iems.operate.OperateJavaScriptInterface;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.web.ui.ActWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home and left menu, tab host, account settings, about and the vehicle cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context app;
    /** The screen fleetadmin's log-in starts: the home screen. */
    private Intent firstScreen;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        app = RuntimeEnvironment.getApplication();
        // The intent the log-in returns is kept so tests can open the same first screen the app
        // would.
        firstScreen = TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Lets a request that changes nothing on screen come back. */
    private static void settle() throws InterruptedException {
        // Five rounds of a 100 ms sleep followed by an idle of the main looper give about half a
        // second, so replies posted to the main thread get to run before the checks.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static String opened() {
        // Takes the next started intent, so each call moves on by one and calls must follow the
        // clicks in the same order.
        return TestApp.nextStarted().getComponent().getClassName();
    }

    private static void clickTile(Activity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.shouye_gv);
        // Builds the tile afresh with a null convert view and clicks its image, so the test
        // depends on getView attaching the click handler to that image.
        View tile = grid.getAdapter().getView(position, null, grid);
        tile.findViewById(R.id.shouye_img_tupian).performClick();
    }

    private static String tileText(Activity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.shouye_gv);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.shouye_tv_mingcheng)).getText().toString();
    }

    private int cachedVehicles() {
        // The database file does not exist until the app first writes its cache, and a read-only
        // open of a missing file throws, so that case counts as 0.
        if (!app.getDatabasePath("iems0114.db3").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("iems0114.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(db, "cty_car");
        } finally {
            // Closing in finally keeps a failed count from leaving the file open between polls of
            // waitUntil.
            db.close();
        }
    }

    @Test
    public void homeTilesFollowTheRightsOpenTheirScreensAndTheVehicleCacheFills() throws Exception {
        shouyeActivity home = TestApp.open(firstScreen);
        GridView grid = (GridView) home.findViewById(R.id.shouye_gv);
        // The administrator gets six tiles, while the driver test below sees three, so the count
        // follows the account's rights.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(app.getString(R.string.operate_overview), tileText(home, 1));

        clickTile(home, 0);
        Intent cars = TestApp.nextStarted();
        assertEquals(MainActivity.class.getName(), cars.getComponent().getClassName());
        // Tile 0 opens the main screen on its first tab.
        assertEquals(0, cars.getIntExtra("tab_index", -1));
        clickTile(home, 1);
        assertEquals(OperateActivity.class.getName(), opened());
        home.findViewById(R.id.shouye_et).performClick();
        assertEquals(SearchCarActivity.class.getName(), opened());
        clickTile(home, 4);
        assertEquals(GoodQueryActivity.class.getName(), opened());
        home.findViewById(R.id.shouye_saosao).performClick();
        // The scan button starts a screen titled for scan-to-log-in, and only that title extra is
        // checked here.
        assertEquals(app.getString(R.string.saomadenglu), TestApp.nextStarted().getStringExtra("title"));

        long mine = 0;
        // Counts the server's vehicles whose accounts list holds the quoted administrator id 1001;
        // that count is the number of cache rows to wait for.
        for (com.google.gson.JsonElement v : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().getAsJsonArray("accounts").toString().contains("\"1001\"")) {
                mine++;
            }
        }
        // mine changes inside the loop, so the lambda cannot capture it, but this effectively
        // final copy can be captured.
        long expected = mine;
        TestApp.waitUntil(() -> cachedVehicles() == expected);
    }

    @Test
    public void aDriverGetsFewerTilesAndMenuItems() throws Exception {
        TestApp.logIn("driver01", "Drive#2024");
        // Built directly after the driver log-in, so the home screen reads that account's rights.
        shouyeActivity home = Robolectric.buildActivity(shouyeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.shouye_gv);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(app.getString(R.string.service_station), tileText(home, 1));
        clickTile(home, 2);
        Intent dial = TestApp.nextStarted();
        // For the driver, tile 2 starts a dial intent rather than a screen.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(View.GONE, home.findViewById(R.id.left_menu_notifications).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.left_menu_high_fuel).getVisibility());
    }

    @Test
    public void theMenuIconShowsTheLeftMenuWhoseItemsOpenTheirScreens() throws Exception {
        shouyeActivity home = TestApp.open(firstScreen);
        View menu = home.findViewById(R.id.left_menu_frame);
        // The left menu stays hidden until the menu icon is tapped, and tapping the kong_ll area
        // at the end hides it again.
        assertFalse(menu.isShown());
        home.findViewById(R.id.shouye_back_img).performClick();
        assertTrue(menu.isShown());

        home.findViewById(R.id.left_menu_notifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), opened());
        home.findViewById(R.id.left_menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), opened());
        home.findViewById(R.id.left_menu_feedback).performClick();
        assertEquals(FeedbackWebActivity.class.getName(), opened());
        home.findViewById(R.id.zhanghushezhi).performClick();
        assertEquals(ZhangHuSheZhi.class.getName(), opened());
        home.findViewById(R.id.left_menu_high_fuel).performClick();
        Intent rules = TestApp.nextStarted();
        assertEquals(ActWeb.class.getName(), rules.getComponent().getClassName());
        // While the administrator has a weChat entry on the server, the high-fuel item opens the
        // rules page titled high_fuel.
        assertEquals(app.getString(R.string.high_fuel), rules.getStringExtra("title"));

        // Once the administrator's weChat entry is removed, the next tap opens the binding page,
        // so the binding is looked up on each tap rather than kept from the first.
        TestApp.server.data().getAsJsonObject("weChat").remove("1001");
        home.findViewById(R.id.left_menu_high_fuel).performClick();
        assertEquals(app.getString(R.string.bangdingweixin), TestApp.nextStarted().getStringExtra("title"));

        home.findViewById(R.id.kong_ll).performClick();
        assertFalse(menu.isShown());
    }

    @Test
    public void tabsSwitchTheTitleBarAndNewFaultsBadgeTheWarningTab() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("tab_index", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView title = (TextView) main.findViewById(R.id.action_tv_title);
        assertEquals(app.getString(R.string.parent_fragment_menu_vehicle_title), title.getText().toString());
        View warn = main.findViewById(R.id.main_tab_rb_c);
        // Waits for the private showBadge field of the warning tab to turn true, read by
        // reflection; the stored fault state must be true along with it.
        TestApp.waitUntil(() -> ReflectionHelpers.<Boolean>getField(warn, "showBadge"));
        assertTrue(SystemConfigFactory.getInstance(app).getSystemConfig().getFaultState());

        main.findViewById(R.id.main_tab_rb_b).performClick();
        assertEquals(app.getString(R.string.cheduifenbu), title.getText().toString());
        main.findViewById(R.id.main_tab_rb_d).performClick();
        assertEquals(app.getString(R.string.parent_fragment_menu_report), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_ll_report).getVisibility());
        main.findViewById(R.id.main_tab_rb_e).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_addcompair_icon).getVisibility());

        main.findViewById(R.id.main_tab_rb_a).performClick();
        // Two refresh taps in a row: the second gives the waitrefresh toast.
        main.findViewById(R.id.iv_fresh_icon).performClick();
        main.findViewById(R.id.iv_fresh_icon).performClick();
        assertEquals(app.getString(R.string.waitrefresh), TestApp.lastToast());
        main.findViewById(R.id.iv_search_icon).performClick();
        assertEquals(SearchCarActivity.class.getName(), opened());
    }

    @Test
    public void anAccountWithoutNewFaultsGetsNoBadge() throws Exception {
        // Marking every fault read on the server leaves the account with no new faults.
        for (com.google.gson.JsonElement f : TestApp.server.data().getAsJsonArray("faults")) {
            f.getAsJsonObject().addProperty("read", true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab_index", 0)).setup().get();
        // There is no change on screen to wait for, so settle gives the fault request time to come
        // back before the negative checks run.
        settle();
        assertFalse(SystemConfigFactory.getInstance(app).getSystemConfig().getFaultState());
        assertFalse(ReflectionHelpers.<Boolean>getField(main.findViewById(R.id.main_tab_rb_c), "showBadge"));
    }

    @Test
    public void accountSettingsShowTheWeChatNameKeepTheSwitchesAndLogOut() throws Exception {
        JsonObject admin = TestApp.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // online is set to true so the log-out's reset to false can be seen.
        admin.addProperty("online", true);
        ZhangHuSheZhi settings = Robolectric.buildActivity(ZhangHuSheZhi.class).setup().get();
        TextView weChat = (TextView) settings.findViewById(R.id.tv_weixin);
        TestApp.waitUntil(() -> "王建国".equals(weChat.getText().toString()));

        ((Switch) settings.findViewById(R.id.wifiswitch)).setChecked(false);
        // has() is checked first because autoDownload may be missing from the account until the
        // first switch change reaches the server.
        TestApp.waitUntil(() -> admin.has("autoDownload") && "0".equals(admin.get("autoDownload").getAsString()));
        ((Switch) settings.findViewById(R.id.wifiswitch)).setChecked(true);
        TestApp.waitUntil(() -> "1".equals(admin.get("autoDownload").getAsString()));
        ((Switch) settings.findViewById(R.id.mimaswitch)).setChecked(true);
        // The gesture lock state is asserted at once, without a wait, because it is read from the
        // stored config.
        assertTrue(SystemConfigFactory.getInstance(app).getSystemConfig().getGestureLockState());

        settings.findViewById(R.id.zhuxiao).performClick();
        assertEquals(SplashActivity.class.getName(), opened());
        assertFalse(admin.get("online").getAsBoolean());
        // After log-out the stored user message is the empty string and the settings screen is
        // finishing.
        assertEquals("", SystemConfigFactory.getInstance(app).getSystemConfig().getUserMessage());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unbindingTheDeviceLogsOutAndAnUnboundAccountIsOfferedTheBindingPage() throws Exception {
        JsonObject admin = TestApp.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        ZhangHuSheZhi settings = Robolectric.buildActivity(ZhangHuSheZhi.class).setup().get();
        settings.findViewById(R.id.jiechubangding).performClick();
        // The confirm button of the newest dialog carries out the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_btn).performClick();
        assertEquals(SplashActivity.class.getName(), opened());
        assertFalse(admin.get("deviceBound").getAsBoolean());

        TestApp.logIn("driver01", "Drive#2024");
        ZhangHuSheZhi driver = Robolectric.buildActivity(ZhangHuSheZhi.class).setup().get();
        // settle lets the driver's settings load before the bind row is tapped; for this unbound
        // account the row opens the binding page.
        settle();
        driver.findViewById(R.id.ll_bangding).performClick();
        assertEquals(app.getString(R.string.bangdingweixin), TestApp.nextStarted().getStringExtra("title"));
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndSwitchesToBeta() throws Exception {
        // The home screen is opened first so the beta switch can be seen finishing it too.
        shouyeActivity home = TestApp.open(firstScreen);
        ISystemConfig config = SystemConfigFactory.getInstance(app).getSystemConfig();
        // Read before the switch so the check below can expect the flipped value: through 1 -
        // beta, 0 becomes 1 and 1 becomes 0.
        int beta = config.getBetaVersion();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().contains("2.3.0"));

        about.findViewById(R.id.lv_checkversion).performClick();
        TextView newVersion = (TextView) about.findViewById(R.id.tv_newversion);
        // The version check is waited for until its text shows the already-latest message.
        TestApp.waitUntil(() -> app.getString(R.string.yishizuixinbanben).equals(newVersion.getText().toString()));
        about.findViewById(R.id.lv_functionintroduct).performClick();
        assertEquals(FunctionIntroActivity.class.getName(), opened());
        about.findViewById(R.id.lv_service).performClick();
        assertEquals(ServiceItemActivity.class.getName(), opened());

        about.findViewById(R.id.isbetaversion).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_beta_btn).performClick();
        assertEquals(SplashActivity.class.getName(), opened());
        assertEquals(1 - beta, config.getBetaVersion());
        // Switching to beta also leaves push stopped and finishes both the home and about screens.
        assertFalse(PushManager.isStarted());
        assertTrue(home.isFinishing());
        assertTrue(about.isFinishing());
    }
    @Test
    public void theOperationsPageLoadsWithTheAccountAndItsBridgesOpenTheirScreens() throws Exception {
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.wb_operate);
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.public_t) + "/CommonPageH5/pages/AllScan/operateAllScan.html?"));
        // The operations page address carries the account id and isflt=1 after the public_t base.
        assertTrue(url, url.contains("accountId=1001") && url.contains("isflt=1"));
        OperateJavaScriptInterface bridge = (OperateJavaScriptInterface) org.robolectric.Shadows.shadowOf(web)
                .getJavascriptInterface("AndroidSeriousFlt");

        bridge.SeriousFlt("");
        Intent faults = TestApp.nextStarted();
        assertEquals(MainActivity.class.getName(), faults.getComponent().getClassName());
        // The serious-fault bridge opens the main screen with Vehicl_index 3 and ismors 2.
        assertEquals(3, faults.getIntExtra("Vehicl_index", 0));
        assertEquals(2, faults.getIntExtra("ismors", 0));
        bridge.UreaAlarm("");
        assertEquals(app.getString(R.string.AdblueAlarm), TestApp.nextStarted().getStringExtra("title"));
        bridge.jiShaChe("");
        assertEquals("3", TestApp.nextStarted().getStringExtra("tab"));
        // Each comma-separated entry is a vehicle id followed by date fields joined by
        // underscores, with a range written using a tilde. The compare intent's list shows those
        // dates with dashes instead of dots and includes the second vehicle's id.
        bridge.DataCompare("2001_2024.03.01~2024.03.07_2024.03.07,2002_2024.03.08_2024.03.14");
        Intent compare = TestApp.nextStarted();
        assertEquals(CompareResultActivity.class.getName(), compare.getComponent().getClassName());
        String list = compare.getStringExtra("comparelistmap");
        assertTrue(list, list.contains("2024-03-01") && list.contains("2002") && list.contains("2024-03-14"));
    }
}
