/*
 * Loads one report with a same-day local cache. The caller passes the JSON request and the URL as
 * params[0] and params[1]. doInBackground first looks in the cty_report table for a row matching
 * the request's type, datetype, datesec and sort saved today. On a miss it clears old rows and
 * fetches from the server, storing successful replies. The UI side shows the host's waiting
 * indicator before the work starts. Afterwards it hands the wrapped result to the named callback
 * on the Activity or Fragment through ThreadSupport, then closes the indicator.
 */
package net.zalnemex.iems.report.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.DateUtil;
import net.zalnemex.bulb.database.DataBaseDAO;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;

/**
 * 下载显示所有数据的任务类
 */
public class DownLoadReportTask extends AsyncTask<String, Integer, String> {

	private String methodName;
	private Context context;
	private Activity activity;
	private Fragment fragment;

	/**
	 * Exactly one of activity and fragment is set, and the pre- and post-execute steps branch on
	 * which one is non-null.
	 */
	public DownLoadReportTask(String callBackName, Activity act) { // 定义带有参数的构造函数
		this.methodName = callBackName;
		this.activity = act;
		this.context = act;

	}

	public DownLoadReportTask(String callBackName, Fragment frag) { // 定义带有参数的构造函数
		this.methodName = callBackName; // 保存回调方法名，任务结束后在 onPostExecute 中调用
		this.fragment = frag;
		// The context is taken when the task is built, so the fragment must already be attached to
		// an activity.
		this.context = frag.getActivity();

	}

	@Override
	protected void onPreExecute() { // 显示进度条
		super.onPreExecute();
		try {
			// showWaiting is called by reflection only when the network is up, so the host needs a
			// public no-argument showWaiting. A host without one only gets a printed stack trace.
			if (CommonUtils.isNetConn(context) && activity != null) {
				MethodUtils.invokeMethod(activity, "showWaiting", null);
			} else if (CommonUtils.isNetConn(context) && fragment != null) {
				MethodUtils.invokeMethod(fragment, "showWaiting", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// With a blank callback name, neither the callback nor closeWaiting runs, but
			// ProgressUtil.hide in the finally block still does.
			if (StringUtils.isNotBlank(this.methodName)) {
				if (this.activity != null) {
					// The callback runs before closeWaiting. If the callback throws, closeWaiting
					// is skipped, and only ProgressUtil.hide still runs.
					ThreadSupport
							.thread(this.activity, result, this.methodName);
					MethodUtils.invokeMethod(this.activity, "closeWaiting",
							null);
				} else if (this.fragment != null) {
					ThreadSupportFragment.thread(this.fragment, result,
							this.methodName);
					MethodUtils.invokeMethod(this.fragment, "closeWaiting",
							null);
				}

			}
		} catch (Exception e) {
			Log.e("DownLoadReportTask",
					"call method<closeWaiting> error.", e);
		} finally {
			// 隐藏进度条
			ProgressUtil.hide();
		}
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		String jsonStr = params[0];
		String url = params[1];
		Map<String, Object> jsonStrMap = JsonUtils
				.fromJsonToCaseInsensitiveMap(jsonStr);
		// The cache key values come from the nested data object, each defaulting to -1 when
		// absent.
		Map<String, Object> datas = MapUtils.getMap(jsonStrMap, "data");
		// For data {type:2, datetype:1, datesec:3, sort:0}, this matches rows where type='2',
		// datetype='1', datesec='3', sort='0' and savetime is today's date. A report cached
		// yesterday therefore never matches.
		String SQL = "select * from cty_report  " + "where type = '"
				+ MapUtils.getIntValue(datas, "type", -1) + "'  "
				+ "and datetype = '" + MapUtils.getIntValue(datas, "datetype", -1)
				+ "'  " + "and datesec = '" + MapUtils.getIntValue(datas, "datesec", -1)
				+ "'  " + "and sort = '" + MapUtils.getIntValue(datas, "sort", -1) + "'  "
				+ "and savetime = '" + DateUtil.getCurrentDate() + "'";
		DataBaseDAO dbDAO = new DataBaseDAO(context);
		List<Map<String, Object>> tempList = dbDAO
				.select(SQL,null);
		String result = "";
		Map<String, Object> resData = new HashMap<String, Object>();
		int resultCode = 0;
		// On a cache hit, the stored server reply is returned with resultCode 0 and nothing is
		// sent.
		if (tempList.size() > 0) {
			result = MapUtils.getString(tempList.get(0), "content");
		} else {
			// Old rows are cleared only on a miss, just before a fresh fetch.
			dbDAO.deleteOldReport(); // 删除已过期的数据
			try {
				if (CommonUtils.isNetConn(context)) { // 有网络的情况下，返回网络的数据
					// With network but a blank url, result stays empty and the code below reports
					// -1.
					if (StringUtils.isNotBlank(url)) {
						result = SendFactory.getInstance().upBySpringPost(
								jsonStr, url);
					}
					if (result.equals("")) {
						resultCode = -1;
					} else {
						Map<String, Object> maplist = new HashMap<String, Object>();
						maplist = JsonUtils
								.fromJsonToCaseInsensitiveMap(result);
						int tempResultCode = MapUtils.getIntValue(maplist,
								"resultCode");
						// Only replies whose own resultCode is 1 are cached. Other replies are
						// still returned with outer code 0, but a later request fetches them
						// again.
						if (tempResultCode == 1) { // 把报表数据保存到数据库
							// The stored row uses the same keys and date as the query above, so an
							// identical request later the same day is served from the cache.
							Map<String, Object> table = new HashMap<String, Object>();
							table.put("type",
									"" + MapUtils.getIntValue(datas, "type", -1));
							table.put("datetype", ""
									+ MapUtils.getIntValue(datas, "datetype", -1));
							table.put("datesec", ""
									+ MapUtils.getIntValue(datas, "datesec", -1));
							table.put("sort", ""
									+ MapUtils.getIntValue(datas, "sort", -1));
							table.put("savetime", DateUtil.getCurrentDate());
							table.put("content", result);
							dbDAO.insert("cty_report", table);
						}
					}
				} else {
					// Code 3 marks no network connection, with an empty resultContent.
					resultCode = 3;
				}

			} catch (Exception e) {
				Log.e("DownLoadReportTask", "联网错误");
				resultCode = -1;
			}
		}
		// The outer wrapper holds resultCode as a string: "0" for data from cache or server, "-1"
		// for an empty reply or an error, and "3" for no network. resultContent holds the raw
		// reply.
		resData.put("resultCode", "" + resultCode);
		resData.put("resultContent", result);
		return JsonUtils.toJson(resData);
	}
}
