/*
 * Background task that posts JSON parameters to the newsLast service URL, stores a successful
 * response's data list into the cty_car table, and hands a status JSON to the activity.
 * doInBackground does the network and database work off the main thread. onPostExecute then passes
 * that result string and the stored callback name to ThreadSupport.thread.
 */
package net.zalnemex.iems.main.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.database.DataBaseDAO;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class NotifiTask extends AsyncTask<String, Integer, String> {
    private Activity activity;
    private Context context;
    private String callBackMethodName;

    public NotifiTask(Activity act, String callBackMethodName) {
        this.activity = act;
        this.context = act;
        this.callBackMethodName = callBackMethodName;
    }

    /**
     * Only param[0] is read. resultCode ends as 0 when the post ran, whatever the server answered,
     * or when the URL was blank; it is 3 without network and -1 on any exception.
     */
    protected String doInBackground(String... param) {

        String jsonParams = param[0];
        String result = "";
        Map<String, Object> resData = new HashMap<String, Object>();
        int resultCode = 0;
        String url = UrlFactory.getInstance(context).getServicesURL().newsLast();
        try {
            if (CommonUtils.isNetConn(context)) {
                if (StringUtils.isNotBlank(url)) {
                    result = SendFactory.getInstance()
                            .upBySpringPost(jsonParams, url);

                    @SuppressWarnings("unchecked")
                    Map<String, Object> datMap = (Map<String, Object>) JsonUtils
                            .fromJsonToCaseInsensitiveMap(result);
                    // A server resultCode other than 1, or a missing one read as 0, leaves the
                    // table untouched; a missing data key yields an empty list, which is passed to
                    // insertList after the table is cleared.
                    if (MapUtils.getIntValue(datMap, "resultCode") == 1) {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> listData = (List<Map<String, Object>>) MapUtils.getObject(datMap, "data", new ArrayList<Map<String, Object>>());
                        DataBaseDAO db = new DataBaseDAO(context);
                        db.deleteAll("cty_car");
                        db.insertList("cty_car", listData);
                    }
                }
            } else {
                resultCode = 3;
            }
        } catch (Exception e) {
            Log.e("SpringPostTask", "联网错误");
            resultCode = -1;
        }
        // The code is stored as a string: no network gives resultCode "3" and resultContent "",
        // while an exception after the post keeps the raw response in resultContent.
        resData.put("resultCode", "" + resultCode);
        resData.put("resultContent", result);

        return JsonUtils.toJson(resData);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ThreadSupport.thread(activity, result, callBackMethodName);
    }

}
