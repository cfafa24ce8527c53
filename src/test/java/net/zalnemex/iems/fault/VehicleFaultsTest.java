/*
 * Robolectric tests for the single-vehicle fault web screen, run against the local test server
 * that setUp starts and tearDown stops. Each test logs in and opens the screen through open with
 * the vehicle extras. It then checks the loaded page address and its script bridges, the follow
 * star, the screens that bridges and buttons start, and the server's follower data after a toggle.
 * The star helper reads the screen's image view, and the following helper reads the server's JSON
 * data.
 */
package net.zalnemex.iems.fault;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.module.SingCarFaultJavaScriptInterface;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One vehicle's current faults, opened as the lists open it (vclId and vclNum extras). */
@RunWith(RobolectricTestRunner.class)
public class VehicleFaultsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Every test starts logged in as the fleet administrator; a test may log in again as
        // another account to replace that session.
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static Activity open(int vclId, String vclNum) throws Exception {
        return TestApp.open(new Intent(RuntimeEnvironment.getApplication(), SingleCarFaultWebActivity.class)
                .putExtra("vclId", vclId).putExtra("vclNum", vclNum));
    }

    private static int star(Activity page) {
        ImageView img = (ImageView) page.findViewById(R.id.singlecarfaultweb_server_img);
        // Gives 0 while the image has no drawable, otherwise the resource id the drawable was
        // built from, so waits can compare it to R.drawable ids without failing before the image
        // is set.
        return img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static boolean following(String vclId) {
        for (JsonElement v : TestApp.server.data().getAsJsonArray("vehicles")) {
            if (vclId.equals(v.getAsJsonObject().get("vclId").getAsString())) {
                // Matches on the quoted text of the followers array, so only string entries equal
                // to 1001 count, not numeric ones.
                return v.getAsJsonObject().getAsJsonArray("followers").toString().contains("\"1001\"");
            }
        }
        // A vehicle id absent from the server data reads as not followed.
        return false;
    }

    @Test
    public void thePageLoadsWithItsBridgesAndTheFollowStarFollowsTheServer() throws Exception {
        Activity page = open(2001, "京A10000");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.singlecarfault_web));
        String url = web.getLastLoadedUrl();
        // The page address is built on the public_t base string, and its query carries the vehicle
        // id under the lowercase key vclid.
        assertTrue(url, url.startsWith(page.getString(R.string.public_t) + "/CommonPageH5/pages/flt/singleHpFlt.html?"));
        assertTrue(url, url.contains("vclid=2001") && url.contains("accountId=1001"));
        for (String bridge : new String[] {"AndroidServiceStation", "AndroidContactTel", "AndroidHosTel", "AndroidEgnTe",
                "AndroidCumTel"}) {
            assertNotNull(bridge, web.getJavascriptInterface(bridge));
        }
        // 2001 is followed: isVclAtn sets the star.
        TestApp.waitUntil(() -> star(page) == R.drawable.guanzhu_540);

        // fltCurList gives the page the vehicle's position and maker for the station bridge.
        TestApp.waitUntil(() -> "东风".equals(SingleCarFaultWebActivity.facName));
        ((SingCarFaultJavaScriptInterface) web.getJavascriptInterface("AndroidServiceStation")).serviceStation("2001");
        // The station bridge starts the map screen, and lng is the longitude that fltCurList
        // supplied for the vehicle.
        Intent map = TestApp.nextStarted();
        assertEquals(DancheActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("116.14346", map.getStringExtra("lng"));

        // Tapping the star unfollows vehicle 2001, which the server data, the star image and the
        // toast all then show.
        page.findViewById(R.id.singlecarfaultweb_server_img).performClick();
        TestApp.waitUntil(() -> star(page) == R.drawable.weigu_540);
        assertTrue(!following("2001"));
        assertEquals(page.getString(R.string.cancelattention), TestApp.lastToast());

        page.findViewById(R.id.singlecarfaultweb_refresh_img).performClick();
        Intent record = TestApp.nextStarted();
        assertEquals(SingleCarRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2001, record.getIntExtra("vclId", 0));
    }

    @Test
    public void aVehicleOfAnotherAccountIsToldItsCode() throws Exception {
        // This second log-in replaces the administrator session from setUp before the screen
        // opens.
        TestApp.logIn("driver01", "Drive#2024");
        Activity page = open(2001, "京A10000");
        TestApp.waitUntil(() -> page.getString(R.string.app_resultCode_110).equals(TestApp.lastToast()));
    }
}
