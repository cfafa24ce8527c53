/*
 * Holds a two-level list for an ExpandableListView and renders it. Each group is a
 * case-insensitive map storing a GroupTitle under "title" and a List of Item under "item"; groups
 * sit in data in the order addItem first sees their titles. addItem finds a group by title,
 * ignoring case, through GroupTitle.equals(String), creates it when absent, then appends an Item.
 * The getters map positions onto that list and return null or 0 past the end, and the view methods
 * reuse recycled rows through holders stored as view tags.
 */
package net.zalnemex.iems.test;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class PartListViewaAdapter extends BaseExpandableListAdapter{
	/**
	 * Keys inside each group map; since the group maps are CaseInsensitiveMap, lookups by these
	 * keys ignore case.
	 */
	private static String KEY_GROUPTITLE = "title";
	private static String KEY_ITEM = "item";
	// KEY_GROUPTITLE=group title , KEY_ITEM ="item",value=list<item>
	private List<Map<String, Object>> data = null;
	private Activity activity = null;

	public PartListViewaAdapter(Activity act){
		super();
		data = new ArrayList<Map<String, Object>>();
		activity = act;
	}
	
	/**
	 * 节点数据添加
	 * @param groupTitle   组节点标题
	 * @param title 下属数据标题
	 */
	public void addItem(String groupTitle,String title){
		// A title differing only in letter case, such as "Exam" and "EXAM", shares one group.
		Map<String, Object> group = getGroupByName(groupTitle);
		if (group == null) {
			group = new CaseInsensitiveMap();
			GroupTitle gt= new GroupTitle();
			gt.setTitle(groupTitle);
			group.put(KEY_GROUPTITLE, gt);
			data.add(group);
		}
		
		List<Item> itemList = (List<Item>) group.get(KEY_ITEM);
		if (itemList == null) {
			itemList = new ArrayList<Item>();
			// The list is stored in the group map, so later calls for the same group append to
			// this same list; this is the only place KEY_ITEM is written, which keeps the cast
			// above valid.
			group.put(KEY_ITEM, itemList);
		}

		Item item = new Item();
		item.setTitle(title);
		itemList.add(item);
	}
	/**
	 * 根据组节点的名称来获取数据
	 * @param groupTitle
	 * @return
	 */
	private Map<String, Object> getGroupByName(String groupTitle) {
		Iterator<Map<String, Object>> iterator = data.iterator();
		Map<String, Object> map;
		while(iterator.hasNext()){
			map = iterator.next();
			GroupTitle gt = (GroupTitle)map.get(KEY_GROUPTITLE);
			// Because groupTitle is declared as String, this resolves to
			// GroupTitle.equals(String), the case-insensitive overload, not equals(Object).
			if(gt.equals(groupTitle)){
				return map;
			}
		}
		// null tells addItem to create the group.
		return null;
	}
	/**
	 * 获取节点的每个数据
	 * @param groupPosition 指定组的数据的序号位置
	 * @param childPosition
	 * @return
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		/**
		 * 根据组节点listview 的位置获取对应的Group 数据
		 */
		if (groupPosition >= getGroupCount()) {
			return null;
		}  
		/**
		 * 获取Group
		 */
		Map<String, Object> group = data.get(groupPosition);
		if (group == null) {
			return null;
		}
		/**
		 * 获取Group下面有多少数据
		 */
		List<Item> items = (List<Item>) group.get(KEY_ITEM);
		if (items == null) {
			return null;
		}  
		/**
		 * 获取对应的一个数据
		 */
		if (childPosition >= items.size()) {
			return null;
		}
		/**
		 * 获取具体的数据
		 */
		Item item = items.get(childPosition);
		return item != null ? item : null;
	}
 
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		 // Child ids pack the group into the ten-thousands, e.g. group 1 child 2 gives 10002; they
		 // stay distinct only while each group has fewer than 10000 children.
		 return groupPosition*10000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		 
		Item item = (Item) getChild(groupPosition, childPosition);
		
		ItemHolder itemHolder;
		// convertView is null on first use; a recycled row already carries its ItemHolder in its
		// tag, so inflating and the view lookups are skipped.
		if (convertView == null) {
			LayoutInflater factory = activity.getLayoutInflater();
			 
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_kaoshi_item, null);
		 	itemHolder = new ItemHolder();
			itemHolder.txtView = (TextView) convertView.findViewById(R.id.test_txtView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
 
		itemHolder.txtView.setText(item.getTitle());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// r stays 0 for a position past the end or for a group without an item list.
		int r = 0;
		/**
		 * 做数据有效性判断
		 */
		if (groupPosition >= getGroupCount()) {
			return r;
		} 
		/**
		 * 找到具体的Group数据
		 */
		Map<String, Object> group = data.get(groupPosition);
		if (group == null) {
			return r;
		}
		/**
		 * 找到Group中包含的数据集
		 */
		List<Item> items = (List<Item>) group.get(KEY_ITEM);
		if (items == null) {
			return r;
		} 
		r = items.size();
		/**
		 * 返回数据个数
		 */
		return r;
	}

	@Override
	public Object getGroup(int groupPosition) {
		 if(groupPosition >= getGroupCount()) {
			 return null;
		 }
		 Map<String, Object> group = data.get(groupPosition);
		 if (group == null) {
			 return null;
		 } 
		 GroupTitle gt = (GroupTitle) group.get(KEY_GROUPTITLE);
		 return gt != null ? gt : null;
	}
	/**
	 * 就是获取集合中元素的个数
	 */
	@Override
	public int getGroupCount() {
		int r = data.size();
		return r;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids equal positions, matching hasStableIds because groups are only appended to
		// data, never removed or reordered.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupTitle gt = (GroupTitle) getGroup(groupPosition);
		String groupTitle = gt.getTitle();

		GroupTitleHolder groupTitleHolder;
		if (convertView == null) {
			LayoutInflater factory = activity.getLayoutInflater();
		 
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_kaoshi_group, null);
			groupTitleHolder = new GroupTitleHolder();
			groupTitleHolder.txtView = (TextView) convertView
					.findViewById(R.id.test_kaoshi_grouptxtView);
			groupTitleHolder.groupButton = (ImageView) convertView
					.findViewById(R.id.test_kaoshi_groupButton);
			convertView.setTag(groupTitleHolder);
		} else {
			groupTitleHolder = (GroupTitleHolder) convertView.getTag();
		}
		// Only the title text is refreshed on a reused row.
		groupTitleHolder.txtView.setText(groupTitle);
		return convertView;
	}
 
	@Override
	public boolean hasStableIds() {
		 return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class ItemHolder {
		TextView txtView;
		CheckBox checkBox;
	}
	
	private class GroupTitleHolder {
		TextView txtView;
		// group toolbar view
		View toolbar;
		ImageView groupButton;
	}
	public class Item {
		private String title;
		private boolean checked = false;	
		
		public boolean isChecked(){
			return checked;
		}
		public void setChecked(boolean checked){
			this.checked = checked;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		@Override
		public String toString() {
			// For example an Item titled 试题1 prints as "title=试题1,checked=false".
			return String.format("title=%s,checked=%s", getTitle(),isChecked()?"true":"false");
		}
	}

	public class GroupTitle {
		private String title;

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public boolean equals(Object o) {
			// Delegates to identity comparison, so for an Object argument a GroupTitle equals only
			// itself.
			return super.equals(o);
		}

		public boolean equals(String title) {
			// A null title never matches; otherwise case is ignored, so "Exam" equals "EXAM".
			return getTitle() == null ? false : getTitle().equalsIgnoreCase(title);
		}
		
		@Override
		public String toString() {
			return String.format("title=%s", getTitle());
		}
	}

}
