/*
 * Binds each row map to a recycled three-text item view. getView inflates the layout only when no
 * view is handed back for reuse, keeps its TextViews in a holder set as the view's tag, and fills
 * them from a case-insensitive copy of the row.
 */
package net.zalnemex.iems.searchcar.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Search results: plate, chassis number and engine (ESN) number of each vehicle. Rows come from
 * the server search or from the local cty_car cache, so their keys are read ignoring case.
 */
public class SearchListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Map<String, Object>> list;

	public SearchListAdapter(Activity activity, List<Map<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getView are not asked for any position.
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		// The holder saves three findViewById lookups each time a scrolled-out row is reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listitem_searchcar, parent, false);
			holder = new ViewHolder();
			holder.txtDeviceCode = (TextView) convertView.findViewById(R.id.searchcar_item_txt_devicecode);
			holder.txtChassisCode = (TextView) convertView.findViewById(R.id.searchcar_item_txt_chassiscode);
			holder.txtESN = (TextView) convertView.findViewById(R.id.searchcar_item_txt_esn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copying into a CaseInsensitiveMap lets a row keyed "VCLNUM" and one keyed "vclnum" both
		// fill the plate text.
		Map<String, Object> row = new CaseInsensitiveMap(list.get(position));
		// A missing key or a null value shows "" instead of the text "null".
		holder.txtDeviceCode.setText(MapUtils.getString(row, "vclnum", ""));
		holder.txtChassisCode.setText(MapUtils.getString(row, "chassisnumber", ""));
		holder.txtESN.setText(MapUtils.getString(row, "esnnumber", ""));
		return convertView;
	}
}
