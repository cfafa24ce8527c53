/*
 * Refreshes the local vehicle cache from the server in the background. doInBackground posts the
 * caller's JSON to the vehicle-cache URL and, when the reply's resultCode is 1, replaces the
 * cty_car table with the reply's data list. It returns its own status and the raw reply as JSON
 * for onPostExecute to pass to the Activity callback.
 */
package net.zalnemex.bulb.androidstandard.shared.login.module;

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
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.database.DataBaseDAO;
import net.zalnemex.bulb.ko.base.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 保存车辆缓存
 */
public class SaveVclCacheTask extends AsyncTask<String, Integer, String>{
	private Context context;
	private String callBackMethodName;
	private Activity activity;
	private Message message;
	private int STATE_FINISH = 200;
	public SaveVclCacheTask(Activity act, String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(message!=null){
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		}else if(StringUtils.isNotBlank(callBackMethodName)){
			ThreadSupport.thread(activity,result,callBackMethodName);
		}
	}

	@Override
	protected String doInBackground(String... param) {
		Log.d("loginTask", "doInBackground");
		String jsonParams= param[0];
		String result = "";
		Map<String,Object> resData = new HashMap<>();
		// Reported as a string: "0" when the request ran or the URL was blank, "3" when offline,
		// and "-1" on any exception.
		int resultCode = 0;
		String url = UrlFactory.getInstance(context).getServicesURL().vclCache();
		try{
			boolean flag = CommonUtils.isNetConn(context);
			if(flag){
				if(StringUtils.isNotBlank(url)){
					result = SendFactory.getInstance().upBySpringPost(jsonParams, url);
					Map<String,Object> datMap = JsonUtils.fromJsonToCaseInsensitiveMap(result);
					// The server's code 1 means success here, while this task's own "0" only means
					// no error occurred. A reply with another code leaves the cache untouched.
					if(MapUtils.getIntValue(datMap, "resultCode")==1){
						// A missing data list defaults to empty, so a successful reply without
						// data still clears the table.
						List<Map<String,Object>> listData = (List<Map<String, Object>>) MapUtils.getObject(datMap, "data", new ArrayList<>());
						DataBaseDAO db = new DataBaseDAO(context);
						db.deleteAll("cty_car"); 
						db.insertList("cty_car", listData);
					}
				}
			}else{
				resultCode = 3;
			}
		}catch(Exception e){
			Log.e("SpringPostTask", "联网错误");
			resultCode =  -1;
		}
		resData.put("resultCode", resultCode+"");
		resData.put("resultContent",result);
		return JsonUtils.toJson(resData);
	}
}
