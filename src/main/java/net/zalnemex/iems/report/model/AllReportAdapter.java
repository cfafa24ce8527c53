/*
 * Adapts a list of vehicle rows for AllReportActivity's comparison list, one row per vehicle. Each
 * row shows a rank image, the vehicle number, fuel used, fuel per 100 km and distance, with a
 * selection toggle. TYPE is fixed per adapter and picks both the row layout and how the texts are
 * labelled. Taps on the toggle go to the activity, which finds the tapped row from the position
 * stored in the toggle's tag.
 */
package net.zalnemex.iems.report.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.report.ui.AllReportActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 汇总报表要显示车辆对比的 适配器。
 */

public class AllReportAdapter extends BaseAdapter {
	/**
	 * Every row map must carry a Boolean under selectstatue, because getView unboxes it directly
	 * and a missing key fails there.
	 */
	private List<Map<String, Object>> listitem;
	private LayoutInflater mInflater;
	private AllReportActivity mContext;
	/**
	 * Holds one rank image resource per position, so it needs at least as many entries as listitem
	 * has rows.
	 */
	private List<Integer> paimingimg;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private Boolean selectstatue = false;

	private int TYPE; // 2是油耗排名，其他为里程排名

	public AllReportAdapter(List<Map<String, Object>> list,
			List<Integer> paimingimg, int TYPE, AllReportActivity mContext) {
		// The adapter keeps the caller's list itself. Changes the activity makes to rows, such as
		// flipping selectstatue, appear after notifyDataSetChanged.
		this.listitem = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.paimingimg = paimingimg;
		this.TYPE = TYPE;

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
		if (ContentView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a view is first inflated. Since TYPE never changes
			// after construction, every recycled view already has the right layout.
			if (TYPE == 2) {
				ContentView = mInflater.inflate(R.layout.all_report_lv_items,
						null);
			} else {
				ContentView = mInflater.inflate(
						R.layout.all_licheng_lv_items, null);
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

			ContentView.setTag(holder);
		} else {
			holder = (ViewHolder) ContentView.getTag();
		}

		// Wrapping the row in a CaseInsensitiveMap lets vclNum, runOil, prekmoil and tolKm match
		// keys in any letter case. A missing value shows as "--".
		Map<String, Object> mapData = new CaseInsensitiveMap(listitem
				.get(position));
		String vclNum = MapUtils.getString(mapData, "vclNum", "--");
		String runOil = MapUtils.getString(mapData, "runOil", "--");
		String prekmoil = MapUtils.getString(mapData, "prekmoil", "--");
		String tolKm = MapUtils.getString(mapData, "tolKm", "--");

		if (!(Boolean) mapData.get("selectstatue")) {
			holder.add_item.setBackgroundResource(R.drawable.select_gray);
		} else {
			holder.add_item.setBackgroundResource(R.drawable.select_red);
		}
		// The activity is the click listener for every toggle, so it must implement
		// View.OnClickListener.
		holder.add_item.setOnClickListener(mContext);

		// A fresh tag map is set on each bind, so a recycled toggle always reports its current
		// position rather than the one it was first created for.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("position", position);
		holder.add_item.setTag(map);

		// With TYPE 2 the fuel and distance texts get the youhaoNo and gongliNo label prefixes.
		// Otherwise they are bare values. For example, runOil "12.5" becomes "12.5L", and prekmoil
		// "8.1" becomes "8.1L/100" followed by the km string.
		if (TYPE == 2) {
			holder.paiming.setImageResource(paimingimg.get(position));
			holder.saveOilNum.setText(vclNum);
			holder.wasPerKmOil.setText(mContext.getResources().getString(
					R.string.youhaoNo)
					+ runOil + "L");
			holder.savePerKmOil.setText(prekmoil + "L/100"
					+ mContext.getString(R.string.km));
			holder.saveKm.setText(mContext.getResources().getString(
					R.string.gongliNo)
					+ tolKm + mContext.getString(R.string.km));
		} else {
			holder.paiming.setImageResource(paimingimg.get(position));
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
