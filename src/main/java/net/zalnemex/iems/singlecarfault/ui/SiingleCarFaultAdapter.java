/*
 * Shows fault rows from a list of maps and reuses row views through a NewPlanAllHolder stored in
 * each view's tag. getView reads code, level, time, address and risk from each map, colors the
 * code and state text by level, and hides the risk line when it is blank. The list passed to the
 * constructor is kept as the same object, so callers change rows by changing that list and calling
 * notifyDataSetChanged.
 */
package net.zalnemex.iems.singlecarfault.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class SiingleCarFaultAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so the one-argument constructor gives a zero-row adapter instead of
	 * failing in getCount.
	 */
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
	private Context context;

	public SiingleCarFaultAdapter(Context context) {
		this.context = context;
	}

	public SiingleCarFaultAdapter(Context context,
			List<Map<String, Object>> listitem) {
		this.listitem = listitem;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		return listitem.size();
	}

	@Override
	public Object getItem(int arg0) {

		return listitem.get(arg0);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids follow row order rather than the fault itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewPlanAllHolder holder = null;
		// A new row is inflated and its five text views are looked up once; a recycled row takes
		// the holder from its tag and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_singlecarfault_item, null);
			holder = new NewPlanAllHolder();
			holder.bjid = (TextView) convertView
					.findViewById(R.id.singlecarfault_bjid_txt);// 故障ID
			holder.bjstate = (TextView) convertView
					.findViewById(R.id.singlecarfault_bjstate_txt);// 故障状态
			holder.bjdate = (TextView) convertView
					.findViewById(R.id.singlecarfault_bjdate_txt);// 故障日期
			holder.gums = (TextView) convertView
					.findViewById(R.id.singlecarfault_gzms_txt);// 描述
			holder.fxxx = (TextView) convertView
					.findViewById(R.id.singlecarfault_fxxx_txt);// 风险信息

			convertView.setTag(holder);
		} else {
			holder = (NewPlanAllHolder) convertView.getTag();
		}
		Map<String, Object> mapData = listitem.get(position);
		Log.d("mapData", mapData.toString());
		// Keys are lowercase (fltcode, fltlev, flttime, fltaddr, fltrisk) and must match exactly;
		// a missing string key gives null, and a missing fltlev gives level 0.
		String bjId = MapUtils.getString(mapData, "fltcode");
		int bjStateId = MapUtils.getIntValue(mapData, "fltlev");
		String bjDate = MapUtils.getString(mapData, "flttime");
		String gzms = MapUtils.getString(mapData, "fltaddr");
		String fxxx = MapUtils.getString(mapData, "fltrisk");
		// A fltcolor value in the map overrides the level color; without it level 4 uses red, 2
		// and 3 yellow, and 1 black, formatted as #AARRGGBB for parseColor, so 0xFFFF0000 would
		// become "#FFFF0000". A fltcolor that parseColor cannot read makes it throw. Other levels,
		// including 0, set no color here.
		if (bjStateId == 4) {
			holder.bjid.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.red)))));
			holder.bjstate.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.red)))));
		} else if (bjStateId == 3) {
			holder.bjid.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.yellow)))));
			holder.bjstate.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.yellow)))));
		} else if (bjStateId == 2) {
			holder.bjid.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.yellow)))));
			holder.bjstate.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.yellow)))));
		} else if (bjStateId == 1) {
			holder.bjid.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.black)))));
			holder.bjstate.setTextColor(Color.parseColor(MapUtils.getString(mapData, "fltcolor", String.format("#%08X", context.getResources().getColor(R.color.black)))));
		}
		holder.bjid.setText(bjId);
		holder.bjdate.setText(bjDate);
		
		// The description line is the string-resource label followed directly by the fltaddr
		// value.
		holder.gums.setText(context.getResources().getString(R.string.guzhangmiaoshuNo) + gzms);
		// Blank covers null, empty and whitespace-only text; GONE then removes the risk line from
		// the layout instead of leaving an empty gap.
		if (StringUtils.isNotBlank(fxxx)) {
			// 复用的视图可能之前被隐藏
			holder.fxxx.setVisibility(View.VISIBLE);
			holder.fxxx.setText(context.getResources().getString(R.string.fengxianxinxiNo) + fxxx);
		} else {
			holder.fxxx.setVisibility(View.GONE);
		}

		return convertView;
	}
}
