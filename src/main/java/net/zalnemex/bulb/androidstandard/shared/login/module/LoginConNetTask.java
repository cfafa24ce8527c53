/*
 * Sends the login request to the server in the background and, on a successful status, caches the
 * user's profile locally before reporting back. doInBackground posts the caller's JSON unchanged
 * and replaces the kc_user table with one row built from the reply plus the submitted username and
 * password. It then returns a JSON envelope, which onPostExecute passes to the Activity callback
 * on the main thread.
 */
package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.database.DataBaseDAO;
import net.zalnemex.bulb.ko.base.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class LoginConNetTask extends AsyncTask<String, Integer, String>{
	private Context context;
	private String callBackMethodName;
	private Activity activity;
	private Message message;
	private int STATE_FINISH = 200;
	
	public LoginConNetTask(Activity act,String callBackMethodName){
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
		String jsonParams = param[0];
		String url = UrlFactory.getInstance(context).getServicesURL().loginUrl();
		// Keys are case-insensitive, so "resultCode" on success and "resultcode" on failure name
		// the same entry.
		Map<String,Object> result = new CaseInsensitiveMap();
		try {
			String resultCon = SendFactory.getInstance().upBySpringPost(jsonParams,url);
			if(StringUtils.isNotBlank(resultCon)){
				Map<String,Object> resMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultCon);
				Map<String,Object> rootMap = MapUtils.getMap(resMap, "root");//传过来的JO解析存到map里面
				int state = MapUtils.getIntValue(rootMap, "status_code");
				// Status 1 and status 6 both count as success and trigger the local save. Any
				// other status skips the save but is still returned inside resultContent.
				if(state==1||state==6){
					Map<String,Object> paramMap = JsonUtils.fromJsonToCaseInsensitiveMap(jsonParams);
					Map<String,Object> paramRootMap = MapUtils.getMap(paramMap, "root");
					String password = MapUtils.getString(paramRootMap, "password");
					String userName = MapUtils.getString(paramRootMap, "username");
					Map<String,Object> data = new CaseInsensitiveMap();
					data.put("userId", MapUtils.getString(rootMap, "userid"));
					data.put("realName", MapUtils.getString(rootMap, "uname"));
					data.put("userName",userName);
					data.put("password", password);
					data.put("userimg", MapUtils.getString(rootMap, "user_img"));
					data.put("logincount", MapUtils.getString(rootMap, "login_count"));
					data.put("userphone", MapUtils.getString(rootMap, "user_phone"));
					data.put("token",  MapUtils.getString(rootMap, "token"));
					data.put("provinceid",MapUtils.getString(rootMap, "provinceid"));
					data.put("province", MapUtils.getString(rootMap, "province"));
					data.put("host", MapUtils.getString(rootMap, "host"));
					// pos_frequency falls back to an empty string when absent, while the other
					// missing fields become null.
					data.put("frequency", MapUtils.getString(rootMap, "pos_frequency",""));		//发送时间间隔

					DataBaseDAO db = new DataBaseDAO(context);
					// Clearing the table first keeps exactly one stored user, the one who logged
					// in last.
					db.deleteAll("kc_user");
					db.insert("kc_user", data);
				}
				// Any non-blank reply gives code 0 whatever its status, so callers must read
				// status_code inside resultContent to know whether the login succeeded.
				result.put("resultContent", resultCon);
				result.put("resultCode",0);
			}else{
				result.put("resultcode", 1);
				result.put("resultmessage", "联网请求失败");
			}
		} catch (Exception e) {
			// A network or parsing failure, or a database error during the save, ends here with
			// code 1, and resultContent is then absent.
			result.put("resultcode", 1);
			result.put("resultmessage", "联网请求失败");
			e.printStackTrace();
		}
		return JsonUtils.toJson(result);
	}
}
