/*
 * Turns flat key/value records into a two-level list for an ExpandableListView. addItem folds each
 * record into a group map that holds a GroupItem header and a list of ChildItem rows, and the
 * getters read that shared data list back by position. getGroupView and getChildView inflate or
 * recycle row views and keep their widgets in holder objects stored as view tags. Child rows show
 * status icons, speed, a relative time label and a place looked up from latitude and longitude.
 * updateData flips one row's attention flag in place, and clearDatas empties the whole list.
 */
package net.zalnemex.iems.statusgroup.model;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.RegeocodeView;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

@SuppressLint("InflateParams")
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	
	final String TAG=MyExpandableListViewAdapter.class.getSimpleName();
	LayoutInflater inflater;
	List<ChildItem> itemList;
	/**
	 * Each entry is one group: a case-insensitive map whose KEY_GROUPTITLE value is a GroupItem
	 * and whose KEY_ITEM value is that group's List of ChildItem; list order is group position.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private static String KEY_GROUPTITLE = "title";
	private static String KEY_ITEM = "item";
	/**
	 * Supplies the activity for the inflater and the language check, the resources for labels, and
	 * the owner passed to RegeocodeView.
	 */
	private Fragment fragment = null;

	public MyExpandableListViewAdapter(Fragment fragment) {
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	public void clearDatas() {
		data.clear();
	}

	/**
	 * Reuses the group found by companyName or appends a new one; either way the header is rebuilt
	 * from group_title and group_show, so the last record added decides what a group shows.
	 * Missing string keys become "", except vclId, child_lat and child_lng, which may stay null;
	 * missing keySta, isAtn and isFlt become 0. The record map itself is kept on the child so
	 * updateData can change it later.
	 */
	public void addItem(Map<String, Object> itemd) {
		Map<String, Object> group = getGroupByName(MapUtils.getString(
				itemd, "companyName", ""));
		if (group == null) {
			group = new CaseInsensitiveMap();
			GroupItem gt = new GroupItem();
			gt.setTitle(MapUtils.getString(itemd, "group_title",
					""));
			gt.setShow(MapUtils.getString(itemd, "group_show", ""));
			group.put(KEY_GROUPTITLE, gt);
			data.add(group);
		} else {
			GroupItem gt = new GroupItem();
			gt.setTitle(MapUtils.getString(itemd, "group_title",
					""));
			gt.setShow(MapUtils.getString(itemd, "group_show", ""));
			group.put(KEY_GROUPTITLE, gt);
		}
		// A group created just above has no child list yet, so one is stored before the append.
		List<ChildItem> itemList = (List<ChildItem>) group.get(KEY_ITEM);
		if (itemList == null) {
			itemList = new ArrayList<ChildItem>();
			group.put(KEY_ITEM, itemList);
		}
		ChildItem item = new ChildItem();
		item.setChild_vclId(MapUtils.getString(itemd, "vclId"));
		item.setChild_vclNum(MapUtils.getString(itemd, "child_vclNum",
				""));
		item.setSpeed(MapUtils.getString(itemd, "vclSpeed", ""));
		item.setShow(MapUtils.getString(itemd, "child_date", ""));
		item.setChild_lat(MapUtils.getString(itemd, "child_lat"));
		item.setChild_lng(MapUtils.getString(itemd, "child_lng"));
		
		item.setKeySta(MapUtils.getIntValue(itemd, "keySta",0));
		item.setIsAtn(MapUtils.getIntValue(itemd, "isAtn",0));
		item.setIsFlt(MapUtils.getIntValue(itemd, "isFlt",0));
		item.setTime(MapUtils.getString(itemd, "psTime",""));
		item.setMap(itemd);
		itemList.add(item);
	}

	/**
	 * Linear scan that compares each stored GroupItem header with the given name; returns the
	 * first match, or null when nothing matches or data is empty.
	 */
	private Map<String, Object> getGroupByName(String title) {
		Iterator<Map<String, Object>> iterator = data.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> itemd = iterator.next();
			GroupItem gt = (GroupItem) itemd.get(KEY_GROUPTITLE);
			if (gt.equals(title)) {
				return itemd;
			}
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each missing level (group position past the end, no group map, no child list, child
		// position past the end) yields null instead of throwing; negative positions are not
		// checked.
		ChildItem child = null;
		if (groupPosition >= this.getGroupCount())
			return child;

		Map<String, Object> group = this.data.get(groupPosition);
		if (group == null)
			return child;

		List<ChildItem> children = (List<ChildItem>) group.get(KEY_ITEM);
		if (children == null)
			return child;

		if (childPosition >= children.size())
			return child;

		child = children.get(childPosition);
		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one number, e.g. group 2 child 5 gives 20005; ids stay
		// distinct only while a group has fewer than 10000 children.
		return groupPosition * 10000 + childPosition;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ChildItem item = (ChildItem) getChild(groupPosition,
				childPosition);
		ItemHolder itemHolder = null;
		// A recycled row already carries its ItemHolder tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.child_item_layout, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// The park icon shows when keySta is 0, while the attention and failure icons show when
		// their flags are nonzero. Visibility is set in both branches because recycled rows keep
		// the previous row's state.
		if(item.getKeySta()==0){
			itemHolder.keySta_img.setVisibility(View.VISIBLE);
		}else{
			itemHolder.keySta_img.setVisibility(View.GONE);
		}
		
		if(item.getIsAtn()==0){
			itemHolder.isAtn_img.setVisibility(View.GONE);
		}else{
			itemHolder.isAtn_img.setVisibility(View.VISIBLE);
		}
		
		if(item.getIsFlt()==0){
			itemHolder.isFlt_img.setVisibility(View.GONE);
		}else{
			itemHolder.isFlt_img.setVisibility(View.VISIBLE);
		}
		itemHolder.child_title.setText(item.getChild_vclNum());
		itemHolder.date.setText(item.getShow());
		
		// An empty or null speed shows "--"; otherwise the raw string gets a km/h suffix.
		if(!StringUtils.isEmpty(item.getSpeed())){
			itemHolder.speed.setText(item.getSpeed()+"km/h");
		}else{
			itemHolder.speed.setText("--");
		}

		// 时间显示：今天显示时分，昨天显示“昨天”，其余显示月日
		if(!StringUtils.isEmpty(item.getTime())){
				// psTime must look like year-month-day hour:minute:second with zero-padded parts,
				// because the date pieces are joined and compared as a yyyyMMdd number; a time
				// part of 08:05:30 gives the label 08:05.
				String [] itemarr = item.getTime().split(" ");
				String [] itemarrt = itemarr[0].split("-");
				String [] hm = itemarr[1].split(":");
				String hmdate = hm[0]+":"+hm[1];
				String tdate = itemarrt[0]+itemarrt[1]+itemarrt[2];
				Calendar mdcalendar = Calendar.getInstance();
				// Only month and day are read from this calendar, for the fallback label.
				mdcalendar.set(Integer.valueOf(itemarrt[0]),Integer.valueOf(itemarrt[1])-1,Integer.valueOf(itemarrt[2]));
				String ddate = new SimpleDateFormat("yyyyMMdd").format(new Date());
				//昨天的日期（yyyyMMdd），1月1日时年份减一
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				String byear = String.valueOf(calendar.get(Calendar.YEAR));
				// On the first day of the year, roll wraps to the last day of the same year
				// without changing the year, so the year is lowered by hand here.
				if(calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1)
					byear = String.valueOf(calendar.get(Calendar.YEAR) -1);
				calendar.roll(Calendar.DAY_OF_YEAR, -1);
				String bmonth = String.valueOf(calendar.get(Calendar.MONTH)+1);
				String bday = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				// Padding makes ydate match the yyyyMMdd form of tdate so the numeric comparison
				// holds.
				if(Integer.valueOf(bmonth)<10){
					bmonth = "0"+bmonth;
				}
				if(Integer.valueOf(bday)<10){
					bday = "0"+bday;
				}
				String ydate = byear+bmonth+bday;
				// The same day shows hour:minute and the previous day shows the yesterday string.
				// Anything else shows month and day unpadded, as month/day when CommonUtils.isEn
				// returns "1" and with the month and day unit strings otherwise.
				if((Long.valueOf(tdate)-Long.valueOf(ddate))==0){
					itemHolder.time.setText(hmdate);
				}else if((Long.valueOf(tdate)-Long.valueOf(ydate))==0){
					itemHolder.time.setText(fragment.getResources().getString(R.string.yesterday));
				}else{
					if(CommonUtils.isEn(fragment.getActivity()).equals("1"))
						itemHolder.time.setText((mdcalendar.get(Calendar.MONTH)+1)+"/"+ mdcalendar.get(Calendar.DAY_OF_MONTH));
					else
						itemHolder.time.setText((mdcalendar.get(Calendar.MONTH)+1)+fragment.getResources().getString(R.string.month)+ mdcalendar.get(Calendar.DAY_OF_MONTH)+fragment.getResources().getString(R.string.day));
				}
			}
		
		// Blank coordinates fall back to 0; a non-numeric value throws NumberFormatException.
		float lat=0;
		float lng=0;
		if (StringUtils.isNotBlank(item.getChild_lat())) {
			lat = Float.valueOf(item.getChild_lat());
		}
		if (StringUtils.isNotBlank(item.getChild_lng())) {
			lng = Float.valueOf(item.getChild_lng());
		}
		// A new RegeocodeView is made on every bind and given the coordinates and the content text
		// view to fill.
		RegeocodeView test = new RegeocodeView(fragment,itemHolder.child_content);
		test.regeocode(lat, lng);
		
		Map<String, Object> map = item.getMap();
		
		// The source map and the ChildItem are stored under their own ids beside the holder tag,
		// so code holding the row view can reach the bound record.
		convertView.setTag(R.id.groupList_first_tag, map);
		//for 刷新的标记
		convertView.setTag(R.id.attention_adapter_tag, item);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same bounds handling as getChild: an out-of-range or missing group counts as
		// zero children.
		int count = 0;
		if (groupPosition >= this.getGroupCount())
			return count;

		Map<String, Object> group = this.data.get(groupPosition);
		if (group == null)
			return count;

		List<ChildItem> children = (List<ChildItem>) group.get(KEY_ITEM);
		if (children == null)
			return count;

		count = children.size();
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		GroupItem group = null;
		if (groupPosition >= this.getGroupCount())
			return group;
		Map<String, Object> groupObject = this.data.get(groupPosition);
		if (groupObject == null)
			return group;

		// Null when the group map has no header.
		group = (GroupItem) groupObject.get(KEY_GROUPTITLE);

		if (group == null) {
			return null;
		}

		return group;
	}

	@Override
	public int getGroupCount() {
		int count = this.data.size();
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, and hasStableIds reports them as stable.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled group row reuses its GroupHolder; a blank title is shown as empty text.
		GroupItem gt = (GroupItem) getGroup(groupPosition);
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_item_layout, null);
			groupHolder = new GroupHolder();
			groupHolder.txtView = (TextView) convertView
					.findViewById(R.id.group_title_txt);
			groupHolder.txtContent = (TextView) convertView
					.findViewById(R.id.group_show_txt);

			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		String name = gt.getTitle();
		if (StringUtils.isNotBlank(name)) {
			groupHolder.txtView.setText(gt.getTitle());
		} else {
			groupHolder.txtView.setText("");
		}

		groupHolder.txtContent.setText(gt.getShow());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		TextView txtView;
		TextView txtContent;
	}

	/**
	 * Caches the widget lookups for one child row, done once per inflated view.
	 */
	private class ItemHolder {
		TextView child_title;
		TextView child_content;
		TextView date;
		ImageView isFlt_img;
		ImageView isAtn_img;
		ImageView keySta_img;
		TextView speed;
		TextView time;
		public RelativeLayout guzhang_btn;//故障查询
		public RelativeLayout back_btn;//轨迹回放
		public RelativeLayout newPostion_btn;//最新坐标
		public RelativeLayout work_btn;//工作日志
		public RelativeLayout xingshi_btn;//行驶报告

		ItemHolder(View view) {
			child_title = (TextView) view.findViewById(R.id.child_title_txt);
			child_content = (TextView) view.findViewById(R.id.child_content_txt);
			date = (TextView) view.findViewById(R.id.child_title_date_txt);
			speed = (TextView) view.findViewById(R.id.child_content_chesu);
			time = (TextView) view.findViewById(R.id.child_list_item_time_tv);
			keySta_img = (ImageView) view.findViewById(R.id.child_list_item_park_img);
			isAtn_img = (ImageView) view.findViewById(R.id.child_list_item_attention_img);
			isFlt_img = (ImageView) view.findViewById(R.id.child_list_item_failure_img);
			back_btn = (RelativeLayout)view.findViewById( R.id.Back_rl );
			newPostion_btn = (RelativeLayout)view.findViewById( R.id.newPosition_rl );
			work_btn = (RelativeLayout)view.findViewById( R.id.workLog_rl );
			guzhang_btn = (RelativeLayout)view.findViewById( R.id.guzhang_rl );
			xingshi_btn = (RelativeLayout)view.findViewById( R.id.xingshi_rl );
		}
	}
	
	 /**
	  * Finds the first child, in group then child order, whose stored map's vclId equals vId
	  * ignoring case. Its attention flag becomes the opposite of isAtn: 1 becomes 0 and any other
	  * value becomes 1. Both the ChildItem and its map are updated so later binds and readers of
	  * the map agree. The search stops at that match, and no match leaves everything unchanged.
	  */
	 public void updateData(String vId,int isAtn){
		 for(int i=0;i<this.getGroupCount();i++){
			 for(int cId=0;cId<this.getChildrenCount(i);cId++){
				 ChildItem childItem=(ChildItem) this.getChild(i, cId);
				 String s=MapUtils.getString(childItem.getMap(), "vclId");
				 System.out.println("s========="+s);
				 if(s!=null && s.equalsIgnoreCase(vId)){
					 if(isAtn==1){
						 childItem.setIsAtn(0);
						 childItem.getMap().put("isAtn", 0);
					 }else{
						 childItem.setIsAtn(1);
						 childItem.getMap().put("isAtn", 1);
					 }
					 return;
				 }
			 }
		 }
	 }

}
