/*
 * Binds a list of AttentionMessageBean items to rows showing the plate, speed, status icons, a
 * last-position time label and an address looked up from coordinates. The list given to the
 * constructor is kept by reference, not copied. The fault permission is read once when the adapter
 * is built. onSlide keeps at most one row slid open by shrinking the previously opened SlideView
 * when another one opens.
 */
package net.zalnemex.iems.attention.model;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.RegeocodeView;
import net.zalnemex.iems.utils.SlideView;

import org.apache.commons.lang.StringUtils;

public class AttentionListViewAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	final String TAG = AttentionListViewAdapter.class.getSimpleName();
	private List<AttentionMessageBean> mMessageItems = new ArrayList<AttentionMessageBean>();
	private SlideView mLastSlideViewWithStatusOn;
	private LayoutInflater mInflater;
	private Fragment  mContext;
	/**
	 * Read once in the constructor, so a later permission change is not seen by this adapter; 0
	 * hides every fault icon.
	 */
	private int faultFlag = 0;

	public AttentionListViewAdapter(Fragment context, List<AttentionMessageBean> mMessageItems) {
		mContext = context;
		mInflater = LayoutInflater.from(context.getActivity());
		this.mMessageItems = mMessageItems;
		faultFlag = SystemConfigFactory.getInstance(context.getActivity()).getSystemConfig().getFaultPermission();
	}
	@Override
	public int getCount() {
		return mMessageItems.size();
	}
	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		// New rows get a ViewHolder stored as the view's tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			itemView = mInflater.inflate(R.layout.attention_listview_item, null);
			convertView = itemView;
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AttentionMessageBean item = mMessageItems.get(position);

		// A keySta of 0 shows the key-status icon; any other value hides it.
		if (item.getKeySta() == 0) {
			holder.keySta_img.setVisibility(View.VISIBLE);
		} else {
			holder.keySta_img.setVisibility(View.GONE);
		}

		if (item.getIsAtn() == 0) {
			holder.isAtn_img.setVisibility(View.GONE);
		} else {
			holder.isAtn_img.setVisibility(View.VISIBLE);
		}

		if (faultFlag==0) {
			holder.isFlt_img.setVisibility(View.GONE);
		} else {
			if (item.getIsFlt() == 0) {
				holder.isFlt_img.setVisibility(View.GONE);
			} else {
				holder.isFlt_img.setVisibility(View.VISIBLE);
			}
		}

		holder.centerMsgTop.setText(item.getVclnum());

		if (!StringUtils.isEmpty(item.getSpeed())) {
			holder.centerMsgchesu.setText(item.getSpeed() + "km/h");
		} else {
			holder.centerMsgchesu.setText("--");
		}

		//定位返回时间
		if (!StringUtils.isEmpty(item.getTime())) {

			// Expects "yyyy-MM-dd HH:mm..." with both date and time parts: it is split on the
			// space, then on "-" and ":", giving tdate "yyyyMMdd" and hmdate "HH:mm". Month and
			// day must already be zero-padded for tdate to compare with the formatted dates below.
			String itemarr[] = item.getTime().split(" ");
			String itemarrt[] = itemarr[0].split("-");

			String hm[] = itemarr[1].split(":");
			String hmdate = hm[0] +":"+ hm[1];

			String tdate = itemarrt[0] + itemarrt[1] + itemarrt[2];

			Calendar mdcalendar = Calendar.getInstance();
			// Calendar months are 0-based, hence the -1; this calendar only feeds the month/day
			// label in the last branch.
			mdcalendar.set(Integer.valueOf(itemarrt[0]).intValue(),Integer.valueOf(itemarrt[1]).intValue()-1,Integer.valueOf(itemarrt[2]).intValue());

			String ddate = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());  //当前的日期

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new java.util.Date());  //当前的日期

			String byear = String.valueOf(calendar.get(Calendar.YEAR));

			// roll on the day of the year wraps within the same year, so on the first day of
			// January the year of "yesterday" is lowered by hand here.
			if (calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1){
				byear = String.valueOf(calendar.get(Calendar.YEAR)-1);
			}

			// After the roll, month and day are yesterday's, while byear holds yesterday's year.
			calendar.roll(Calendar.DAY_OF_YEAR, -1);

			String bmonth = String.valueOf(calendar.get(Calendar.MONTH)+1);
			String bday = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

			// Pads month and day to two digits so ydate has the same yyyyMMdd shape as tdate and
			// ddate.
			if(Integer.valueOf(bmonth).intValue() < 10){
				bmonth = "0" + bmonth;
			}

			if(Integer.valueOf(bday).intValue() < 10){
				bday = "0" + bday;
			}

			String ydate = byear + bmonth + bday;

			// Compares the dates as numbers: today shows hour:minute, yesterday shows a localized
			// word, and anything else shows month and day.
			if((Long.valueOf(tdate).longValue() - Long.valueOf(ddate).longValue()) == 0){  //是否是今天
				holder.Time.setText(hmdate);
			}else if((Long.valueOf(tdate).longValue() - Long.valueOf(ydate).longValue()) == 0){  //是否是昨天
				holder.Time.setText(mContext.getActivity().getResources().getString(R.string.zuotian));
			}else{

				// When isEn returns "1", the month/day text is built and then "month" is replaced
				// by "/" and "day" is removed. A label of the form <M>month<D>day therefore
				// becomes <M>/<D>.
				if(CommonUtils.isEn(mContext.getActivity()).equals("1")){
					String c = mdcalendar.get(Calendar.MONTH)+1 + mContext.getActivity().getResources().getString(R.string.yue) +mdcalendar.get(Calendar.DAY_OF_MONTH) +mContext.getActivity().getResources().getString(R.string.ri);
					String d = c.replace("month","/").replace("day","");
					holder.Time.setText(d);
				}else {
					holder.Time.setText(mdcalendar.get(Calendar.MONTH)+1 + mContext.getActivity().getResources().getString(R.string.yue) +mdcalendar.get(Calendar.DAY_OF_MONTH) +mContext.getActivity().getResources().getString(R.string.ri));
				}

			}
		}

		 // Coordinates default to 0 when blank, and the address lookup still runs with those
		 // values.
		 float lng = 0;
		 float lat = 0;

		//中文地址
		if(!StringUtils.isEmpty(item.getLng())){
			lng = Float.valueOf(item.getLng()).floatValue();
		}

			if(!StringUtils.isEmpty(item.getLat())){
			lat = Float.valueOf(item.getLat()).floatValue();
		}

		// A new RegeocodeView is created on each bind, and it writes the address into this row's
		// content TextView.
		RegeocodeView test = new RegeocodeView(mContext, holder.centerMsgContent);
		test.regeocode(lat,lng);
		// The item is stored under its own tag key, so the ViewHolder kept in the plain tag is not
		// replaced.
		convertView.setTag(R.id.attention_adapter_tag, item);
		return convertView;
	}

	@Override
	public void onSlide(View view, int status) {
		// Shrinks the previously opened row only if a different row slid, so a row is not closed
		// by its own slide events.
		if (mLastSlideViewWithStatusOn != null&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: slide view opened
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * Caches a row's child views so getView looks each one up only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView centerMsgTop;  //车牌号
		public TextView centerMsgContent;  //车辆地理信息
		public TextView centerMsgchesu;  //车牌号对应车速信息
		ImageView keySta_img;  //是否启动
		ImageView isAtn_img;  //是否关注
		ImageView isFlt_img;  //是否故障预警
		TextView Time;  //时间

		ViewHolder(View view) {
			centerMsgTop = (TextView) view.findViewById(R.id.attention_list_item_msg_top);
			centerMsgContent = (TextView) view.findViewById(R.id.attention_list_item_msg_bottom);
			centerMsgchesu = (TextView) view.findViewById(R.id.attention_list_item_chesu_bottom);
			keySta_img = (ImageView) view.findViewById(R.id.attention_list_item_park_img);
			isAtn_img = (ImageView) view.findViewById(R.id.attention_list_item_attention_img);
			isFlt_img = (ImageView) view.findViewById(R.id.attention_list_item_failure_img);
			Time = (TextView) view.findViewById(R.id.attention_list_item_time_tv);
		}
	}

}
