/*
 * Tests the alarm push settings screen by opening NotificationsActivity without extras and reading
 * the switches under the first group of its expandable list. A switch turned off must be saved
 * when the back image is pressed, and it must still be off on reopening. A failed save must leave
 * the screen open, and an account the server no longer knows must get the app_resultCode_107 toast
 * with an empty list. row builds child views through the adapter on each call instead of using the
 * views on screen.
 */
package net.zalnemex.iems.fault;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;
import net.zalnemex.iems.notification.ui.NotificationsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alarm push switches, opened as the warning tab's gear opens them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.logIn("fleetadmin", "Fleet@2024");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private static NotificationsActivity open() {
        return Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)).setup().get();
    }

    /**
     * getChildView with a null convertView builds a new view on every call, so the switch shows
     * what the adapter binds at that moment. The test relies on toggling that view reaching the
     * adapter's state.
     */
    private static Switch row(NotificationsActivity screen, int child) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.notification_expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return (Switch) adapter.getChildView(0, child, false, null, list).findViewById(R.id.notification_adapter_c_switch);
    }

    private static int children(NotificationsActivity screen) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.notification_expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Returning 0 while there is no group keeps getChildrenCount(0) from asking for a group
        // that does not exist. The unknown-account test expects this 0.
        return adapter.getGroupCount() == 0 ? 0 : adapter.getChildrenCount(0);
    }

    @Test
    public void aSwitchTurnedOffIsSavedOnLeavingAndShownOffNextTime() {
        NotificationsActivity screen = open();
        // Four switches sit under group 0 once the settings arrive, and child 1 starts checked.
        TestApp.waitUntil(() -> children(screen) == 4);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.notification_expandableListView);
        TextView group = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.notification_adapter_g_txt);
        assertEquals(screen.getString(R.string.notification_g_warn), group.getText().toString());
        assertTrue(row(screen, 1).isChecked());

        row(screen, 1).setChecked(false);
        // Leaving through the back image triggers the save. Both the finish and the
        // baocunchenggong toast are needed to show that the save succeeded.
        screen.findViewById(R.id.notification_back_img).performClick();
        TestApp.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.baocunchenggong), TestApp.lastToast());

        NotificationsActivity again = open();
        TestApp.waitUntil(() -> children(again) == 4);
        // Only child 1 changed, so after the reload child 0 must still be on.
        assertFalse(row(again, 1).isChecked());
        assertTrue(row(again, 0).isChecked());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpen() {
        NotificationsActivity screen = open();
        TestApp.waitUntil(() -> children(screen) == 4);
        // The server stops after the list has loaded, so only the save on leaving fails. Any toast
        // counts, and the screen must not finish.
        TestApp.stopServer();
        screen.findViewById(R.id.notification_back_img).performClick();
        TestApp.waitUntil(() -> TestApp.lastToast() != null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnknownAccountIsToldItsCode() {
        TestApp.dropAccount("fleetadmin");
        NotificationsActivity screen = open();
        TestApp.waitUntil(() -> screen.getString(R.string.app_resultCode_107).equals(TestApp.lastToast()));
        assertEquals(0, children(screen));
    }
}
