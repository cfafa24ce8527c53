/*
 * An AsyncTask that builds a fixed car-record JSON reply in place of a network call, then hands it
 * back to the caller. doInBackground fills a case-insensitive map, wraps it under resultCode 1 and
 * resultContent, and returns it as JSON. onPostExecute then either sends that JSON through a
 * Message or calls the named Activity method through ThreadSupport.
 */
package net.zalnemex.iems.record.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.iems.R;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 车辆档案
 */
public class SingleCarRecordTask extends AsyncTask<String, Integer, String> {

	private Message message;

	private String callBackMethodName;

	private Activity activity;

	private Fragment fragment;

	private Context context;

	private int STATE_FINISH = 200;

	private final int DIALOG_DOWNLOAD_PROGRESS = 0;

	int m_count = 0;

	int id = 1;

	public SingleCarRecordTask(Activity act, String callBackMethodName) {
		this.callBackMethodName = callBackMethodName;
		activity = act;
		context = act;

	}

	public SingleCarRecordTask(Fragment frg, String callBackMethodName) {
		this.callBackMethodName = callBackMethodName;
		fragment = frg;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// When a Message is set, the JSON goes in obj and arg1 is set to STATE_FINISH (200) to
		// mark the reply as finished; otherwise the named callback is used.
		if (message != null) {
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();

		} else {

			// Both a non-blank callback name and an Activity are needed; the Fragment constructor
			// sets no activity, so its result is not delivered here.
			if (StringUtils.isNotBlank(callBackMethodName) && activity != null)
				ThreadSupport.thread(activity, result, callBackMethodName);
		}

	}

	@SuppressWarnings("static-access")
	@Override
	protected String doInBackground(String... param) {
		Log.d("loginTask", "doInBackground");
		String jsonParams = param[0];

		// The input JSON is parsed but the returned map is not kept, so the reply is the same for
		// any accessid.
		JsonUtils.fromJsonToMap(jsonParams);
		// 模拟测试数据
		Map<Object, Object> messsageMap = new CaseInsensitiveMap();
		messsageMap.put("chepaihao", "冀A2341");
		messsageMap.put("brand1", "福田戴姆勒GTL 6X2");
		messsageMap.put("brand2", "康明斯ISGE3432");
		messsageMap.put("esn", "12451125");
		messsageMap.put("mileage", "34521.1" + context.getString(R.string.km));
		messsageMap.put("oil", "34521.L" );
		messsageMap.put("pingjunyouhao", "223.2L/100"+ context.getString(R.string.km));
		
		
		Map<Object, Object> resultMap = new CaseInsensitiveMap();
		resultMap.put("resultCode", 1);
		resultMap.put("resultContent", messsageMap);
		return JsonUtils.toJson(resultMap);

	}
}
