/*
 * Backs an expandable list of alarm settings. addItem files each child under a group map, found by
 * a linear title search and created on first use. The position-based getters read those maps.
 * getChildView sets each child's switch from the stateData rows whose lv2 matches the child's lv2.
 * The Context given to the constructor must implement both View.OnClickListener and
 * CompoundButton.OnCheckedChangeListener, because each switch's listeners are cast from it.
 */
package net.zalnemex.iems.notification.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Static, so every adapter instance shares it. addItem appends each child's mark, duplicates
	 * included, and clearAdapter empties it.
	 */
	public static List<Object> checkedChildren = new ArrayList<Object>();// 记录已添加子项的标记
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();// 信息集合
	/**
	 * Rows supplied through setStateData, each read case-insensitively for lv2 and stat whenever a
	 * child view is built.
	 */
	private List<Map<String, Object>> stateData = new ArrayList<Map<String, Object>>();// 信息集合
	private static String KEY_GROUPTITLE = "title";// 分组HASHMAP组标题
	private static String KEY_ITEM = "item";// 分组信息
	private LayoutInflater inflater;

	private Context activity = null;

	/**
	 * Passing a Context that lacks either listener interface makes getChildView throw
	 * ClassCastException when it casts the Context.
	 */
	public MyExpandableListAdapter(Context activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Empties groups and the shared marks list but leaves stateData untouched.
	 */
	public void clearAdapter() {
		data.clear();
		checkedChildren.clear();
	}

	/**
	 * 添加子类目
	 * @param groupTitle
	 * @param title
	 * @param isChecked
	 * @param mark
	 * @param lv1
	 * @param lv2
	 * @param stat
	 */
	public void addItem(final String groupTitle, final String title, boolean isChecked, int mark, int lv1, int lv2, int stat) {
		// Groups are appended on first appearance, so group order follows first use. For example,
		// adding to A, then B, then A gives groups A and B, with A holding two children.
		Map<String, Object> group = getGroupByName(groupTitle);
		if (group == null) {
			// A case-insensitive map, so the title and item keys match whatever their case.
			group = new CaseInsensitiveMap();
			Notification_GroupItem gt = new Notification_GroupItem();
			gt.setTitle(groupTitle);
			group.put(KEY_GROUPTITLE, gt);
			data.add(group);
		}

		List<Notification_ChildItem> itemList = (List<Notification_ChildItem>) group.get(KEY_ITEM);
		if (itemList == null) {
			itemList = new ArrayList<Notification_ChildItem>();
			group.put(KEY_ITEM, itemList);
		}

		Notification_ChildItem item = new Notification_ChildItem();
		item.setTitle(title);
		item.setChecked(isChecked);
		item.setMark(mark);
		item.setLv1(lv1);
		item.setLv2(lv2);
		item.setStat(stat);
		itemList.add(item);

		checkedChildren.add(item.getMark());
	}

	/**
	 * 根据组名返回该组HashMap
	 * @param groupTitle
	 * @return
	 */
	private Map<String, Object> getGroupByName(final String groupTitle) {
		for (Map<String, Object> map : data) {
			Notification_GroupItem gt = (Notification_GroupItem) map.get(KEY_GROUPTITLE);
			// Exact, case-sensitive title comparison; the first matching group wins.
			if (gt.getTitle().equals(groupTitle)) return map;
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Out-of-range positions or missing lists give null instead of throwing.
		if (groupPosition >= getGroupCount()) return null;
		Map<String, Object> group = data.get(groupPosition);
		if (group == null) return null;

		List<Notification_ChildItem> items = (List<Notification_ChildItem>) group.get(KEY_ITEM);
		if (items == null) return null;
		if (childPosition >= items.size()) return null;
		Notification_ChildItem item = items.get(childPosition);
		if (item == null) return null;

		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 5 gives 20005. Ids stay distinct only while a group has fewer than 10000
		// children.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Notification_ChildItem child_item = (Notification_ChildItem) getChild(groupPosition, childPosition);
		// A new view is inflated on every call and convertView is ignored, so the holder tag is
		// never reused here.
		convertView = inflater.inflate(R.layout.notification_adapter_child, null);
		ItemHolder itemHolder = new ItemHolder();
		//告警信息设置开关
		itemHolder.switch_btn = (Switch) convertView.findViewById(R.id.notification_adapter_c_switch);
		//告警信息子类
		itemHolder.txtView = (TextView) convertView.findViewById(R.id.notification_adapter_c_txt);
		convertView.setTag(itemHolder);
		itemHolder.txtView.setText(child_item.getTitle());
		//根据后台的数据设置开关是否开启
		for (int i = 0; i < stateData.size(); i++) {
			//得到后台数据中得lv2和当前显示的一致的状态
			CaseInsensitiveMap statMap = new CaseInsensitiveMap(stateData.get(i));
			// The value is read through toString, so both numeric and string lv2 values parse.
			int lv2 = Integer.valueOf(statMap.get("lv2").toString());
			// If several rows match, the last one decides. If none match, the switch keeps its
			// layout default.
			if(lv2== Integer.valueOf(child_item.getLv2())){
				//再根据后台数据中得stat的状态来开启或关闭开关
				if(MapUtils.getInteger(statMap, "stat")==1){
					itemHolder.switch_btn.setChecked(true);
				}else{
					itemHolder.switch_btn.setChecked(false);
				}
			}
		}
		// Listeners are attached only after setChecked, so setting the initial state does not
		// notify the activity.
		itemHolder.switch_btn.setOnClickListener((View.OnClickListener) activity);
		itemHolder.switch_btn.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) activity);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupPosition", groupPosition);
		map.put("childPosition", childPosition);
		// The tag carries the child item, so the activity's listeners can tell which setting, by
		// lv1, lv2 and mark, was toggled.
		itemHolder.switch_btn.setTag(child_item);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Zero for an out-of-range group or a group without children.
		if (groupPosition >= getGroupCount()) return count;
		Map<String, Object> group = data.get(groupPosition);
		if (group == null) return count;

		List<Notification_ChildItem> items = (List<Notification_ChildItem>) group.get(KEY_ITEM);
		if (items == null) return count;

		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Null for an out-of-range group or a group missing its title object.
		if (groupPosition >= getGroupCount()) return null;
		Map<String, Object> group = data.get(groupPosition);
		if (group == null) return null;
		Notification_GroupItem gt = (Notification_GroupItem) group.get(KEY_GROUPTITLE);
		if (gt == null) {
			return null;
		}
		return gt;
	}

	@Override
	public int getGroupCount() {
		int count = data.size();
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Notification_GroupItem gt = (Notification_GroupItem) getGroup(groupPosition);
		String groupTitle = gt.getTitle();
		GroupTitleHolder groupTitleHolder;
		// Unlike child views, group views are recycled through the holder stored as the view's
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_adapter_group, null);
			groupTitleHolder = new GroupTitleHolder();
			//告警信息节点
			groupTitleHolder.txtView = (TextView) convertView.findViewById(R.id.notification_adapter_g_txt);
			convertView.setTag(groupTitleHolder);
		} else {
			groupTitleHolder = (GroupTitleHolder) convertView.getTag();
		}
		groupTitleHolder.txtView.setText(groupTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are computed from positions, as getGroupId and getChildId show.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 组标题视图包装
	 */
	private class GroupTitleHolder {
		TextView txtView;
	}

	/**
	 * 子项目视图包装
	 */
	private class ItemHolder {
		Switch switch_btn;
		TextView txtView;
	}

	
	/**
	 * Stores the given list itself, not a copy. Later changes to it show up the next time a child
	 * view is built.
	 */
	public void setStateData(List<Map<String, Object>> stateData) {
		this.stateData = stateData;
	}

	public List<Map<String, Object>> getStateData() {
		return stateData;
	}
}
