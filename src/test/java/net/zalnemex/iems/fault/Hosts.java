package net.zalnemex.iems.fault;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.zalnemex.bulb.system.SystemConfigFactory;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the fault screens the way their callers do. The tab host (MainActivity) and the screens
 * that start vehicle pages come from other areas and are named by class name; a test whose
 * screen is not in the build yet is skipped.
 */
final class Hosts {
    static final String MAIN = "net.zalnemex.iems.main.ui.MainActivity";
    static final String VEHICLE_FAULTS = "net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity";

    private Hosts() {
    }

    static void login(String accountId) {
        SystemConfigFactory.getInstance(RuntimeEnvironment.getApplication()).getSystemConfig()
                .setUserMessage("{\"accountId\":\"" + accountId + "\"}");
    }

    static Intent intent(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("not in the build yet", e);
            return null;
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list's own adapter, without its header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
