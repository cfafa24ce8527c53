package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows hide a menu on their right. A horizontal swipe on a row opens its menu,
 * a tap on a menu item calls the OnMenuItemClickListener, and a touch anywhere else closes the
 * open menu.
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    /**
     * A row is being swiped; the list neither scrolls nor clicks.
     */
    private static final int TOUCH_STATE_SWIPE = 1;
    /**
     * The gesture closed an open menu and is swallowed until it ends.
     */
    private static final int TOUCH_STATE_CLOSING = 2;

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The adapter as the caller gave it, without the menu and header/footer wrappers.
     */
    private ListAdapter mListAdapter;

    private int mTouchSlop;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, true);
    }

    /**
     * @param swipeEnable whether the rows get the menu of the creator set before this call; a
     *                    tip adapter is set with false so its row cannot be swiped.
     */
    public void setAdapter(ListAdapter adapter, boolean swipeEnable) {
        mListAdapter = adapter;
        mOpenView = null;
        mTouchView = null;
        if (adapter != null && swipeEnable && mMenuCreator != null) {
            super.setAdapter(new MenuAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mListAdapter;
    }

    // getAdapter() answers in the caller's positions, so these two keep reading list positions.
    @Override
    public Object getItemAtPosition(int position) {
        ListAdapter adapter = super.getAdapter();
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemIdAtPosition(int position) {
        ListAdapter adapter = super.getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    /**
     * Whether a row is being swiped in the current gesture.
     */
    protected boolean isSwiping() {
        return mTouchState == TOUCH_STATE_SWIPE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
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
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The list forgets the press, so no click or long click follows the swipe.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (mTouchState == TOUCH_STATE_CLOSING) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (checkSwipeStart(ev)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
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
        return super.onTouchEvent(ev);
    }

    /**
     * Called by a row when one of its menu items is tapped.
     */
    void onMenuItemTap(SwipeMenuLayout layout, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.closeMenu();
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    /**
     * Wraps each row of the caller's adapter in a SwipeMenuLayout with its own menu.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.closeMenu();
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                View content = mAdapter.getView(position, layout.getContentView(), parent);
                if (content != layout.getContentView()) {
                    layout.setContentView(content);
                }
            } else {
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setConverView(content);
                mMenuCreator.create(menu);
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
