package net.zalnemex.bulb.bases.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuListView;

/**
 * List with a pull-to-refresh header (list position 0) and a load-more footer, on top of the
 * swipe menus of SwipeMenuListView. Pulling the header past its height and releasing calls
 * onRefresh; pulling up at the end, or tapping the footer, calls onLoadMore. The caller ends
 * either with stopRefresh/stopLoadMore, and stop() marks that there is nothing more to load
 * until the next refresh. The header, the footer and these members are those of XListViewPull.
 */
public class XItemScrollListView extends SwipeMenuListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewPull mPull;

    public XItemScrollListView(Context context) {
        super(context);
        mPull = new XListViewPull(this);
    }

    public XItemScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPull = new XListViewPull(this);
    }

    public XItemScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPull = new XListViewPull(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mPull.setXListViewListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void setFooterGone(boolean gone) {
        mPull.setFooterGone(gone);
    }

    public void stop() {
        mPull.stop();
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
        mPull.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev, isSwiping());
        return super.onTouchEvent(ev);
    }
}
