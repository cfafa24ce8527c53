package net.zalnemex.bulb.bases.xlistView.swipemenulistview.group;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenu;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuCreator;

/**
 * Fills the menu of one child row. SwipeMenuListViewGroup calls it once for every child row view
 * it builds, always with a SwipeMenuGroup.
 */
public interface SwipeMenuCreatorGroup extends SwipeMenuCreator {

    void create(SwipeMenuGroup menu);

    @Override
    default void create(SwipeMenu menu) {
        create((SwipeMenuGroup) menu);
    }
}
