/*
 * Shows work log rows in a list, one map per row holding the date, distance, fuel used, fuel per
 * 100 km and a selection flag. getView reuses row views through a ViewHolder, reads fields
 * case-insensitively, picks a gray or red selection image, and tags that image with the row date
 * and position before handing clicks to the context.
 */
package net.zalnemex.iems.worklog.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.DateStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 作业日志
 * 
 */
public class WorkLogListAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listitem = null;

	private Context mContext;

	static class ViewHolder {
		TextView tvDate;
		TextView tvRange;
		TextView tvConsume;
		TextView tvGasPer100km;
		ImageView imgPK;
	}

	public WorkLogListAdapter(List<Map<String, Object>> listitem,
			Context mContext) {
		this.listitem = listitem;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return listitem.size();
	}

	@Override
	public Object getItem(int position) {

		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View ContentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null ContentView means a new row must be inflated and its views looked up once; a
		// recycled row already carries its ViewHolder as its tag.
		if (ContentView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			holder = new ViewHolder();
			ContentView = mInflater.inflate(R.layout.listitem_worklog, null);
			holder.tvDate = (TextView) ContentView
					.findViewById(R.id.worklog_item_tv_date);
			holder.tvRange = (TextView) ContentView
					.findViewById(R.id.worklog_item_tv_range);
			holder.tvConsume = (TextView) ContentView
					.findViewById(R.id.worklog_item_tv_consume);
			holder.tvGasPer100km = (TextView) ContentView
					.findViewById(R.id.worklog_item_tv_gasper100km);
			holder.imgPK = (ImageView) ContentView
					.findViewById(R.id.worklog_item_img_pk);
			ContentView.setTag(holder);
		} else {
			holder = (ViewHolder) ContentView.getTag();
		}

		Map<String, Object> map = new CaseInsensitiveMap(
				listitem.get(position));

		String date = MapUtils.getString(map, "workdate");
		String range = MapUtils.getString(map, "runKm");
		String consume = MapUtils.getString(map, "runOil");
		String gasPer100km = MapUtils.getString(map, "perKmOil");

		// Each row map must hold a Boolean under selectstatue; false shows the gray image and true
		// the red one.
		if ((Boolean) map.get("selectstatue") == false) {
			holder.imgPK.setBackgroundResource(R.drawable.select_gray);
		} else {
			holder.imgPK.setBackgroundResource(R.drawable.select_red);
		}
		// mContext must implement View.OnClickListener; the tag set below lets its handler tell
		// which row was tapped from workDate and position.
		holder.imgPK.setOnClickListener((View.OnClickListener) mContext);

		Map<String, Object> tag = new HashMap<String, Object>();
		tag.put("workDate", date);
		tag.put("position", position);
		holder.imgPK.setTag(tag);

		if (!StringUtils.equalsIgnoreCase(date, "")) {
			holder.tvDate.setText(DateStringUtils.replaceMinusToDot(date));
		} else {
			holder.tvDate.setText("");
		}
		// Raw values get unit suffixes, so a runKm of 120 shows as 120km and a perKmOil of 8.5 as
		// 8.5L/100km.
		holder.tvRange.setText(range + "km");
		holder.tvConsume.setText(consume + "L");
		holder.tvGasPer100km.setText(gasPer100km + "L/100km");

		return ContentView;
	}

}
