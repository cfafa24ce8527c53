/*
 * AsyncTask that produces a fault-list response locally. doInBackground reads four flag values
 * from the request's data object, builds matching fault entries, wraps them in three vehicle
 * records and serialises a result with resultCode 1. onPostExecute then delivers the JSON string
 * on the main thread, through a Message if one is set, otherwise to the named callback on the
 * activity or fragment given to the constructor.
 */
package net.zalnemex.iems.fault.module;

import android.app.Activity;
import android.app.Fragment;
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
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class FaultTask extends AsyncTask<String, Integer, String> {
	private static String LOGTAG = FaultTask.class.getSimpleName();
	private Activity activity;
	private Context context;
	private String callBackMethodName;
	private Fragment fragment;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Written to Message.arg1 so a handler can recognise a finished result.
	 */
	private int STATE_FINISH = 200;
	private Message message;
	
	public FaultTask(Activity act, String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
		
	}
	
	/**
	 * Leaves activity null, so results go to the fragment branch of onPostExecute.
	 */
	public FaultTask(Fragment frg, String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.fragment = frg;
		
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Delivery order is message, then an activity with a non-blank callback name, then
		// fragment; when none applies, the result is dropped.
		if (message != null) {
			// 如果有就发送消息
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		} else if (StringUtils.isNotBlank(callBackMethodName) && activity != null) {
			ThreadSupport.thread(activity, result, callBackMethodName);
		}else if (fragment != null) {
			ThreadSupportFragment.thread(fragment,
					result, callBackMethodName);
		}
	}

	private final int DIALOG_DOWNLOAD_PROGRESS = 0;
	int m_count =0;
	int id =1;
	// Builds mock fault data instead of calling the service
	@Override
		protected String doInBackground(String... param) {
			Log.d("loginTask", "doInBackground");
			// The request JSON must be the first argument; an empty argument array makes this
			// index throw.
			String jsonParams = param[0];
			Map<String, Object> params = (Map<String, Object>) JsonUtils
					.fromJsonToCaseInsensitiveMap(jsonParams);
			Map<String, Object> requestData = (Map<String, Object>) MapUtils.getMap(params, "data");

			// Missing flags read as 0, so only a value of exactly 1 adds entries; for example,
			// isRedFlt=1 with isElsFlt=1 gives three entries: 441, 442 and 143.
			int redstate = MapUtils.getIntValue(requestData, "isRedFlt");
			int yellowyesstate = MapUtils.getIntValue(requestData, "isYemFlt");
			int yellownostate = MapUtils.getIntValue(requestData, "isYenFlt");
			int bluestate = MapUtils.getIntValue(requestData, "isElsFlt");
			Log.i(LOGTAG, "isRedFlt:"+redstate);
			Log.i(LOGTAG, "isYemFlt:"+yellowyesstate);
			Log.i(LOGTAG, "isYenFlt:"+yellownostate);
			Log.i(LOGTAG, "isElsFlt:"+bluestate);
		    List<Map<String, Object>> datasList= new ArrayList<Map<String,Object>>();
		    // The red flag adds two entries at fltLev 1; each other flag adds one entry, at levels
		    // 2, 3 and 4.
		    if(redstate==1){
				Map<String, Object> red = new HashMap<String, Object>();
				red.put("fltCode", "441");
				red.put("fltRisk", "发动机可能停止运转或启动困难。");
				red.put("fltLev", "1");
				Map<String, Object> red1 = new HashMap<String, Object>();
				red1.put("fltCode", "442");
				red1.put("fltRisk", "发动机可能停止运转或启动困难1。");
				red1.put("fltLev", "1");
				datasList.add(red);
				datasList.add(red1);
		    }
		    if(yellowyesstate==1){
				Map<String, Object> yellowyes = new HashMap<String, Object>();
				yellowyes.put("fltCode", "123");
				yellowyes.put("fltRisk", "发动机功率下降。");
				yellowyes.put("fltLev", "2");
				datasList.add(yellowyes);
		    }
		    if(yellownostate==1){
				Map<String, Object> yellowno = new HashMap<String, Object>();
				yellowno.put("fltCode", "1242");
				yellowno.put("fltRisk", "1.2号油门位置传感器读数不同。");
				yellowno.put("fltLev", "3");
				datasList.add(yellowno);
		    }
		    if(bluestate==1){
				Map<String, Object> blue = new HashMap<String, Object>();
				blue.put("fltCode", "143");
				blue.put("fltRisk", "发动机功率只能怠速运转。");
				blue.put("fltLev", "4");
				datasList.add(blue);
		    }
		    // All three vehicle records share the same datasList instance, so they carry identical
		    // fault lists.
		    Map<String,Object> data = new HashMap<String, Object>();
			data.put("data", datasList);
			data.put("vclNum", "测A0001");
			data.put("vclId", "1");
			data.put("keySta", "0");
			data.put("isAtn", "1");
			data.put("isFlt", "1");
			data.put("isMtn", "1");
			data.put("position", "测试省测试市测试区测试路1号");
			// listData is a field, so records accumulate per task instance; with AsyncTask's
			// single execution, each result holds exactly three.
			listData.add(data);
			data = new HashMap<String, Object>();
			data.put("data", datasList);
			data.put("vclId", "2");
			data.put("vclNum", "测A0002");
			data.put("keySta", "0");
			data.put("isAtn", "1");
			data.put("isFlt", "1");
			data.put("isMtn", "1");
			data.put("position", "测试省测试市测试区测试路1号");
			listData.add(data);
			data = new HashMap<String, Object>();
			data.put("data", datasList);
			data.put("vclId", "3");
			data.put("vclNum", "测A0002");
			data.put("keySta", "0");
			data.put("isAtn", "1");
			data.put("isFlt", "1");
			data.put("isMtn", "1");
			data.put("position", "测试省测试市测试区测试路1号");
			listData.add(data);
			// Response shape: resultCode 1, with resultContent.datalist holding the vehicle
			// records, serialised by JsonUtils.
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("datalist", listData);
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("resultCode", 1);
			result.put("resultContent", row);

			return JsonUtils.toJson(result);
		}
}
