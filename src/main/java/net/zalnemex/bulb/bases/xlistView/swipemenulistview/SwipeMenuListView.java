package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows hide a menu on their right. A horizontal swipe on a row opens its menu,
 * a tap on a menu item calls the OnMenuItemClickListener, and a touch anywhere else closes the
 * open menu. SwipeMenuHelper does the work.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuHelper mMenus;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The adapter as the caller gave it, without the menu and header/footer wrappers.
     */
    private ListAdapter mListAdapter;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMenus = new SwipeMenuHelper(this) {
            @Override
            protected boolean superOnTouchEvent(MotionEvent ev) {
                return SwipeMenuListView.super.onTouchEvent(ev);
            }

            @Override
            protected boolean onMenuItemClick(int position, SwipeMenu menu, SwipeMenuLayout row, int index) {
                return mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
            }
        };
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenus.setMenuCreator(menuCreator);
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
        mMenus.reset();
        if (adapter != null && swipeEnable && mMenus.getMenuCreator() != null) {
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
        return mMenus.isSwiping();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMenus.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMenus.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mMenus.onTouchEvent(ev) || super.onTouchEvent(ev);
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
            SwipeMenuLayout row = mMenus.recycle(convertView);
            View content = mAdapter.getView(position, row == null ? null : row.getContentView(), parent);
            return mMenus.bind(row, content, position);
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
