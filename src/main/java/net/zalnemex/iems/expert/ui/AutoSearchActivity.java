/*
 * Queries a list of vehicles for a target vehicle and time span, then adds a tapped vehicle to the
 * expert workbench list and hands it back to the caller. initSetData reads accountId from the
 * stored user-message JSON and reads the target vclId, bgnTime and endTime from the intent extras.
 * It then binds the adapter to listData and sends the search. Both requests go through
 * ExpertControlFactory, with this activity and the name of a public callback method passed as a
 * string. A row tap stores the chosen vehicle in fields and sends an add request; on success those
 * fields are returned with result code 3822 and the activity finishes.
 */
package net.zalnemex.iems.expert.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.module.AutoSearchListAdapter;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 自动识别活动
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class AutoSearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	@SuppressWarnings("unused")
	private final String mPageName = "智能选车";
	private ImageView imgBack;
	private ListView lvCars;
	// vclIdChosen and msgtime hold the last tapped row, and the add callback returns them; a
	// second tap before that callback arrives overwrites them.
	private String vclIdChosen;
	private String msgtime;
	private TextView tvEmpty;
	
	private String vclIdTarget;
	private String beTimeTarget;
	private String endTimeTarget;
	private String accountId;
	
	private AutoSearchListAdapter adapter;
	// The search callback clears and refills this same list object, then notifies the adapter that
	// was built with it.
	private List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	@Override
	public void onResume() {
		super.onResume();
		// This literal has the same text as mPageName, and onPause must pass the same string to
		// onPageEnd.
		MobclickAgent.onPageStart("智能选车"); // 手动统计页面(“页面名称”为自定义的参数)
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("智能选车");
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_autosearch);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBindWidget() {
		imgBack = (ImageView) findViewById(R.id.autosearch_img_back);
		lvCars = (ListView) findViewById(R.id.autosearch_lv_cars);
		tvEmpty = (TextView) findViewById(R.id.autosearch_tv_empty);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		lvCars.setOnItemClickListener(this);
	}

	@Override
	public void initRefreshWidget() {
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unchecked")
	@Override
	public void initSetData() {
		// 得到用户的accountID
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		@SuppressWarnings("rawtypes")
		CaseInsensitiveMap umap = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(umap, "accountId");
		// Without extras the three target fields stay null, and the search is still sent with null
		// values.
		if (getIntent().getExtras()!=null) {
			Bundle b = getIntent().getExtras();
			vclIdTarget = b.getString("vclId");
			beTimeTarget = b.getString("bgnTime");
			endTimeTarget = b.getString("endTime");
		}
		adapter = new AutoSearchListAdapter(listData,this);
		lvCars.setAdapter(adapter);
		// The adapter must exist before the request goes out, because the callback notifies it.
		getDataForList();
	}
	
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	
	/**
	 * 根据条件查询相似车
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getDataForList() {
		Map message = new HashMap();
		message.put("vclId", vclIdTarget); // 设备编号
		// The request keys are lower-case bgntime and endtime, while the intent extras use bgnTime
		// and endTime.
		message.put("bgntime", beTimeTarget); // 开始时间
		message.put("endtime", endTimeTarget); // 结束时间
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.AutoSeVcl_ver),message);
		Log.i("智能选车", "getDataForList"+jsonParams);
		// The callback is given by name, so this string must be kept equal to the name of the
		// public method getDataForListCallBack.
		ExpertControlFactory.getControl().getAutoSearchResult("getDataForListCallBack", this, jsonParams);
	}

	public void getDataForListCallBack(String jsonResult) {
		Log.i("智能选车", "getDataForListCallBack"+jsonResult);
		// A null map from unwrapToMap ends the callback with no change to the list or the empty
		// view.
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			// resultCode 1 is the only success value handled; any other code, including a missing
			// one that getIntValue reads as 0, goes to ToastUtils.showDataError.
			if (code == 1) {
				try {
				listData.clear();
				// A missing data entry falls back to an empty list, which shows the empty text; a
				// data value that is not a List fails the cast and is caught below.
				listData.addAll((List<Map<String,Object>>)MapUtils.getObject(content, "data",new ArrayList<Map<String,Object>>()));
				if(listData.size()<1){
					tvEmpty.setVisibility(View.VISIBLE);
				}else{
					tvEmpty.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				}catch (Exception e) {
					tvEmpty.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtils.showDataError(this, code);
			}
		}
	}

	/**
	 * 将顺续车添加到专家工作台列表
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addItemToExpertList(String vclId,String beTime,String endTime) {
		Map message = new CaseInsensitiveMap();
		message.put("type", 2);
		message.put("vclId", vclId);
		message.put("beTime", beTime);
		message.put("endTime", endTime);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver),message);
		Log.i("智能选车", "addItemToExpertList"+jsonParams);
		// The string must match the name of the public method addItemToExpertListCallBack.
		ExpertControlFactory.getControl().accessCompareListData("addItemToExpertListCallBack", this, jsonParams);
	}

	public void addItemToExpertListCallBack(String jsonResult) {
		Log.i("智能选车", "addItemToExpertListCallBack"+jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				Toast.makeText(this, getResources().getString(R.string.tianjiasuoxuancheliangjishi),Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();  
	            Bundle bundle = new Bundle();
	            // The raw msgtime of the tapped row is returned under the key date, not the
	            // converted start and end times.
	            bundle.putString("vclId",vclIdChosen);
	            bundle.putString("date",msgtime);
	            intent.putExtras(bundle);
	            // The caller receives result code 3822 with these extras in onActivityResult.
	            AutoSearchActivity.this.setResult(3822, intent);
	            AutoSearchActivity.this.finish();     
			} else {
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
    @SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		if (imgBack == v) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String,Object> mapData = listData.get(position);
		vclIdChosen = MapUtils.getString(mapData, "vclid");
		msgtime = MapUtils.getString(mapData, "msgtime");
		String beTime;
		String endTime;
		// 转换时间格式
		String[] dates = msgtime.split("~");
		if(dates.length==1){
			beTime = DateStringUtils.replaceMinusToDot(dates[0]);
			endTime = DateStringUtils.replaceMinusToDot(dates[0]);
		}else{
			beTime = DateStringUtils.replaceMinusToDot(dates[0]);
			endTime = DateStringUtils.replaceMinusToDot(dates[1]);
		}
		addItemToExpertList(vclIdChosen,beTime,endTime);
	}

}
