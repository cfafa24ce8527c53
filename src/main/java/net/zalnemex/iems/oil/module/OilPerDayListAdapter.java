/*
 * Adapter that shows one row per day with the day label and fuel per 100 km, and opens
 * OilDetailActivity for that day when the detail link is tapped. The label is reformatted for
 * display depending on the result of CommonUtils.isEn. The tap handler reads the label back from
 * the TextView and rebuilds a dot-separated day string with the day_time prefix. So the display
 * format and the parsing in the click handler must change together.
 */
package net.zalnemex.iems.oil.module;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.oildetail.ui.OilDetailActivity;

import org.apache.commons.collections.MapUtils;

public class OilPerDayListAdapter extends BaseAdapter {
	
	public Fragment frg;
	public Context context;
	
	public List<Map<String, Object>> listdata;
	
	String day_time;
	
	/**
	 * day_time is the prefix joined in front of the row's day label to form the dtime extra.
	 */
	public OilPerDayListAdapter(Fragment frg, String day_time, List<Map<String, Object>> list) {
		this.frg = frg;
		this.listdata = list;
		this.day_time = day_time;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return listdata.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Map<String, Object> getItem(int position) {
		return listdata.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		
		// A new row view is inflated on every call and converView is ignored, so each bind has its
		// own fresh views and listener.
		converView = LayoutInflater.from(frg.getActivity()).inflate(R.layout.listitem_oil, null);
		final TextView time = (TextView) converView.findViewById(R.id.oil_item_time);
		final TextView oilcs = (TextView) converView.findViewById(R.id.oil_item_oilcs);
		TextView detail = (TextView) converView.findViewById(R.id.oil_item_detail);

		String msgTime=MapUtils.getString(getItem(position), "msgtime","--");
		if(CommonUtils.isEn(frg.getActivity()).equals("0")){
			time.setText(msgTime);
		}else{
			// For example "3月5号" is shown as "3/5".
			msgTime=msgTime.replace("月", "/").replace("号", "");
			time.setText(msgTime);
		}

		// This text, including its "L/100" and km suffix, is what the click handler later passes
		// on as perkmoil.
		oilcs.setText(MapUtils.getString(getItem(position), "perkmoil","--")+"L/100"+ frg.getActivity().getResources().getString(R.string.km));
		
		
		detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				//埋点
				JournalRecordutils.setdata(frg.getActivity(), "报告-智能周报-平均百公里油耗-每天-明细");

				Intent intent = new Intent();
				intent.setClass(frg.getActivity(), OilDetailActivity.class);
				Bundle bundle = new Bundle();    
		        String dtime="";

				// Both branches give the same form: "3月5号" or "3/5" each become "3.5", appended to
				// day_time.
				if(CommonUtils.isEn(frg.getActivity()).equals("0")){
					dtime=day_time+time.getText().toString().replace("月",".").replace("号","");
				}else{
					dtime=day_time+time.getText().toString().replace("/",".");
				}
				bundle.putString("dtime", dtime);  
				bundle.putString("perkmoil", oilcs.getText().toString());
				// type "1" is sent together with dtime and perkmoil as extras to the detail
				// screen.
				bundle.putString("type","1");
				intent.putExtras(bundle);  
				frg.getActivity().startActivity(intent); 
			} 
		});
		
		return converView;
	}
	
	
}
