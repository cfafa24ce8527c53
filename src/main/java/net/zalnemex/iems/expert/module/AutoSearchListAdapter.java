/*
 * Binds auto-search result rows, one map per row, to the listitem_autosearch layout, reusing
 * recycled row views through a ViewHolder stored in the view's tag. Each bind reads the vehicle
 * number, message time, distance, fuel used and fuel per 100 km from the row map and shows them
 * with unit suffixes.
 */
package net.zalnemex.iems.expert.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

public class AutoSearchListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference; after changing it the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<Map<String, Object>> data;
	private Context mContext;

	public AutoSearchListAdapter(List<Map<String, Object>> d, Context ctx) {
		super();
		this.data = d;
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View ContentView, ViewGroup parent) {
		ViewHolder holder;
		//缓存ContentView,如果ContentView非空的话,说明这是滑动操作,否则是首次绘制操作;
		if (ContentView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			holder = new ViewHolder();
			ContentView = mInflater.inflate(R.layout.listitem_autosearch, null);
			holder.tvVclNum = (TextView) ContentView
					.findViewById(R.id.autosearch_item_tv_vclnum);
			holder.tvInterval = (TextView) ContentView
					.findViewById(R.id.autosearch_item_tv_interval);
			holder.tvRange = (TextView) ContentView
					.findViewById(R.id.autosearch_item_tv_range);
			holder.tvConsume = (TextView) ContentView
					.findViewById(R.id.autosearch_item_tv_consume);
			holder.tvGasPer100km = (TextView) ContentView
					.findViewById(R.id.autosearch_item_tv_gasper100km);
			ContentView.setTag(holder);
		} else {
			holder = (ViewHolder) ContentView.getTag();
		}
		// Copying into a CaseInsensitiveMap lets keys match whatever case the server used, so
		// "VclNum" is found as "vclnum".
		Map<String, Object> mapData = new CaseInsensitiveMap(data.get(position));
		String vclNum = MapUtils.getString(mapData, "vclnum", "--");
		String interval = MapUtils.getString(mapData, "msgtime", "--");
		// Missing or null values fall back to "--", but the unit is still appended, so an absent
		// runkm shows as "--" followed by the km string.
		String range = MapUtils.getString(mapData, "runkm", "--")
				+ mContext.getString(R.string.km);
		String consume = MapUtils.getString(mapData, "runoil", "--") + "L";
		// A prekmoil of 8.5 becomes "8.5L/100" plus the km string.
		String gasPer100km = MapUtils.getString(mapData, "prekmoil", "--")
				+ "L/" + "100" + mContext.getString(R.string.km);
		holder.tvVclNum.setText(vclNum);
		holder.tvInterval.setText(interval);
		holder.tvRange.setText(range);
		holder.tvConsume.setText(consume);
		holder.tvGasPer100km.setText(gasPer100km);

		return ContentView;
	}

	static class ViewHolder {
		TextView tvVclNum;
		TextView tvInterval;
		TextView tvRange;
		TextView tvConsume;
		TextView tvGasPer100km;
	}
}
