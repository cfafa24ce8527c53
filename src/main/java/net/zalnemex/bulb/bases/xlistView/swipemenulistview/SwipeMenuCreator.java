package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

/**
 * Fills the menu of one list row. The list calls it once for every row view it builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
