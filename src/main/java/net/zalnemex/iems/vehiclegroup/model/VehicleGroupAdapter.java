/*
 * Binds a caller-owned list of VehicleGroupItem to list rows. Each row shows the group name and
 * one count line formatted from the vehiclegroup_item_count resource, with the engine-on count
 * first and the total second. The list is held by reference, so the caller's later changes to it
 * show once the adapter is notified.
 */
package net.zalnemex.iems.vehiclegroup.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zalnemex.iems.R;

/**
 * Rows of the account's vehicle groups: the group name, its vehicle count and how many of them
 * have the engine on. The list is the caller's.
 */
public class VehicleGroupAdapter extends BaseAdapter {
	private final List<VehicleGroupItem> list;
	private final Context context;

	public VehicleGroupAdapter(List<VehicleGroupItem> list, Context context) {
		this.list = list;
		this.context = context;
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
		// The id is the row position, so an id does not stay with its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is offered. Both texts are set again
		// below, so nothing from a recycled row's old item is left on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehiclegroup_item_layout, parent, false);
		}
		VehicleGroupItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.vehiclegroup_item_name)).setText(item.getGpName());
		((TextView) convertView.findViewById(R.id.vehiclegroup_item_count)).setText(
				context.getString(R.string.vehiclegroup_item_count, item.getGpEgnOnCount(), item.getGpCount()));
		return convertView;
	}
}
