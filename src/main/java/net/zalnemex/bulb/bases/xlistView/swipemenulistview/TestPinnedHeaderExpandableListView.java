package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header for the group of its top row pinned at its top. The
 * OnHeaderUpdateListener gives the header view once and fills it for that group each time the
 * list scrolls or is laid out; the next group's row pushes the header up as it arrives. A tap on
 * the pinned header folds its group, showing that group's row at the top, or unfolds it; a drag
 * that starts on it scrolls the list.
 */
public class TestPinnedHeaderExpandableListView extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        /**
         * The view pinned at the top; asked once, when the listener is set.
         */
        View getPinnedHeader();

        /**
         * Fills headerView for the group of the top row. firstVisibleGroupPos is negative when
         * the top row belongs to no group (a list header, or an empty list).
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;
    /**
     * The group the pinned header shows, or -1.
     */
    private int mHeaderGroup = -1;
    /**
     * The press on the pinned header that started the current gesture, until it moves.
     */
    private MotionEvent mHeaderDown;

    public TestPinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public TestPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestPinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        mHeaderGroup = -1;
        requestLayout();
    }

    /**
     * Called after every scroll and layout of the rows.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateHeader();
    }

    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (mHeaderView == null || adapter == null || getWidth() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        mHeaderGroup = getPackedPositionGroup(getExpandableListPosition(first));
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, mHeaderGroup);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        int top = 0;
        if (mHeaderGroup >= 0 && mHeaderGroup + 1 < adapter.getGroupCount()) {
            View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(mHeaderGroup + 1)) - first);
            if (next != null && next.getTop() < height) {
                top = next.getTop() - height;
            }
        }
        mHeaderView.layout(0, top, getWidth(), top + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null) {
            canvas.save();
            canvas.translate(0, mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isOnHeader(MotionEvent ev) {
        return mHeaderView != null && mHeaderGroup >= 0 && ev.getY() >= mHeaderView.getTop()
                && ev.getY() < mHeaderView.getBottom();
    }

    /**
     * A press on the pinned header is held back from the rows under it. Released without moving,
     * it is a tap on the header; once the finger moves, the list gets the gesture from its start.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (isOnHeader(ev)) {
                mHeaderDown = MotionEvent.obtain(ev);
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mHeaderDown != null && (Math.abs(ev.getX() - mHeaderDown.getX()) > slop
                    || Math.abs(ev.getY() - mHeaderDown.getY()) > slop)) {
                MotionEvent down = mHeaderDown;
                mHeaderDown = null;
                super.dispatchTouchEvent(down);
                down.recycle();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mHeaderDown != null) {
                mHeaderDown.recycle();
                mHeaderDown = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    toggleHeaderGroup();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return mHeaderDown != null || super.dispatchTouchEvent(ev);
    }

    private void toggleHeaderGroup() {
        if (isGroupExpanded(mHeaderGroup)) {
            collapseGroup(mHeaderGroup);
            setSelectedGroup(mHeaderGroup);
        } else {
            expandGroup(mHeaderGroup);
        }
    }
}
