package net.zalnemex.bulb.bases.xlistView.swipemenulistview.group;

import android.content.Context;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenu;

/**
 * The menu hidden behind one child row of a SwipeMenuListViewGroup, and that row's content view.
 */
public class SwipeMenuGroup extends SwipeMenu {

    public SwipeMenuGroup(Context context) {
        super(context);
    }
}
