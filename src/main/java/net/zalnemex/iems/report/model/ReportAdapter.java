/*
 * Adapts ranked vehicle rows for ReportFragment. Each row shows a rank image, the vehicle number,
 * fuel used, fuel per 100 km and distance, with a comparison toggle. TYPE picks the layout and
 * text labels, and dateType 2 hides the toggle. The fragment listens for toggle taps and reads the
 * tapped position from the toggle's tag. Rows need a Boolean selectstatue, and at most five rows
 * can be shown because there are five rank images.
 */
package net.zalnemex.iems.report.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.report.ui.ReportFragment;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 汇总报表的 适配器。
 */

public class ReportAdapter extends BaseAdapter {
	private List<Map<String, Object>> listitem;
	private LayoutInflater mInflater;
	private ReportFragment mContext;
	/**
	 * The array is static and shared by all instances. Each constructor rewrites it with the same
	 * five rank images.
	 */
	private static int[] paimingimg;
	private List<Map> comparelist = new ArrayList<Map>();

	private int TYPE; // 2是油耗排名，其他为里程排名
	
	/**
	 * With dateType 2, the comparison toggle is hidden on every row.
	 */
	private int dateType;

	public ReportAdapter(List<Map<String, Object>> listitem, int TYPE, int dateType, ReportFragment mContext) {
		this.listitem = listitem;
		this.mInflater = LayoutInflater.from(mContext.getActivity());
		this.mContext = mContext;
		paimingimg = new int[] { R.drawable.vehicle_report_num1,
				R.drawable.vehicle_report_num2, R.drawable.vehicle_report_num3,
				R.drawable.vehicle_report_num4, R.drawable.vehicle_report_num5 };
		this.TYPE = TYPE;
		this.dateType = dateType;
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
	public View getView(final int position, View ContentView, ViewGroup parent) {
		final ViewHolder holder;
		// The layout and the toggle's visibility are fixed when a view is first inflated. Because
		// TYPE and dateType never change after construction, recycled views keep the right setup.
		if (ContentView == null) {
			holder = new ViewHolder();
			if (TYPE == 2) {
				ContentView = mInflater.inflate(R.layout.listitem_report, null);
			} else {
				ContentView = mInflater.inflate(
						R.layout.listitem_report_licheng, null);
			}
			holder.paiming = (ImageView) ContentView
					.findViewById(R.id.paiming);
			holder.saveOilNum = (TextView) ContentView
					.findViewById(R.id.saveOilNum);
			holder.savePerKmOil = (TextView) ContentView
					.findViewById(R.id.savePerKmOil);
			holder.saveKm = (TextView) ContentView.findViewById(R.id.saveKm);
			holder.wasPerKmOil = (TextView) ContentView
					.findViewById(R.id.wasPerKmOil);
			holder.add_item = (ImageView) ContentView
					.findViewById(R.id.add_item);
			if (dateType == 2) {
				// 隐藏掉对比车选项
				holder.add_item.setVisibility(View.GONE);
			}
			ContentView.setTag(holder);
		} else {
			holder = (ViewHolder) ContentView.getTag();
		}
		
		// The CaseInsensitiveMap wrapper is what lets the lowercase keys below, such as vclnum and
		// tolkm, match keys in any letter case. The Boolean unboxing fails if selectstatue is
		// missing.
		Map<String, Object> mapData = new CaseInsensitiveMap(listitem.get(position));
		if (!(Boolean) mapData.get("selectstatue")) {
			holder.add_item.setBackgroundResource(R.drawable.select_gray);
		} else {
			holder.add_item.setBackgroundResource(R.drawable.select_red);
		}
		// The fragment must implement View.OnClickListener to receive toggle taps.
		holder.add_item.setOnClickListener(mContext);

		// A fresh tag holding this row's index is set on each bind, so a recycled toggle reports
		// its current position.
		Map<String, Object> map = new CaseInsensitiveMap();
		map.put("position", position);
		comparelist.add(map);
		holder.add_item.setTag(map);

		// Any missing value shows as "--".
		String vclNum = MapUtils.getString(mapData, "vclnum", "--");
		String runOil = MapUtils.getString(mapData, "runoil", "--");
		String prekmoil = MapUtils.getString(mapData, "prekmoil", "--");
		String tolKm = MapUtils.getString(mapData, "tolkm", "--");

		if (TYPE == 2) { // 油耗
			// paimingimg has five entries, so positions 0 to 4 map to ranks one to five, and a
			// sixth row would throw ArrayIndexOutOfBoundsException here.
			holder.paiming.setImageResource(paimingimg[position]);
			holder.saveOilNum.setText(vclNum);
			// In fuel mode the texts get the youhaoNo and gongliNo prefixes. In mileage mode they
			// are bare, for example tolkm "350" shows as "350" followed by the km string.
			holder.wasPerKmOil.setText(mContext.getResources().getString(
					R.string.youhaoNo)
					+ runOil + "L");
			holder.savePerKmOil.setText(prekmoil + "L/100"
					+ mContext.getString(R.string.km));
			holder.saveKm.setText(mContext.getResources().getString(
					R.string.gongliNo)
					+ tolKm + mContext.getString(R.string.km));
		} else { // 里程
			holder.paiming.setImageResource(paimingimg[position]);
			holder.saveOilNum.setText(vclNum);
			holder.wasPerKmOil.setText(runOil + "L");
			holder.savePerKmOil.setText(prekmoil + "L/100"
					+ mContext.getString(R.string.km));
			holder.saveKm.setText(tolKm + mContext.getString(R.string.km));
		}
		return ContentView;
	}

	static class ViewHolder { // 自定义控件集合
		ImageView paiming;
		TextView saveOilNum;
		TextView wasPerKmOil;
		TextView savePerKmOil;
		TextView saveKm;
		ImageView add_item; // 对比
	}

}
