/*
 * Background task that posts JSON parameters to the vclCache service URL and, when the server
 * reports success, replaces the cty_car table with the returned data list. doInBackground builds a
 * status JSON off the main thread. onPostExecute then delivers it either through a Message, if one
 * is set, or to the activity via ThreadSupport.thread using the callback name.
 */
package net.zalnemex.iems.main.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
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

public class SaveVclCacheTask extends AsyncTask<String, Integer, String> {

    private Activity activity;
    private Context context;
    private String callBackMethodName;
    private Message message;
    /**
     * Written into message.arg1 before the message is sent; fixed at 200.
     */
    private int STATE_FINISH = 200;

    public SaveVclCacheTask(Activity act, String callBackMethodName) {
        this.callBackMethodName = callBackMethodName;
        this.activity = act;
        this.context = act;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The Message path takes precedence: when message is non-null the callback name is
        // ignored. Without a message, a blank callback name means the result goes nowhere.
        if (message != null) {
            message.obj = result;
            message.arg1 = STATE_FINISH;
            message.sendToTarget();
        } else {
            if (StringUtils.isNotBlank(callBackMethodName))
                ThreadSupport.thread(activity, result, callBackMethodName);
        }
    }

    @Override
    protected String doInBackground(String... param) {
        Log.d("loginTask", "doInBackground");
        // Called with no arguments, this line throws before the try block is reached.
        String jsonParams = param[0];
        String result = "";
        Map<String, Object> resData = new HashMap<String, Object>();
        int resultCode = 0;

        String url = UrlFactory.getInstance(context).getServicesURL().vclCache();
        try {
            // Without network no request is made and the result is resultCode "3" with
            // resultContent ""; a blank URL skips the post but leaves resultCode 0.
            if (CommonUtils.isNetConn(context)) {
                if (StringUtils.isNotBlank(url)) {
                    result = SendFactory.getInstance()
                            .upBySpringPost(jsonParams, url);


                    @SuppressWarnings("unchecked")
                    Map<String, Object> datMap = (Map<String, Object>) JsonUtils
                            .fromJsonToCaseInsensitiveMap(result);
                    // on success, replace the local vehicle cache with the returned list
                    if (MapUtils.getIntValue(datMap, "resultCode") == 1) {
                        // A missing data key defaults to an empty list, so the table is still
                        // cleared.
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
            // Any failure, including unparsable JSON or a database error, gives -1; if it happens
            // after the post, resultContent still holds the raw response.
            Log.e("SpringPostTask", "联网错误");
            resultCode = -1;
        }
        resData.put("resultCode", "" + resultCode);
        resData.put("resultContent", result);

        return JsonUtils.toJson(resData);
    }
}
