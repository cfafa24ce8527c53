package net.zalnemex.iems.fault;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** What the fault screens' tests share: a list's own rows. */
final class Hosts {

    private Hosts() {
    }

    /** The list's own adapter, without its header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
