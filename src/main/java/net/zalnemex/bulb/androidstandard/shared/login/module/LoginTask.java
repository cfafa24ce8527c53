/*
 * Returns a fixed login-success response without contacting a server. doInBackground builds the
 * same JSON whatever parameter it receives, and onPostExecute hands it to a Message or to the
 * named Activity method on the main thread.
 */
package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 功能说明：登录
 */
public class LoginTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private String callBackMethodName;
	private Activity activity;
	private Message message;
	private int STATE_FINISH = 200;

	public LoginTask(Activity act, String callBackMethodName) {
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (message != null) {
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		} else if (StringUtils.isNotBlank(callBackMethodName)) {
			ThreadSupport.thread(activity, result, callBackMethodName);
		}
	}

	@Override
	protected String doInBackground(String... param) {
		Log.d("loginTask", "doInBackground");
		String jsonParams = param[0];
		Map<String, Object> result = new CaseInsensitiveMap();
		// The payload is constant: userId "1", isHave "1" and isPiPei "1" under resultsuccess,
		// with resultcode 0 and a welcome message.
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("userId", "1");
		mapData.put("isHave", "1");
		mapData.put("isPiPei", "1");
		result.put("resultsuccess", mapData);
		result.put("resultcode", 0);
		result.put("resultmessage", "登录成功,欢迎！");
		return JsonUtils.toJson(result);
	}

}
