/*
 * Adapter that shows one row per vehicle with its plate, distance, fuel per 100 km and total fuel,
 * and lets the user pick up to two rows for comparison. Picks are held as row positions in
 * listnum, with the matching row maps kept in the same order in listdata. Each tap updates both
 * lists, toggles the row's marker image, shows or hides the compare view, and calls
 * notifyDataSetChanged so every row's marker is redrawn from listnum. When a third row is picked,
 * the earliest pick is dropped.
 */
package net.zalnemex.iems.oil.module;

import android.app.Fragment;
import android.content.Context;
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

import org.apache.commons.collections.MapUtils;

public class OilPerCarListAdapter extends BaseAdapter {

	public Fragment frg;
	public Context context;

	public int state = 0;
	public int pk_num = 0;

	public List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> list;
	public List<viewHolder> rememberView = new ArrayList<viewHolder>();

	List<Integer> listnum = new ArrayList<Integer>();

	public TextView compare;

	/**
	 * compare is the view that is shown while at least one row is picked and hidden once none are.
	 */
	public OilPerCarListAdapter(Fragment frg,
			List<Map<String, Object>> list, TextView compare) {
		this.frg = frg;
		this.list = list;
		this.compare = compare;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		viewHolder holder = null;
		if (converView == null) {
			converView = LayoutInflater.from(frg.getActivity()).inflate(R.layout.listitem_oildetail, null);
			holder = new viewHolder(converView);
			converView.setTag(holder);
		} else {
			holder = (viewHolder) converView.getTag();
		}
		// Each missing field falls back to "--", so a row such as runkm absent reads "--" followed
		// by the km string.
		holder.vclNum.setText(MapUtils.getString(getItem(position), "vclno","--"));
		holder.xslc.setText(MapUtils.getString(getItem(position), "runkm","--")+frg.getActivity().getResources().getString(R.string.km));
		holder.blyy.setText(MapUtils.getString(getItem(position), "prekmoil","--")+"L/100"+ frg.getActivity().getResources().getString(R.string.km));
		holder.yhl.setText(MapUtils.getString(getItem(position), "runoil","--")+"L");

		// Row views are reused, so the marker must be reset here from listnum rather than left
		// from the row previously bound to this view.
		if (listnum.contains(position)) {
			holder.img_pk.setBackgroundResource(R.drawable.select_red);
		} else {
			holder.img_pk.setBackgroundResource(R.drawable.select_gray);
		}



		// A fresh listener is attached on every bind so that it captures the current position, not
		// the one the reused view held before.
		holder.img_pk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickview) {
				if (listnum.contains(position)) {	//已选中的车牌号，取消选择
					clickview.setBackgroundResource(R.drawable.select_gray);

					// Wrapping in Integer.valueOf makes this remove the value, not the element at
					// that index; remove(position) would drop the wrong entry or throw.
					listnum.remove(Integer.valueOf((position)));
				
					if (listnum.size() == 0) {
						
						compare.setVisibility(View.GONE);
					}
				
					// Removes the first map equal to this row's map, keeping listdata in step with
					// listnum.
					listdata.remove(getItem(position));
					notifyDataSetChanged();	
				} else {	//未选择车牌号
					// With picks at positions 2 and 5 and a tap on 7, index 0 (position 2) is
					// dropped from both lists, leaving 5 and 7; compare stays visible because the
					// count never falls below one.
					if (listnum.size() == 2) {	//当已选择两个车牌时
						listnum.remove(0);
						listdata.remove(0);
							
						clickview.setBackgroundResource(R.drawable.select_red);
							
						listdata.add(getItem(position));
						listnum.add(Integer.valueOf(position));
						notifyDataSetChanged();
					}else {	//当已选择少于两个车牌时
						listnum.add(Integer.valueOf(position));
						clickview.setBackgroundResource(R.drawable.select_red);
						listdata.add(getItem(position));
						compare.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					}
				}
				

			}
		});
			
		return converView;
	}
	public static class viewHolder {

		TextView vclNum;
		TextView xslc;
		TextView blyy;
		TextView yhl;
		ImageView img_pk;
		
		boolean ischeck = false;
		
		public viewHolder(View item) {
			this.img_pk = (ImageView) item.findViewById(R.id.oildetail_img_pk);
			this.vclNum = (TextView) item.findViewById(R.id.oildetail_cph);
			this.xslc = (TextView) item.findViewById(R.id.oildetail_xslc);
			this.blyy = (TextView) item.findViewById(R.id.oildetail_blyh);
			this.yhl = (TextView) item.findViewById(R.id.oildetail_yhl);

		}

	}
	
}
