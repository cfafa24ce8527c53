/*
 * Binds comparison rows to the listitem_compare layout for CompareChangeActivity, with checked
 * state held in a separate Boolean list matched by position. The activity is the click listener
 * for each row's checkbox and delete image, and each of those views carries its row position as a
 * tag so the handler can tell which row was touched.
 */
package net.zalnemex.iems.expert.module;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.ui.CompareChangeActivity;
import net.zalnemex.iems.utils.DateStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

public class CompareChangeListAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private CompareChangeActivity mContext;
	/**
	 * Indexed by the same positions as data, so it must hold at least as many entries as data or
	 * binding a later row fails.
	 */
	private List<Boolean> chosen;

	public CompareChangeListAdapter(List<Map<String, Object>> ld,
			CompareChangeActivity act, List<Boolean> lc) {
		this.data = ld;
		this.chosen = lc;
		this.mContext = act;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_compare, null);
			holder.cbChoose = (CheckBox) contentView
					.findViewById(R.id.compare_cb_check);
			holder.tvDeviceCode = (TextView) contentView
					.findViewById(R.id.compare_tv_vclNum);
			holder.tvInterval = (TextView) contentView
					.findViewById(R.id.compare_tv_date);
			holder.tvGasPer100km = (TextView) contentView
					.findViewById(R.id.compare_tv_gasPer100km);
			holder.imgDelete = (ImageView) contentView
					.findViewById(R.id.compare_img_delect);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// A case-insensitive copy, so "vclNum" also matches keys such as "VCLNUM".
		Map<String, Object> mapData = new CaseInsensitiveMap(data.get(position));
		String vclNum = MapUtils.getString(mapData, "vclNum");
		String beTime = MapUtils.getString(mapData, "beTime");
		String endTime = MapUtils.getString(mapData, "endTime");
		String perKmOil = MapUtils.getString(mapData, "perKmOil");
		// Checked state and tags are set on every bind because a recycled view still holds the
		// values of the row it showed before.
		holder.cbChoose.setChecked(chosen.get(position));
		holder.cbChoose.setTag(position);
		holder.tvDeviceCode.setText(vclNum);
		// beTime must be present, since the comparison is called on it; a one-day interval shows a
		// single date, otherwise start, the R.string.zhi text and end are joined.
		if (beTime.equalsIgnoreCase(endTime)) {
			holder.tvInterval.setText(DateStringUtils
					.replaceMinusToDot(beTime));
		} else {
			holder.tvInterval.setText(DateStringUtils
					.replaceMinusToDot(beTime)
					+ mContext.getResources().getString(R.string.zhi)
					+ DateStringUtils.replaceMinusToDot(endTime));
		}
		// A perKmOil of 7.2 shows as "7.2L/100" followed by the km string.
		holder.tvGasPer100km.setText(perKmOil + "L/100"
				+ mContext.getString(R.string.km));

		holder.imgDelete.setTag(position);
		holder.cbChoose.setOnClickListener(mContext);
		holder.imgDelete.setOnClickListener(mContext);
		return contentView;
	}

	static class ViewHolder {
		CheckBox cbChoose;
		TextView tvDeviceCode;
		TextView tvInterval;
		TextView tvGasPer100km;
		ImageView imgDelete;
	}

}
