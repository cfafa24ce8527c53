/*
 * Adds a hidden right-side menu to each child row of the pinned-header expandable list. A
 * SwipeMenuHelper receives every touch event, and the list's own handling runs only when the
 * helper leaves it unhandled. MenuAdapter wraps the caller's adapter so that each child view
 * reaches the list inside a menu row built by the helper; group views pass through untouched. The
 * creator must be set before setAdapter, because the adapter is wrapped only when a creator is
 * already present.
 */
package net.zalnemex.bulb.bases.xlistView.swipemenulistview.group;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenu;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuHelper;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuLayout;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.TestPinnedHeaderExpandableListView;

/**
 * An expandable list with a pinned group header whose child rows hide a menu on their right, with
 * the swipes of SwipeMenuListView: a horizontal swipe on a child row opens its menu, a tap on a
 * menu item calls the OnMenuItemClickListener, and a touch anywhere else closes the open menu.
 * Group rows have no menu.
 */
public class SwipeMenuListViewGroup extends TestPinnedHeaderExpandableListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position     the row's position in the list
         * @param mConvertView the row, a SwipeMenuLayoutGroup
         * @return true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenuGroup menu, View mConvertView, int index);
    }

    /**
     * Created by init() in every constructor, so it exists before any touch or adapter call can
     * use it.
     */
    private SwipeMenuHelper mMenus;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListViewGroup(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMenus = new SwipeMenuHelper(this) {
            @Override
            protected boolean superOnTouchEvent(MotionEvent ev) {
                // Reaches the list's own touch handling past this class's override, so the helper
                // can hand an event back without looping into itself.
                return SwipeMenuListViewGroup.super.onTouchEvent(ev);
            }

            @Override
            protected boolean onMenuItemClick(int position, SwipeMenu menu, SwipeMenuLayout row, int index) {
                // With no listener set, a click counts as false.
                return mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(position, (SwipeMenuGroup) menu, row, index);
            }

            @Override
            protected SwipeMenu newMenu(Context context) {
                return new SwipeMenuGroup(context);
            }

            @Override
            protected SwipeMenuLayout newRow(View content, SwipeMenu menu) {
                // The helper passes itself as the row's menus argument, so every row it builds
                // reports to this same helper.
                return new SwipeMenuLayoutGroup(content, (SwipeMenuGroup) menu, this);
            }
        };
    }

    public void setMenuCreator(SwipeMenuCreatorGroup menuCreator) {
        mMenus.setMenuCreator(menuCreator);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * The child rows get the menu of the creator set before this call.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The helper is reset on every call, including when the new adapter is null and when it is
        // left unwrapped.
        mMenus.reset();
        // With no creator set, child rows are shown bare and get no menu.
        if (adapter != null && mMenus.getMenuCreator() != null) {
            super.setAdapter(new MenuAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Whether a row is being swiped in the current gesture.
     */
    protected boolean isSwiping() {
        // Protected so that subclasses can query the helper's swipe state.
        return mMenus.isSwiping();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first, even presses the pinned-header logic in super keeps
        // back from the rows.
        mMenus.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper gets the first chance to take the gesture; only when it declines does the
        // list decide.
        return mMenus.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list's own handling runs only for events the helper returns false for.
        return mMenus.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * Wraps each child row of the caller's adapter in a SwipeMenuLayoutGroup with its own menu.
     */
    private class MenuAdapter implements ExpandableListAdapter {

        private final ExpandableListAdapter mAdapter;

        MenuAdapter(ExpandableListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // Gives back the menu row to reuse from convertView, or null when there is none.
            SwipeMenuLayout row = mMenus.recycle(convertView);
            // The caller's adapter is handed the inner content view rather than the wrapper, so it
            // can reuse a view of its own type.
            View content = mAdapter.getChildView(groupPosition, childPosition, isLastChild,
                    row == null ? null : row.getContentView(), parent);
            // This is a flat list position. With no list headers and group 0 expanded with two
            // children, child 0 of group 1 is at 4: group 0 at 0, its children at 1 and 2, group 1
            // at 3.
            int position = getFlatListPosition(getPackedPositionForChild(groupPosition, childPosition));
            return mMenus.bind(row, content, position);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows are not wrapped, so they get no menu and their convertView goes back to
            // the caller's adapter unchanged.
            return mAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the caller's adapter, so the list hears of its data changes
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return mAdapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mAdapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAdapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mAdapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mAdapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mAdapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return mAdapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            mAdapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            mAdapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return mAdapter.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return mAdapter.getCombinedGroupId(groupId);
        }
    }
}
