/*
 * Binds the activity's vehicle list to rows, each showing a ranking image, the device code, the
 * best-eco-zone value and a compare marker. The constructor keeps references to the activity's own
 * data and pkIdList lists. The activity therefore changes them in place and calls
 * notifyDataSetChanged to redraw. Marker clicks go to the activity as its OnClickListener, with
 * the row position carried in the marker's tag.
 */
package net.zalnemex.iems.drivingbehavior.model;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalnemex.iems.R;
import net.zalnemex.iems.drivingbehavior.ui.DrivingBehaviorActivity;

public class DrivingBehaviorListAdapter extends BaseAdapter {

	private DrivingBehaviorActivity mContext;
	private List<DrivingBehaviorCarEntity> data = new ArrayList<DrivingBehaviorCarEntity>();
	private List<String> pkIdList = new ArrayList<String>();
	private List<Integer> imagesRanking = new ArrayList<Integer>();
	
	/**
	 * d and pk are stored by reference and not copied, so they must be the very lists the activity
	 * later mutates; if the activity assigned new lists, this adapter would keep showing the old
	 * ones.
	 */
	public DrivingBehaviorListAdapter(List<DrivingBehaviorCarEntity> d,List<String> pk,DrivingBehaviorActivity ctx) {
		super();
		
		mContext=ctx;
		data=d;
		pkIdList=pk;
		
		imagesRanking.add(R.drawable.vehicle_report_num1);
		imagesRanking.add(R.drawable.vehicle_report_num2);
		imagesRanking.add(R.drawable.vehicle_report_num3);
		imagesRanking.add(R.drawable.vehicle_report_num4);
		imagesRanking.add(R.drawable.vehicle_report_num5);
		// The ranking images are sized from data only at construction: five distinct images, then
		// one shared image per extra row. The activity builds this adapter while its list is still
		// empty, so only the five exist, and getView's clamp maps position 7 to index 4.
		for (int i = 5; i < data.size(); i++) {
			imagesRanking.add(R.drawable.vehicle_report_num6);
		}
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
	public View getView(int position, View ContentView, ViewGroup viewGroup) {

		ViewHolder holder;
		LayoutInflater li = LayoutInflater.from(mContext);
		
		// A recycled row arrives with its ViewHolder in the tag, which avoids inflating the layout
		// and calling findViewById again for every bind.
		if (ContentView == null) {
			holder = new ViewHolder();
			ContentView = li.inflate(R.layout.listitem_drivingbehavior, null);
			holder.imgRanking = (ImageView) ContentView.findViewById(R.id.drivingbehavior_car_img_ranking);
			holder.tvDeviceCode = (TextView) ContentView.findViewById(R.id.drivingbehavior_car_tv_devicecode);
			holder.tvBestEcoZone = (TextView) ContentView.findViewById(R.id.drivingbehavior_car_tv_bestecozone);
			holder.imgPK = (ImageView) ContentView.findViewById(R.id.drivingbehavior_car_img_pk);
			
			ContentView.setTag(holder);
		} else {
			holder = (ViewHolder) ContentView.getTag();
		}

		// rows past the prepared images share the last ranking image
		holder.imgRanking.setImageResource(imagesRanking.get(Math.min(position, imagesRanking.size() - 1)));
		DrivingBehaviorCarEntity dbce = data.get(position);
		holder.tvDeviceCode.setText(dbce.getDeviceCode());
		holder.tvBestEcoZone.setText(mContext.getResources().getString(R.string.zuixinweizhiNo) + dbce.getBestEcoZoneReal());
		
		if (isInPKPair(dbce.getVclID())) {
			holder.imgPK.setImageResource(R.drawable.select_red);
		} else {
			holder.imgPK.setImageResource(R.drawable.select_gray);
		}
		// The position is reset on every bind because recycled rows move between positions; the
		// activity's onClick uses it to index data.
		holder.imgPK.setTag(position);
		holder.imgPK.setOnClickListener(mContext);
		
		return ContentView;
	}
	
	static class ViewHolder {
		ImageView imgRanking;
		TextView tvDeviceCode;
		TextView tvBestEcoZone;
		ImageView imgPK;
	}
	
	/**
	 * True when vclId equals one of the selected IDs in pkIdList. A null ID gives false, and so
	 * does an empty list. A list with more than two entries also gives false, because only sizes
	 * one and two are checked.
	 */
	private boolean isInPKPair(String vclId) {
		
		boolean result = false;
		if (vclId == null) {
			result = false;
		} else if (pkIdList.size() == 2) {
			if (vclId.equals(pkIdList.get(0)) || vclId.equals(pkIdList.get(1))) {
				result = true;
			}
		} else if (pkIdList.size() == 1) {
			if (vclId.equals(pkIdList.get(0))) {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}
}
