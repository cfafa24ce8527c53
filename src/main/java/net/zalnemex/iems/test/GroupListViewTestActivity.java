/*
 * Fills an ExpandableListView with exam-type names produced by an initDataTask. During onCreate
 * the view is bound to activity_dailykaoshi, child clicks are routed back to this activity, and
 * initData installs an empty PartListViewaAdapter before executing the task with the callback name
 * "afterKaoShiType". The task passes its result string and that name to ThreadSupport.thread from
 * onPostExecute. The callback parses the JSON, copies every typename into two groups of the shared
 * adapter, refreshes it and opens both groups.
 */
package net.zalnemex.iems.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

public class GroupListViewTestActivity extends Activity implements
		ExpandableListView.OnChildClickListener, DialogInterface.OnClickListener {
	private String logTag = GroupListViewTestActivity.class.getSimpleName();
	ProgressDialog mProgressDialog;
	ProgressDialog proDialog01;
	private View rootView = null;
	
	private List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();  //网络获取试题的数据
	private String username ;
	private String password ;
	private String loginmessage;
	private int kaoshiTime;
	private PartListViewaAdapter partListAdapter;

	private ExpandableListView expandableListView; // 试题分组LIST

	// 获取所有适体数据
	private List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
	private Map<String,Object> map;
	private int groupId ;
	private String typeId;    //考试试题类型
	private String shitiDatas;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailykaoshi);
		// findViewById can only find the list once setContentView has inflated the layout above.
		expandableListView = (ExpandableListView) findViewById(R.id.kaoshi_expand_parts);
		bindOnclick();
		initData();
	}

	/**
	 * bind onclick event handler 绑定子节点的点击事件监听
	 */
	private void bindOnclick() {
		expandableListView.setOnChildClickListener(this);
	}

	// 获取试题类型
	public void afterKaoShiType(String resultData) {	
		resList = (List<Map<String,Object>>) MapUtils.getObject(JsonUtils
				.fromJsonToCaseInsensitiveMap(resultData), "data");
		// Each row adds two children, one under "考试" and one under "模拟考试", so three rows give 3 +
		// 3 children.
		if(resList.size()>0){
			// Groups appear in the order their titles first reach addItem, which makes "考试" index
			// 0 and "模拟考试" index 1 for the expandGroup calls below.
			for(Map<String,Object> map :resList){
				partListAdapter.addItem("考试", MapUtils.getString(map, "typename", ""));
			}
			for(Map<String,Object> map :resList){
				partListAdapter.addItem("模拟考试", MapUtils.getString(map, "typename", ""));
			}
			partListAdapter.notifyDataSetChanged();
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
		}

	}

	private void initData() {
		//load groupItem datas
		partListAdapter = new PartListViewaAdapter(this);
		// The adapter is created and attached before the task is executed, so it already exists
		// when afterKaoShiType adds to it.
		expandableListView.setAdapter(partListAdapter);
		initDataTask init = new initDataTask("afterKaoShiType",this);
		init.execute("");
	}
	
	public void showWaiting() {
	}
	public void closeWaiting() {
	}
	
	// 下载对应考试类型试题
	public void DownExamTypeList(){			
	}
	
	/**
	 * 服务器响应交卷返回
	 * @param resultData
	 */
	public void afterMessageBack(String resultData) {
		Log.i(logTag,resultData);
		// A missing or non-numeric resultCode reads as 0 and leaves the dialog open.
		int resultCode = MapUtils.getIntValue(JsonUtils
				.fromJsonToHashMap(resultData), "resultCode", 0);
		if (resultCode != 0 ) {
			proDialog01.dismiss();
		} 
	}
	// 下载试题到本地
	public void afterSaveShiTi(String resultData) {
	
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}

	/**
	 * 节点点击监听方法
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// true tells the list the child click was consumed.
		return true;
	}

}
