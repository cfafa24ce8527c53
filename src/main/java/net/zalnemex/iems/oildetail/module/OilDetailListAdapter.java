/*
 * Binds fuel detail rows, each a map, showing plate, total fuel, consumption per 100 km and
 * mileage, and lets the user mark up to two rows for comparison. Selection lives in two parallel
 * lists kept in selection order: listnum holds row positions and listdata the row maps. The first
 * pick slides sb_compare in, deselecting the last one slides it out, and a third pick evicts the
 * oldest.
 */
package net.zalnemex.iems.oildetail.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.SlideButton;

import org.apache.commons.collections.MapUtils;

@SuppressLint("InflateParams")
public class OilDetailListAdapter extends BaseAdapter {

	public Context context;

	public List<Map<String, Object>> list;
	public List<ViewHolder> rememberView = new ArrayList<OilDetailListAdapter.ViewHolder>();
	public SlideButton sb_compare;

	public OilDetailListAdapter(Context context,
			List<Map<String, Object>> list, SlideButton sb_compare) {
		this.context = context;
		this.list = list;
		this.sb_compare = sb_compare;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	/**
	 * Boxed Integer list, so remove(Integer.valueOf(n)) removes by value while remove(0) removes
	 * by index.
	 */
	List<Integer> listnum = new ArrayList<Integer>();

	@Override
	public View getView(final int viewnum, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_oildetail, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// MapUtils falls back to "--" for a missing key but the unit is still appended, so a
		// missing voilsum shows "--L".
		holder.chepaihao.setText(MapUtils.getString(getItem(viewnum), "vclnum",
				"--"));
		holder.yhl.setText(MapUtils.getString(getItem(viewnum), "voilsum", "--")
				+ "L");
		holder.blyh.setText(MapUtils.getString(getItem(viewnum), "voil", "--")
				+ "L/100" + context.getString(R.string.km));
		holder.xingshilicheng
				.setText(MapUtils.getString(getItem(viewnum), "vmile", "--")
						+ context.getString(R.string.km));
		// Background is recomputed on every bind because a recycled row still carries the previous
		// row's highlight.
		if (listnum.contains(viewnum)) {
			holder.img_pk.setBackgroundResource(R.drawable.select_red);
		} else {
			holder.img_pk.setBackgroundResource(R.drawable.select_gray);
		}
		holder.img_pk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listnum.contains(viewnum)) {
					v.setBackgroundResource(R.drawable.select_gray);
					// Plain remove(viewnum) would treat the position as an index.
					listnum.remove(Integer.valueOf(viewnum));
					if (listnum.size() == 0) {
						sb_compare.slideOut();
					}
					// Removes the first map equal to this row.
					listdata.remove(getItem(viewnum));
					notifyDataSetChanged();
				} else if (listnum.size() == 2) { // 如果超过2辆车就把先选中的第一辆车去掉
					listnum.remove(0);
					listdata.remove(0);
					v.setBackgroundResource(R.drawable.select_red);

					listdata.add(getItem(viewnum));
					listnum.add(viewnum);
					// Rebinding turns the evicted row back to gray.
					notifyDataSetChanged();
				} else { // 没超过2辆车就把选种的车放入集合和队列里
					listnum.add(viewnum);
					v.setBackgroundResource(R.drawable.select_red);
					listdata.add(getItem(viewnum));
					sb_compare.slideIn();
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView chepaihao;
		TextView xingshilicheng;
		TextView yhl;
		TextView blyh;
		ImageView img_pk;
		boolean ischeck = false;

		/**
		 * Caches the row's views once so recycled rows skip findViewById.
		 */
		ViewHolder(View view) {
			this.chepaihao = (TextView) view.findViewById(R.id.oildetail_cph);

			this.xingshilicheng = (TextView) view
					.findViewById(R.id.oildetail_xslc);

			this.yhl = (TextView) view.findViewById(R.id.oildetail_yhl);
			this.blyh = (TextView) view.findViewById(R.id.oildetail_blyh);

			this.img_pk = (ImageView) view.findViewById(R.id.oildetail_img_pk);

		}
	}
}
