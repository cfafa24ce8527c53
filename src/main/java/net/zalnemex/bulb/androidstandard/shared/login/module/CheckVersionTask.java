/*
 * Asks the server whether a newer app version exists and hands the answer back to the UI.
 * doInBackground wraps the caller's JSON under "root", posts it to the check-version URL and
 * flattens the reply into a small version map. onPostExecute then delivers that JSON string on the
 * main thread through a Message, an Activity callback or a Fragment callback. The result is an
 * empty JSON object when the device is offline, the reply is empty, or the status code is not 1.
 */
package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.ko.base.CommonUtils;
import net.zalnemex.bulb.ko.base.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class CheckVersionTask extends AsyncTask<String, Integer, String>{
	private Context context;
	private String callBackMethodName;
	private Activity activity;
	private Message message;
	private int STATE_FINISH = 200;
	private Fragment fragment;
	public CheckVersionTask(Activity act,String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}
	public CheckVersionTask(Fragment frg){
		this.fragment = frg;
		this.context = frg.getActivity();
	}
	public CheckVersionTask(Fragment frg,String callBackMethodName){
		this.callBackMethodName = callBackMethodName;
		this.fragment = frg;
		this.context = frg.getActivity();
	}
	/**
	 * Tries the delivery routes in a fixed order: a pending Message first, then the named Activity
	 * method, then the Fragment. The Activity route needs both a non-blank name and an Activity,
	 * so tasks built from a Fragment skip it because activity stays null. In the Fragment branch
	 * the name may be null when the one-argument constructor was used.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(message!=null){
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		}else if(StringUtils.isNotBlank(callBackMethodName)&&activity!=null){
			ThreadSupport.thread(activity,result,callBackMethodName);
		}else if(fragment!=null){
			ThreadSupportFragment.thread(fragment,result,callBackMethodName);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String param = params[0];
		Map<String,Object> paramMap = (Map<String,Object>)JsonUtils.fromJsonToCaseInsensitiveMap(param);
		Map<String,Object> resdata = new HashMap<>();
		boolean flag = CommonUtils.isNetConn(context);
		if(flag){
			//获取版本更新。
			Map<String,Object> checkVersionParamMap = new HashMap<>();
			checkVersionParamMap.put("root", paramMap);
			String url = UrlFactory.getInstance(context).getServicesURL().checkVersion();
			String resultData = "";
			// A failed post is only logged, which leaves resultData empty, so the task returns an
			// empty object instead of failing.
			try {
				resultData = SendFactory.getInstance().upBySpringPost(JsonUtils.toJson(checkVersionParamMap),url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(StringUtils.isNotEmpty(resultData)){
				// The reply's "root" object carries status_code and new_ver; a missing status_code
				// reads as 0 through MapUtils, so it counts as no update.
				Map<String, Object> root = (Map<String, Object>) MapUtils.getObject(JsonUtils.fromJsonToCaseInsensitiveMap(resultData), "root");
				if (MapUtils.getIntValue(root, "status_code")==1){
					List<Map<String, Object>> newver = (List<Map<String, Object>>) MapUtils.getObject(root, "new_ver");
					// Each entry overwrites the same four keys, so with several entries the last
					// one wins: new_ver [{version "1.1"}, {version "1.2"}] yields version "1.2".
					// An empty list leaves the result empty.
					for (Map<String, Object> map : newver) {
						resdata.put("version", MapUtils.getString(map, "version"));//版本名称
						resdata.put("url", MapUtils.getString(map, "url"));//下载版本路径
						resdata.put("whats_new", MapUtils.getString(map, "whats_new"));//版本描述
						resdata.put("constraint", MapUtils.getString(map, "constraint"));//是否强制更新
					}
				}
			}
		}
		return JsonUtils.toJson(resdata);
	}
}
