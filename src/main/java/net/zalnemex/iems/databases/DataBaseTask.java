/*
 * Runs a queued list of database operations in order on a background thread with a fresh
 * DataBaseDAO, then hands the combined result back as JSON. Callers describe each operation as a
 * map via addSql before execute, giving "type" plus fields such as tableName, sql, clause, args
 * and data; each result is stored under its tag in a case-insensitive map that doInBackground
 * turns into JSON. onPostExecute wraps that string with resultCode and sends it to the Message
 * when one was given, otherwise to the named activity callback, otherwise to the fragment; the
 * Context-only constructor gives no target, so nothing is sent.
 */
package net.zalnemex.iems.databases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class DataBaseTask extends AsyncTask<String, Integer, String> {


	/**
	 * Placed in message.arg1 so the handler can tell this result apart from its other messages.
	 */
	private int STATE_FINISH = 200;
	private Activity activity;
	private Fragment fragment;
	private String callBackMethodName;
	private List<Map<String,Object>> sqlList = new ArrayList<Map<String,Object>>();
	private Context context;
	private int resultCode = 0;
	private Message message;
	
	public DataBaseTask(Activity act,String callBackMethodName) {
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}
	
	public DataBaseTask(Fragment frg,String callBackMethodName) {
		this.callBackMethodName = callBackMethodName; 
		this.fragment = frg;
		this.context = frg.getActivity();
	}
	
	public DataBaseTask(Context context) {
		this.context = context;
	}
	public DataBaseTask(Message msg,Context context) {
		message = msg;
		this.context = context;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Map<String,Object> resultData = new HashMap<String, Object>();
		resultData.put("resultCode", resultCode);
		resultData.put("resultContent", result);
		
		// The Message target wins over activity or fragment; the activity branch also needs a
		// non-blank callback name, while the fragment branch does not check it.
		if (message != null) {
			message.obj = JsonUtils.toJson(resultData) ;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		}
		else if (StringUtils.isNotBlank(callBackMethodName) && activity != null) {
			ThreadSupport.thread(activity, JsonUtils.toJson(resultData) , callBackMethodName);
		}else if (fragment != null) {
			Map<String,Object> resultDatas = new HashMap<String, Object>();
			resultDatas.put("resultCode", resultCode);
			resultDatas.put("resultContent", result);
			ThreadSupportFragment.thread(fragment, JsonUtils.toJson(resultDatas) , callBackMethodName);
		}
	}
	
	/**
	 * Writes into the caller's map and lowercases type, so "insertList" matches the "insertlist"
	 * branch; a null type throws NullPointerException.
	 */
	@SuppressLint("DefaultLocale") public void addSql(Map<String,Object> datas,String tagName ,String type){
		datas.put("tag", tagName);
		datas.put("type",type.toLowerCase());
		sqlList.add(datas);
	}
	
	
	
	@Override
	protected String doInBackground(String... params) {
		// Tags differing only in case, such as "A" and "a", share one entry, and a later result
		// with the same tag replaces the earlier one.
		CaseInsensitiveMap datas = new CaseInsensitiveMap();
		DataBaseDAO dbDao = new DataBaseDAO(context);
		//依次执行sql
		for (int i = 0; i< sqlList.size() ;i++ ) {
			
			Map<String,Object> sqlMap = sqlList.get(i);
			//获取type
			String type  = org.apache.commons.collections.MapUtils.getString(sqlMap, "type","");
			// args must be a String[] when present; select, delete and update use it, while the
			// "sql" type ignores both args and clause.
			String[] args = (String[]) org.apache.commons.collections.MapUtils.getObject(sqlMap, "args", null);
			String clause = org.apache.commons.collections.MapUtils.getString(sqlMap, "clause","");
			if ("select".equals(type)) {
				// A null tag falls back to the operation's index, so the first untagged entry is
				// stored under "0".
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.select(org.apache.commons.collections.MapUtils.getString(sqlMap, "sql"), args));
			}else if ("delete".equals(type)) {
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.delete(org.apache.commons.collections.MapUtils.getString(sqlMap, "tableName"), clause, args));
			}else if ("insert".equals(type)) {
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.insert(org.apache.commons.collections.MapUtils.getString(sqlMap, "tableName"), org.apache.commons.collections.MapUtils.getMap(sqlMap, "data")));
			}else if ("update".equals(type)) {
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.update(org.apache.commons.collections.MapUtils.getString(sqlMap, "tableName"), org.apache.commons.collections.MapUtils.getMap(sqlMap, "data"), clause, args));
			}else if ("sql".equals(type)) {
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.exeSQL(org.apache.commons.collections.MapUtils.getString(sqlMap, "sql")));
			}else if ("insertlist".equals(type)) {
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), dbDao.insertList(org.apache.commons.collections.MapUtils.getString(sqlMap, "tableName"),  (List<Map<String, Object>>) org.apache.commons.collections.MapUtils.getObject(sqlMap, "data",new ArrayList<Map<String,Object>>())));
			}
			else {
				// An unknown type records " type error " under its tag and the remaining
				// operations still run.
				datas.put(org.apache.commons.collections.MapUtils.getString(sqlMap, "tag",""+i), " type error ");
			}
		}
		
		return JsonUtils.toJson(datas);
	}



}
