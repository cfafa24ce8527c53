package net.zalnemex.iems.main.model;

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
 * Rows of the home search's local results (cty_car rows): plate, chassis number and engine (ESN)
 * number, read ignoring the keys' case.
 */
public class SearchShouListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Map<String, Object>> list;

	public SearchShouListAdapter(Activity activity, List<Map<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		Map<String, Object> row = new CaseInsensitiveMap(list.get(position));
		holder.txtDeviceCode.setText(MapUtils.getString(row, "vclnum", ""));
		holder.txtChassisCode.setText(MapUtils.getString(row, "chassisnumber", ""));
		holder.txtESN.setText(MapUtils.getString(row, "esnnumber", ""));
		return convertView;
	}
}
