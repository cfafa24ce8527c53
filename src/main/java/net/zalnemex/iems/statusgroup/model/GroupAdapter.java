package net.zalnemex.iems.statusgroup.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zalnemex.iems.R;

/**
 * Rows of the running-state groups (on / off / offline): the group's title and its vehicle count.
 * The list is the caller's, so a change to it needs only notifyDataSetChanged.
 */
public class GroupAdapter extends BaseAdapter {
	private final List<GroupItem> list;
	private final LayoutInflater inflater;

	public GroupAdapter(List<GroupItem> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_item_layout, parent, false);
		}
		GroupItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.group_title_txt)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.group_show_txt)).setText(item.getShow());
		return convertView;
	}
}
