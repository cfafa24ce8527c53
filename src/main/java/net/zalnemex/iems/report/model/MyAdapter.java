/*
 * Shows a summary map as a fixed three-row list. Row 0 is codeName, row 1 is vcount followed by
 * the tai unit string, and row 2 is voil followed by L/100 and the km string. Missing values
 * appear as "--".
 */
package net.zalnemex.iems.report.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

/**
 * 报表中需要三行显示的适配器。
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * These fields only hold the text view of the row currently being built, and each is filled in
	 * the same getView call that finds it.
	 */
	TextView codeName;
	TextView count;
	TextView count1;
	Context context;
	Map<String, Object> mapdata = new HashMap<String, Object>();

	public MyAdapter(Context context, Map<String, Object> mapdata) {
		this.context = context;
		this.mapdata = mapdata;
	}

	@Override
	public int getCount() {
		// Always three rows, whatever the map holds; an empty map gives three "--" rows.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each position has its own layout, so a fresh view is inflated every time. A passed-in
		// convertView could hold another row's layout.
		if(position==0){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_item1, null);
			codeName = (TextView) convertView
					.findViewById(R.id.report_tv_codeName);
		}else if(position==1){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_item2, null);
			count = (TextView) convertView.findViewById(R.id.report_tv_vcount);	
		}else if(position==2){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_item3, null);
			count1 = (TextView) convertView.findViewById(R.id.report_tv_vcount11);	
		}
		if(position==0){
			codeName.setText(MapUtils.getString(mapdata, "codeName", "--"));
		}else if(position==1){
			// For example, vcount "12" shows as "12" followed by the tai string.
			count.setText(MapUtils.getString(mapdata,
					"vcount", "--") +  context.getString(R.string.tai));	
		}else if (position==2){
			count1.setText(MapUtils.getString(mapdata,
							"voil", "--")+"L/100"+context.getResources().getString(R.string.km));
		}

		
	
		return convertView;
	}

}
