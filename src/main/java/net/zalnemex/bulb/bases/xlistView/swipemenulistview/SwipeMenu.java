package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the menu hidden behind one list row, and that row's content view.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    /**
     * The row view the adapter returned. It carries the tags set by the adapter.
     */
    private View mConverView;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public View getConverView() {
        return mConverView;
    }

    void setConverView(View converView) {
        mConverView = converView;
    }
}
