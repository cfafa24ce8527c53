/*
 * Filters two fixed in-memory car records off the main thread and returns the matches as JSON to
 * an activity. doInBackground matches the records against the str field of the request and wraps
 * them under resultContent.data with resultCode 1. onPostExecute passes the string to the Message
 * if one is set, or else to the named activity method.
 */
package net.zalnemex.iems.searchcar.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class SearchTask extends AsyncTask<String, Integer, String>{
	private Context context;
	private Activity activity;
	private String callBackMethodName;
	
	private Message message;
	private int STATE_FINISH = 200;
	private final int DIALOG_DOWNLOAD_PROGRESS = 0;
	int m_count = 0;
	int id = 1;
	
	public SearchTask(Activity activity, String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.activity = activity;
		this.context = activity;
	}
	/**
     * 任务结束后将结果回调给activity
     */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(message != null){
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		}
		else if(StringUtils.isNotBlank(callBackMethodName) && activity != null){
			ThreadSupport.thread(activity,result,callBackMethodName);
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		Log.d("loginTask", "doInBackground");
		String jsonParams = params[0];
		Map jsonMap =JsonUtils.fromJsonToMap(jsonParams);
		// The keyword is read from the str field, not from db_key or db_value as in the local
		// database task.
		String keywords = MapUtils.getString(jsonMap, "str");
		List<Map<String, Object>> listData=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=new HashMap<String, Object>();
		// A blank or missing keyword leaves the list empty, yet the reply still carries resultCode
		// 1.
		if(StringUtils.isBlank(keywords))
		{
			listData.clear();
		}
		else
		{
			map.put("chepaihao", "冀A5245");
			map.put("position", "示例省示例市示例区示例大街");
			map.put("gzidred","441");
			map.put("gzmessagered","发动机可能停止运转或启动困难。");
			map.put("gzidyellowyes","123");
			map.put("gzmessageyellowyes","发动机功率下降。");
			map.put("gzidyellowno","1242");
			map.put("gzmessageyellowno","1.2号油门位置传感器读数不同。");
			map.put("gzidblue","143");
			map.put("gzmessageblue","发动机功率只能怠速运转。");
			Map<String,Object> map1=new HashMap<String, Object>();
			map1.put("chepaihao", "eA5245");
			map1.put("position", "示例省示例市示例区示例大街");
			map1.put("gzidred","441");
			map1.put("gzmessagered","发动机可能停止运转或启动困难。");
			map1.put("gzidyellowyes","123");
			map1.put("gzmessageyellowyes","发动机功率下降。");
			map1.put("gzidyellowno","1242");
			map1.put("gzmessageyellowno","1.2号油门位置传感器读数不同。");
			map1.put("gzidblue","143");
			map1.put("gzmessageblue","发动机功率只能怠速运转。");
			// Matching is a case-insensitive substring test on chepaihao; the keyword a52 matches
			// both records, while the keyword e matches only the second.
			if(StringUtils.contains(MapUtils.getString(map, "chepaihao").toLowerCase(), keywords.toLowerCase()))
			{
				listData.add(map);
			}
			if(StringUtils.contains(MapUtils.getString(map1, "chepaihao").toLowerCase(), keywords.toLowerCase()))
			{
				listData.add(map1);
			}
		}
		Map<String,Object> mapBody = new CaseInsensitiveMap();
		mapBody.put("data", listData);
		Map<String,Object> mapReturn = new CaseInsensitiveMap();
		// resultCode is fixed at 1 whether or not anything matched, so callers must check the
		// length of data.
		mapReturn.put("resultCode", 1);
		mapReturn.put("resultContent", mapBody);
		return JsonUtils.toJson(mapReturn);
	}
}
