/*
 * Produces fixed sample data in the background without any network call: JsonUtils.toJson of a map
 * whose "data" list holds three maps, each with one "typename" entry. onPostExecute then gives
 * that string and the stored method name to ThreadSupport.thread on the UI thread, unless the name
 * is blank.
 */
package net.zalnemex.iems.test;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.lang.StringUtils;

public class initDataTask extends AsyncTask<String, Integer, String> {
	private String methodName;
	private Activity activity;
	
	public initDataTask(String methodName,Activity act){
		this.methodName = methodName;
		this.activity = act;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(StringUtils.isNotBlank(methodName)) {
			ThreadSupport.thread(activity, result, methodName);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The keys "data" and "typename" are the ones afterKaoShiType reads; the params are not
		// used.
		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
		Map<String,Object> map1 = new HashMap<String,Object>();
		map1.put("typename", "试题1");
		datas.add(map1);
		Map<String,Object> map2 = new HashMap<String,Object>();
		map2.put("typename", "试题2");
		datas.add(map2);
		Map<String,Object> map3 = new HashMap<String,Object>();
		map3.put("typename", "试题3");
		datas.add(map3);
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("data", datas);
		return JsonUtils.toJson(data);
	}
}
