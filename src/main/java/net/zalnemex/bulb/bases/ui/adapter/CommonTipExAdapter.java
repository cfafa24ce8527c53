package net.zalnemex.bulb.bases.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable adapter that shows a tip, such as "no data", in place of a list's groups: one group
 * row, the row of CommonTipAdapter, with no children.
 */
public class CommonTipExAdapter extends BaseExpandableListAdapter {

    private CommonTipAdapter mTipAdapter;

    /**
     * Shows the no_data text.
     */
    public CommonTipExAdapter(Context context) {
        mTipAdapter = new CommonTipAdapter(context);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTipAdapter.getItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mTipAdapter.getView(groupPosition, convertView, parent);
    }

    /**
     * Never called: the tip has no children.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
