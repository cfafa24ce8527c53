/*
 * Shows exam types in a two-group expandable list. onCreate sets the layout, registers this
 * activity as child-click listener, then initData attaches a PartListViewaAdapter and starts an
 * initDataTask carrying the name "afterKaoShiType". That task's onPostExecute hands its JSON
 * result and that name to ThreadSupport.thread. afterKaoShiType reads the "data" rows and adds
 * each typename once under "考试" and once under "模拟考试". The adapter field is shared by initData and
 * afterKaoShiType, so it is created before the task starts.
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

public class DailyKaoShiActivity extends Activity implements
		ExpandableListView.OnChildClickListener, DialogInterface.OnClickListener {
	private String logTag = DailyKaoShiActivity.class.getSimpleName();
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
		// Looked up only after setContentView, since before it the layout holding the list is not
		// yet inflated.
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
		// With the three rows initDataTask returns, each group ends up with three children, 试题1 to
		// 试题3; a row lacking typename adds an empty title.
		resList = (List<Map<String,Object>>) MapUtils.getObject(JsonUtils
				.fromJsonToCaseInsensitiveMap(resultData), "data");
		if(resList.size()>0){
			// The first loop creates group 0 and the second group 1, because addItem appends a
			// group when its title is first seen; the expandGroup(0) and expandGroup(1) calls rely
			// on that order.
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
		// resultCode falls back to 0 when absent or not numeric, so only a nonzero code reaches
		// the dismiss call.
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
		// Returning true reports the child click as handled.
		return true;
	}

}
