/*
 * Searches the local cty_car table off the main thread for cars whose vclnum, chassisnumber or
 * esnnumber contains a given value. doInBackground reads the JSON request, builds a LIKE query for
 * DataBaseDAO and wraps the rows with a result code. onPostExecute then either fills the Message
 * or calls the named callback on the activity or fragment and invokes its closeWaiting method.
 */
package net.zalnemex.iems.searchcar.module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;
import net.zalnemex.iems.databases.DataBaseDAO;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;

public class SearchCarTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private String callBackMethodName;

    private Message message;
    private int STATE_FINISH = 200;

    public SearchCarTask(Activity activity, String callBackMethodName) {
        this.callBackMethodName = callBackMethodName;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * The database context is taken from the fragment's activity here, at construction, so the
     * fragment must already be attached when the task is created.
     */
    public SearchCarTask(Fragment fragment, String callBackMethodName) {
        this.callBackMethodName = callBackMethodName;
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    /**
     * 任务结束后将结果回调给activity或fragment，并关闭等待框
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A set Message takes precedence over the callback; the callback path runs only when the
        // name is not blank, and an activity is checked before a fragment.
        if (message != null) {
            message.obj = result;
            message.arg1 = STATE_FINISH;
            message.sendToTarget();
        } else if (StringUtils.isNotBlank(callBackMethodName)) {
            if (activity != null) {
                ThreadSupport.thread(activity, result, callBackMethodName);
                try {
                    // closeWaiting is looked up by reflection with no arguments after the callback
                    // is dispatched; if the target has no such method, the exception is only
                    // printed and the task ends normally.
                    MethodUtils.invokeMethod(activity, "closeWaiting", null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else if (fragment != null) {
                ThreadSupportFragment.thread(fragment, result, callBackMethodName);
                try {
                    MethodUtils.invokeMethod(fragment, "closeWaiting", null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {
        Log.d("SearchCarTask", "doInBackground");
        String jsonParams = params[0];
        Map jsonMap = JsonUtils.fromJsonToCaseInsensitiveMap(jsonParams);
        String db_key = (String) jsonMap.get("db_key");//查询关键字
        String db_value = (String) jsonMap.get("db_value");//关键字值
        // 转义单引号，防止SQL注入
        String escapedValue = StringUtils.replace(db_value, "'", "''");

        // Each of the three columns is matched as a substring; for db_value O'B the clause becomes
        // c.vclnum like '%O''B%', and the same holds for the other two columns.
        String querysql = "c.vclnum like '%" + escapedValue + "%' ";
        querysql += " or c.chassisnumber like '%" + escapedValue + "%' ";
        querysql += " or c.esnnumber like '%" + escapedValue + "%' ";
        DataBaseDAO db = new DataBaseDAO(this.context);
        // Rows come back in _id order and at most 10 of them, so any later matches are dropped.
        String sql = "select c.* from cty_car c where " + querysql + " order by _id limit 10";
        List<Map<String, Object>> carList = db.select(sql, null);
        Log.i("SearchCarTask", "carList: " + carList.toString());
        Map<String, Object> resultmap = new CaseInsensitiveMap();
        // An empty result is reported as resultcode -1 with a message rather than as an empty
        // list; otherwise the rows go under resultsuccess with resultcode 0.
        if (carList.size() < 1) {
            resultmap.put("resultcode", -1);
            resultmap.put("resultmessage", "本地查询失败");
        } else {
            resultmap.put("resultsuccess", carList);
            resultmap.put("resultcode", 0);
        }
        return JsonUtils.toJson(resultmap);
    }
}
