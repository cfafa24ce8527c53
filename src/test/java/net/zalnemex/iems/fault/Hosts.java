package net.zalnemex.iems.fault;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.zalnemex.bulb.system.SystemConfigFactory;

import org.robolectric.RuntimeEnvironment;

/** What the fault screens' tests share: the logged-in account and a list's own rows. */
final class Hosts {

    private Hosts() {
    }

    static void login(String accountId) {
        SystemConfigFactory.getInstance(RuntimeEnvironment.getApplication()).getSystemConfig()
                .setUserMessage("{\"accountId\":\"" + accountId + "\"}");
    }

    /** The list's own adapter, without its header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
