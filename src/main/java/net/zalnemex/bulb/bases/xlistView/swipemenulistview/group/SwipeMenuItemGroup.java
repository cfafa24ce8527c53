package net.zalnemex.bulb.bases.xlistView.swipemenulistview.group;

import android.content.Context;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuItem;

/**
 * One button of a SwipeMenuGroup: title, icon, background and width in pixels.
 */
public class SwipeMenuItemGroup extends SwipeMenuItem {

    public SwipeMenuItemGroup(Context context) {
        super(context);
    }
}
