package net.zalnemex.iems.malfunction.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of fault reminders that can be pulled down to refresh; whoever shows it implements
 * OnRefreshListener.
 */
public class MalfunctionListView extends ListView {

    /** Called when the list is pulled down to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public MalfunctionListView(Context context) {
        super(context);
    }

    public MalfunctionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
