/*
 * Runs a queued batch of DataBaseDAO operations on a background thread and delivers their combined
 * results to the caller. Callers queue operation maps with addSql and then execute the task.
 * doInBackground runs the operations in queue order against one DAO and collects each result under
 * its tag in a single JSON string. onPostExecute wraps that string with resultCode and returns it
 * through a Message, an Activity callback or a Fragment callback, depending on which constructor
 * was used.
 */
package net.zalnemex.bulb.database;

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

/**
 * @ClassName: DataBaseTask
 * @Description: 数据操作异步类
 */
public class DataBaseTask extends AsyncTask<String, Integer, String> {

	private Activity activity;
	private Fragment fragment;

	private Context context;

	private int STATE_FINISH = 200;
	private int resultCode = 0;

	/**
	 * Queued operations, filled by addSql before execute; each map carries tag, type and the keys
	 * its type reads.
	 */
	private List<Map<String, Object>> sqlList = new ArrayList<Map<String, Object>>();
	private String callBackMethodName;
	private Message message;

	public DataBaseTask(Activity act, String callBackMethodName) {
		super();
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}

	public DataBaseTask(Fragment frg, String callBackMethodName) {
		super();
		this.callBackMethodName = callBackMethodName;
		this.fragment = frg;
		this.context = frg.getActivity();
	}

	/**
	 * With only a context, onPostExecute finds no message or callback target, so the results are
	 * not delivered.
	 */
	public DataBaseTask(Context context) {
		this.context = context;
	}

	public DataBaseTask(Message msg, Context context) {
		this.message = msg;
		this.context = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Map<String, Object> resultData = new HashMap<String, Object>();
		resultData.put("resultCode", resultCode);
		resultData.put("resultContent", result);
		// A Message takes priority over callbacks; its arg1 is set to STATE_FINISH and its obj to
		// the JSON.
		if (message != null) {
			message.obj = JsonUtils.toJson(resultData);
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		} else if (StringUtils.isNotBlank(callBackMethodName) && activity != null) {
			ThreadSupport.thread(activity, JsonUtils.toJson(resultData),
					callBackMethodName);
		} else if (fragment != null) {
			Map<String, Object> resultDatas = new HashMap<String, Object>();
			resultDatas.put("resultCode", resultCode);
			resultDatas.put("resultContent", result);
			ThreadSupportFragment.thread(fragment,
					JsonUtils.toJson(resultDatas), callBackMethodName);
		}
	}

	/**
	 * @Title	   : addSql
	 * @Description: 添加多个SQL到队列中统一操作 返回时会传递在添加SQL时的tag值
	 * @param datas 添加内容
	 * @Key	tag     对应操作返回结果对象 （String）
	 * @Key	type    对应操作类型 （String） 可选值 select delete insert update sql insertlist
	 * @Key	sql     type对应的sql
	 * @Key	tableName type对应的表名 支持insert update delete insertlist
	 * @Key	data    type对应的数据 支持insert update insertlist
	 * @Key	args    若存在，type对应的条件 的参数化内容
	 * @Key	clause  若存在，type对应的 的参数化条件 请不要填写where,请仅填写条件，如 title like ?，有多个条件请使用And连接
	 */
	@SuppressLint("DefaultLocale")
	public void addSql(Map<String, Object> datas, String tagName, String type) {
		// The caller's map is modified in place and queued, not copied. type is lowercased so that
		// "SELECT" matches "select" in doInBackground.
		datas.put("tag", tagName);
		datas.put("type", type.toLowerCase());
		sqlList.add(datas);
	}

	@Override
	protected String doInBackground(String... params) {
		// Results are keyed case-insensitively, so a repeated tag, or tags that differ only in
		// case, overwrite earlier results.
		Map<String, Object> datas = new CaseInsensitiveMap();
		DataBaseDAO dbDao = new DataBaseDAO(context);
		for (int i = 0; i < sqlList.size(); i++) {
			Map<String, Object> sqlMap = sqlList.get(i);
			String type = MapUtils.getString(sqlMap, "type", "");
            // args must be a String[] when present; any other type throws ClassCastException.
            String[] args = (String[]) MapUtils.getObject(sqlMap, "args", null);
			String clause = MapUtils.getString(sqlMap, "clause", "");
			if ("select".equals(type)) {
				// A null tag falls back to the queue index, so the third operation is stored under
				// "2".
				datas.put(MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.select(MapUtils.getString(sqlMap, "sql"), args));
			} else if ("delete".equals(type)) {
				datas.put(
						MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.delete(MapUtils.getString(sqlMap, "tableName"),
								clause, args));
			} else if ("insert".equals(type)) {
				datas.put(
						MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.insert(MapUtils.getString(sqlMap, "tableName"),
								MapUtils.getMap(sqlMap, "data")));
			} else if ("update".equals(type)) {
				datas.put(
						MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.update(MapUtils.getString(sqlMap, "tableName"),
								MapUtils.getMap(sqlMap, "data"), clause, args));
			} else if ("sql".equals(type)) {
				// The sql type runs without parameters, and any args are ignored.
				datas.put(MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.exeSQL(MapUtils.getString(sqlMap, "sql")));
			} else if ("insertlist".equals(type)) {
				datas.put(
						MapUtils.getString(sqlMap, "tag", "" + i),
						dbDao.insertList(
								MapUtils.getString(sqlMap, "tableName"),
								(List<Map<String, Object>>) MapUtils.getObject(
										sqlMap, "data",
										new ArrayList<Map<String, Object>>())));
			} else {
				// An unknown type stores a text marker instead of stopping the remaining
				// operations.
				datas.put(MapUtils.getString(sqlMap, "tag", "" + i),
						" type error ");
			}
		}
		return JsonUtils.toJson(datas);
	}

}
