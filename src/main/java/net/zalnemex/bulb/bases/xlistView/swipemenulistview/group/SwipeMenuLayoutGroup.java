package net.zalnemex.bulb.bases.xlistView.swipemenulistview.group;

import android.view.View;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuHelper;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuLayout;

/**
 * One child row of a SwipeMenuListViewGroup: the adapter's child view with its menu past the
 * right edge. getContentView() gives the child view with the adapter's tags.
 */
public class SwipeMenuLayoutGroup extends SwipeMenuLayout {

    SwipeMenuLayoutGroup(View contentView, SwipeMenuGroup menu, SwipeMenuHelper menus) {
        super(contentView, menu, menus);
    }
}
