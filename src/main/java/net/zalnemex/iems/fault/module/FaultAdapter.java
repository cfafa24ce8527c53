/*
 * Binds a list of vehicle maps to rows of a fault screen. getView reuses a cached holder and sets
 * three status icons from the keysta, isatn and isflt flags. It then fills a container with one
 * text line per entry of the row's fltlist, grouped by fltlev, and starts a reverse-geocode of
 * lat/lng into the position view. The adapter reads the caller's list directly, so changes show
 * once the host calls notifyDataSetChanged.
 */
package net.zalnemex.iems.fault.module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.RegeocodeView;

import org.apache.commons.collections.MapUtils;

public class FaultAdapter extends BaseAdapter {
	/**
	 * Used for inflating rows, creating text views, resolving colours and geocoding; only the
	 * two-argument constructor sets it.
	 */
	private Activity activity;
	private Fragment fragment;
	private Context context;
	/**
	 * Starts empty, so the context-only constructor gives a count of zero.
	 */
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();

	public FaultAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, not a copy.
	 */
	public FaultAdapter(Activity activity, List<Map<String, Object>> listitem) {
		this.listitem = listitem;
		this.activity = activity;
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
		// A position outside 0..size-1 throws IndexOutOfBoundsException, as List.get does.
		return listitem.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewPlanAllHolder holder = null;
		// On first use of a row view the layout is inflated and its child lookups are cached in a
		// holder stored as the tag, so recycled views skip findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			convertView = mInflater.inflate(R.layout.activity_fault_listview_item,
					null);

			holder = new NewPlanAllHolder();
			holder.txtChepaihao = (TextView) convertView
					.findViewById(R.id.xxgz_txt_chepaihao);
			holder.txtPosition= (TextView) convertView
					.findViewById(R.id.xxgz_txt_position);

			holder.txtGzidRed = (TextView) convertView
					.findViewById(R.id.xxgz_txt_gzidred);
			holder.txtGzidYellowYes = (TextView) convertView
					.findViewById(R.id.xxgz_txt_gzidyellowyes);
			holder.txtGzidYellowNo = (TextView) convertView
					.findViewById(R.id.xxgz_txt_gzidyellowno);
			holder.txtGzidBlue = (TextView) convertView
					.findViewById(R.id.xxgz_txt_gzidblue);


			holder.imgRed = (ImageView) convertView.findViewById(R.id.xxgz_img_red);
			holder.imgYellow = (ImageView) convertView.findViewById(R.id.xxgz_img_yellow);
			holder.imgGreen = (ImageView) convertView.findViewById(R.id.xxgz_img_green);
			holder.gzLinear = (LinearLayout) convertView.findViewById(R.id.xxgz_linear_gz);
			
			convertView.setTag(holder);
		} else {
			holder = (NewPlanAllHolder) convertView.getTag();
		}
		Map<String, Object> mapData = this.listitem.get(position);
		Log.d("mapData",mapData.toString());
		// MapUtils numeric getters return 0 when a key is missing or not a number, so absent flags
		// behave as 0; for example, a map without keysta shows the yellow icon.
		int vclId = MapUtils.getIntValue(mapData, "vclid");
		String vclnum = MapUtils.getString(mapData, "vclnum");
		String esnnum= MapUtils.getString(mapData, "esnnum");
		float lng = MapUtils.getFloatValue(mapData, "lng");
		float lat = MapUtils.getFloatValue(mapData, "lat");
		int keySta = MapUtils.getIntValue(mapData, "keysta");
		int isAtn = MapUtils.getIntValue(mapData, "isatn");
		int	isFlt =MapUtils.getIntValue(mapData, "isflt");
		// Yellow shows when keysta is 0, the reverse of the other two icons, which show when their
		// flag is non-zero.
		if(keySta == 0){
			holder.imgYellow.setVisibility(View.VISIBLE);
		}else{
			holder.imgYellow.setVisibility(View.GONE);
		}
	    if(isAtn == 0){
	    	holder.imgGreen.setVisibility(View.GONE);
	    }else{
	    	holder.imgGreen.setVisibility(View.VISIBLE);
	    }
	    if(isFlt == 0 ){
	    	holder.imgRed.setVisibility(View.GONE);
	    }else{
	    	holder.imgRed.setVisibility(View.VISIBLE);
	    }

		// Falls back to an empty list when fltlist is absent, so the row shows no fault lines.
		List<Map<String, Object>> listData = (List<Map<String, Object>>) MapUtils.getObject(mapData, "fltlist", new ArrayList());
		// Separator placed between the fault code and the risk text.
		String spaceStr = "\r\r\r";
		// A recycled row may carry state from another item, so the fixed fault labels are hidden
		// and earlier dynamic lines are removed before rebuilding.
		holder.txtGzidRed.setVisibility(View.GONE);
		holder.txtGzidYellowNo.setVisibility(View.GONE);
		holder.txtGzidYellowYes.setVisibility(View.GONE);
		holder.txtGzidBlue.setVisibility(View.GONE);
		holder.gzLinear.removeAllViews();
		int type;
		// Faults are listed by level, from 4 down to 1
		for (int i = 0; i < listData.size(); i++) {

			// Each level makes a full pass over the list; an entry with any other level, including
			// a missing fltlev read as 0, is not shown.
			type = MapUtils.getIntValue(listData.get(i), "fltlev");
			if (type == 4) {
				TextView child = new TextView(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				child.setText(MapUtils.getString(listData.get(i), "fltcode", "")+ spaceStr
						+ MapUtils.getString(listData.get(i), "fltrisk", ""));
				// An entry's fltcolor overrides the default when present. The default formats the
				// resource colour as #AARRGGBB (e.g. 0xFFCC0000 becomes #FFCC0000), which
				// Color.parseColor accepts.
				child.setTextColor(Color.parseColor(MapUtils.getString(listData.get(i), "fltcolor", String.format("#%08X", activity.getResources().getColor(R.color.red)))));
				holder.gzLinear.addView(child, params);
			}
		}
		for (int i = 0; i < listData.size(); i++) {
			type = MapUtils.getIntValue(listData.get(i), "fltlev");
			if (type == 3) {
				TextView child = new TextView(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				child.setText(MapUtils.getString(listData.get(i), "fltcode", "")+ spaceStr
						+ MapUtils.getString(listData.get(i), "fltrisk", ""));
				// Level 3 entries default to the yellow resource colour.
				child.setTextColor(Color.parseColor(MapUtils.getString(listData.get(i), "fltcolor", String.format("#%08X", activity.getResources().getColor(R.color.yellow)))));
				holder.gzLinear.addView(child, params);
			}
		}
		for (int i = 0; i < listData.size(); i++) {
			type = MapUtils.getIntValue(listData.get(i), "fltlev");
			if (type == 2) {
				TextView child = new TextView(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				child.setText(MapUtils.getString(listData.get(i), "fltcode", "")+ spaceStr
						+ MapUtils.getString(listData.get(i), "fltrisk", ""));
				// Level 2 entries default to the blue resource colour.
				child.setTextColor(Color.parseColor(MapUtils.getString(listData.get(i), "fltcolor", String.format("#%08X", activity.getResources().getColor(R.color.blue)))));

				holder.gzLinear.addView(child, params);
			}
		}
		for (int i = 0; i < listData.size(); i++) {
			type = MapUtils.getIntValue(listData.get(i), "fltlev");
			if (type == 1) {
				TextView child = new TextView(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				child.setText(MapUtils.getString(listData.get(i), "fltcode", "")+ spaceStr
						+ MapUtils.getString(listData.get(i), "fltrisk", ""));
				// Level 1 entries default to the black resource colour.
				child.setTextColor(Color.parseColor(MapUtils.getString(listData.get(i), "fltcolor", String.format("#%08X", activity.getResources().getColor(R.color.black)))));
				holder.gzLinear.addView(child, params);
			}
		}
		// A new geocoder view is created on every bind and writes the address for lat/lng into
		// txtPosition.
		RegeocodeView regeocodeView= new RegeocodeView(activity,holder.txtPosition);
		regeocodeView.regeocode(lat,lng);
		holder.txtChepaihao.setText(vclnum);
		return convertView;
	}

	/**
	 * Returns the first 20 characters; a shorter string makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String str(String r) {
		String str = r.substring(0, 20);
		return str;
	}

}
