package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The swipe menus of a list's rows, shared by SwipeMenuListView and the expandable
 * SwipeMenuListViewGroup. It wraps the rows in SwipeMenuLayouts that carry the creator's menu and
 * follows the touch events the list hands on: a horizontal swipe on a row opens its menu, a tap on
 * a menu item calls onMenuItemClick, and a touch anywhere else closes the open menu.
 */
public abstract class SwipeMenuHelper {

    private static final int TOUCH_STATE_NONE = 0;
    /**
     * A row is being swiped; the list neither scrolls nor clicks.
     */
    private static final int TOUCH_STATE_SWIPE = 1;
    /**
     * The gesture closed an open menu and is swallowed until it ends.
     */
    private static final int TOUCH_STATE_CLOSING = 2;

    private final ListView mList;
    private SwipeMenuCreator mMenuCreator;

    private int mTouchSlop;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    protected SwipeMenuHelper(ListView list) {
        mList = list;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /**
     * The list's own onTouchEvent, without the swipe handling.
     */
    protected abstract boolean superOnTouchEvent(MotionEvent ev);

    /**
     * A menu item of row was tapped.
     *
     * @return true to keep the menu open; false closes it.
     */
    protected abstract boolean onMenuItemClick(int position, SwipeMenu menu, SwipeMenuLayout row, int index);

    /**
     * A new, empty menu for a row; the creator fills it.
     */
    protected SwipeMenu newMenu(Context context) {
        return new SwipeMenu(context);
    }

    /**
     * A new row showing content with menu.
     */
    protected SwipeMenuLayout newRow(View content, SwipeMenu menu) {
        return new SwipeMenuLayout(content, menu, this);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    /**
     * Forgets the rows, for a new adapter.
     */
    public void reset() {
        mOpenView = null;
        mTouchView = null;
    }

    /**
     * Whether a row is being swiped in the current gesture.
     */
    public boolean isSwiping() {
        return mTouchState == TOUCH_STATE_SWIPE;
    }

    /**
     * The row given back for reuse, with its menu closed, or null when convertView is not a row.
     */
    public SwipeMenuLayout recycle(View convertView) {
        if (!(convertView instanceof SwipeMenuLayout)) {
            return null;
        }
        SwipeMenuLayout row = (SwipeMenuLayout) convertView;
        row.closeMenu();
        if (row == mOpenView) {
            mOpenView = null;
        }
        return row;
    }

    /**
     * Puts the content the adapter returned into row, or into a new row with the creator's menu
     * when row is null.
     */
    public SwipeMenuLayout bind(SwipeMenuLayout row, View content, int position) {
        if (row == null) {
            SwipeMenu menu = newMenu(mList.getContext());
            menu.setConverView(content);
            mMenuCreator.create(menu);
            row = newRow(content, menu);
        } else if (content != row.getContentView()) {
            row.setContentView(content);
        }
        row.setPosition(position);
        return row;
    }

    /**
     * Called by the list's dispatchTouchEvent for every event.
     */
    public void onDispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        int position = mList.pointToPosition((int) mDownX, (int) mDownY);
        View child = position == AdapterView.INVALID_POSITION ? null
                : mList.getChildAt(position - mList.getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mOpenView != null) {
            // A tap on the open menu reaches its item; any other touch only closes the menu.
            if (mOpenView == mTouchView && mTouchView.isInMenu(mDownX - mTouchView.getLeft())) {
                return;
            }
            mOpenView.closeMenu();
            mOpenView = null;
            mTouchState = TOUCH_STATE_CLOSING;
        }
    }

    /**
     * Starts a swipe once the finger has moved sideways further than it has moved up or down.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (mTouchState != TOUCH_STATE_NONE || mTouchView == null || !mTouchView.hasMenu()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_STATE_SWIPE;
            if (mList.getParent() != null) {
                mList.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The list forgets the press, so no click or long click follows the swipe.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            superOnTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    /**
     * Called by the list's onInterceptTouchEvent.
     *
     * @return true when the list takes the gesture from its rows.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return mTouchState == TOUCH_STATE_CLOSING;
        case MotionEvent.ACTION_MOVE:
            return checkSwipeStart(ev);
        default:
            return false;
        }
    }

    /**
     * Called by the list's onTouchEvent.
     *
     * @return true when the event belongs to a swipe or a closing, and the list must not handle it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            checkSwipeStart(ev);
        }
        if (mTouchState == TOUCH_STATE_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchView.swipe((int) (mDownX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Past half the menu width the menu stays open, otherwise it closes again.
                if (action == MotionEvent.ACTION_UP && (mDownX - ev.getX()) > mTouchView.getMenuWidth() / 2) {
                    mTouchView.openMenu();
                    mOpenView = mTouchView;
                } else {
                    mTouchView.closeMenu();
                }
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        if (mTouchState == TOUCH_STATE_CLOSING) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        return false;
    }

    /**
     * Called by a row when one of its menu items is tapped.
     */
    void onMenuItemTap(SwipeMenuLayout row, int index) {
        if (!onMenuItemClick(row.getPosition(), row.getMenu(), row, index)) {
            row.closeMenu();
            if (mOpenView == row) {
                mOpenView = null;
            }
        }
    }
}
