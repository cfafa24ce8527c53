/*
 * An expandable list that hands its pull-to-refresh behaviour to an XListViewPull built over
 * itself, which adds the header and footer when it is constructed. Touch events reach the helper
 * before the parent list handles them. The helper is also told when a row is being swiped, so the
 * header and footer then stay still.
 */
package net.zalnemex.bulb.bases.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuListViewGroup;

/**
 * Expandable list with the pull-to-refresh header and load-more footer of XListViewPull, as in
 * XItemScrollListView, on top of the pinned group header and child-row swipe menus of
 * SwipeMenuListViewGroup.
 */
public class XItemScrollGroupListView extends SwipeMenuListViewGroup {

    /**
     * Adds no methods of its own, so the same onRefresh and onLoadMore callbacks reach
     * XListViewPull.
     */
    public interface IXListViewListener extends XItemScrollListView.IXListViewListener {
    }

    private XListViewPull mPull;

    public XItemScrollGroupListView(Context context) {
        super(context);
        // Each of the three constructors builds the helper, so the header and footer are in place
        // whichever one the layout inflater uses.
        mPull = new XListViewPull(this);
    }

    public XItemScrollGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPull = new XListViewPull(this);
    }

    public XItemScrollGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPull = new XListViewPull(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mPull.setXListViewListener(listener);
    }

    /**
     * No load-more setter is offered here, so the helper's load-more keeps its default of off and
     * its footer stays gone.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        mPull.setRefreshTime(time);
    }

    public void handleFresh() {
        mPull.handleFresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down position is recorded even when a child takes the touch, so the first move has a
        // base to measure from.
        mPull.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // isSwiping comes from the parent list. While it is true, the helper updates its base but
        // leaves the header and footer alone.
        mPull.onTouchEvent(ev, isSwiping());
        return super.onTouchEvent(ev);
    }
}
