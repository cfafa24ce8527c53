/*
 * Exercises the fault-code lookup screen: each test fills the code, SPN and FMI fields, presses
 * search and checks what follows, whether that is a pick list, a dictionary entry, a started
 * detail page, the no-data view or a toast. setUp logs in and builds a fresh FaultCodeActivity
 * before every test, and tearDown stops the server, so no test sees another's screen. Outcomes
 * that depend on the server are awaited with TestApp.waitUntil, while started intents and toasts
 * are read from what TestApp recorded.
 */
package net.zalnemex.iems.fault;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.faultcode.ui.FaultCodeActivity;
import net.zalnemex.iems.faultcode.ui.FaultCodeDetailsActivity;
import net.zalnemex.iems.faultcode.ui.OtherVoideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fault-code lookup, from the home tile's screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FaultCodeTest {
    private FaultCodeActivity screen;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
        // The home tile starts the screen without extras.
        screen = Robolectric.buildActivity(FaultCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaultCodeActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * All three fields are set on every call, so an empty string leaves that field blank. The
     * click only starts the search, and callers wait where the outcome comes from the server.
     */
    private void search(String code, String spn, String fmi) {
        ((EditText) screen.findViewById(R.id.faultcode_et_key)).setText(code);
        ((EditText) screen.findViewById(R.id.faultcode_et_spn)).setText(spn);
        ((EditText) screen.findViewById(R.id.faultcode_et_fmi)).setText(fmi);
        screen.findViewById(R.id.faultcode_tv_search).performClick();
    }

    @Test
    public void severalMatchesArePickedFromAListAndOneShowsItsEntry() {
        search("p05", "", "");
        ListView picks = (ListView) screen.findViewById(R.id.faultcode_listview_result);
        // The null check keeps getCount from running before any adapter is set. "p05" is expected
        // to match exactly three codes.
        TestApp.waitUntil(() -> picks.getAdapter() != null && picks.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, picks.getVisibility());

        // P0524 has no illustrated detail: picking it shows its dictionary entry.
        picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 0);
        // Clicking row 0 (P0524) of the pick list is expected to fill this second list with that
        // code's single dictionary row.
        ListView entries = (ListView) screen.findViewById(R.id.faultcode_listview_resultmore);
        TestApp.waitUntil(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 1);
        View row = entries.getAdapter().getView(0, null, entries);
        assertEquals("P0524", ((android.widget.TextView) row.findViewById(R.id.faultcode_tv_code)).getText().toString());
        assertEquals("轴瓦磨损", ((android.widget.TextView) row.findViewById(R.id.faultcode_tv_fx)).getText().toString());
    }

    @Test
    public void anIllustratedCodeOpensItsDetailPageWhoseVideoBridgeOpensThePlayer() throws Exception {
        // An SPN and FMI with no code are expected to skip the pick list and start the detail page
        // for P0217 directly.
        search("", "110", "0");
        Intent next = TestApp.nextStarted();
        assertEquals(FaultCodeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P0217", next.getStringExtra("fltCode"));

        FaultCodeDetailsActivity details = TestApp.open(next);
        WebView web = (WebView) details.findViewById(R.id.faule_details_webview);
        ShadowWebView shadow = shadowOf(web);
        // The query is compared as one fixed string, with an empty sessionid and the searched 110
        // and 0 as fltSpn and fltFmi. Any change to parameter order or encoding fails this
        // equality.
        assertEquals(details.getString(R.string.htm_detail) + "?proversion=1.0&accountId=1001&sessionid=&isAndroid=1"
                + "&fltCode=P0217&fltSpn=110&fltFmi=0", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("AndroidOpenImage") != null);
        assertTrue(shadow.getJavascriptInterface("AndroidCloseImage") != null);
        // The bridge's class is unknown to the test, so getvedioPlay is found and called by
        // reflection, doing what the page's JavaScript would. The player is then expected to get
        // the same URL under "url".
        Object video = shadow.getJavascriptInterface("AndroidvedioPlay");
        Method play = video.getClass().getMethod("getvedioPlay", String.class);
        play.invoke(video, "http://127.0.0.1:18080/video/p0217.mp4");
        Intent player = TestApp.nextStarted();
        assertEquals(OtherVoideActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/video/p0217.mp4", player.getStringExtra("url"));
    }

    @Test
    public void anUnknownCodeShowsTheNoFaultView() {
        search("X999", "", "");
        View none = screen.findViewById(R.id.faultcode_img_nodata);
        TestApp.waitUntil(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anSpnWithoutFmiIsRefused() {
        search("", "110", "");
        // No wait here: the refusal toast is expected right after the click, because an SPN needs
        // an FMI with it.
        assertEquals(screen.getString(R.string.qingshuruspnhefmi), TestApp.lastToast());
    }

    @Test
    public void anUnknownAccountIsToldItsCode() {
        // The account is removed on the server after setUp's login. The device keeps its session,
        // and the server answers with the code whose text is app_resultCode_107.
        TestApp.dropAccount("fleetadmin");
        search("P0524", "", "");
        TestApp.waitUntil(() -> screen.getString(R.string.app_resultCode_107).equals(TestApp.lastToast()));
    }
}
