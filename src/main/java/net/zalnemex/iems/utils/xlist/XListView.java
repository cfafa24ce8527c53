package net.zalnemex.iems.utils.xlist;

import android.content.Context;
import android.util.AttributeSet;

import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;

/**
 * Pull-to-refresh and load-more list of the fault screens. It is the base XItemScrollListView;
 * no menu creator is set on it, so its rows stay the adapter's own views.
 */
public class XListView extends XItemScrollListView {

    public interface IXListViewListener extends XItemScrollListView.IXListViewListener {
    }

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
