/*
 * An AsyncTask that sends a parameter string to a URL through SendFactory.upBySpringPost and
 * passes a JSON result to a named method on its owning Activity or Fragment. onPreExecute calls
 * showWaiting on the owner by reflection. doInBackground then performs the send off the UI thread
 * and builds a map holding resultCode and resultContent. onPostExecute gives that JSON and the
 * method name to ThreadSupport or ThreadSupportFragment, calls closeWaiting, and always calls
 * ProgressUtil.hide. Timing and results are logged at construction (Fragment constructor only), in
 * doInBackground and in onPostExecute.
 */
package net.zalnemex.bulb.bases.http.task;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.thread.ThreadSupportFragment;
import net.zalnemex.bulb.bases.util.CommonUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;

public class SpringPostTask extends AsyncTask<String, Integer, String> {
    /**
     * Name of the owner's callback. If it is blank, neither the callback nor closeWaiting is
     * invoked.
     */
    private String methodName;
    private Activity activity;
    private Fragment fragment;
    private Context context;

    public SpringPostTask(String methodName, Activity activity) {
        this.methodName = methodName;
        this.activity = activity;
        this.context = activity;
    }

    public SpringPostTask(String methodName, Fragment fragment) {
        this.methodName = methodName;
        this.fragment = fragment;
        // The host activity is captured at construction and later used for the connectivity check.
        this.context = fragment.getActivity();
        // Only the Fragment constructor logs its creation time next to methodName. A new
        // SimpleDateFormat is built on each call.
        String format = new SimpleDateFormat("yyyy-MM-dd HH mm ss").format(System.currentTimeMillis());
        Log.i("网络", methodName + "   " + "SpringPostTask:   " + format);
    }

    // 后台任务开始之前的一些UI方面的初始化
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Reflection errors, such as a missing showWaiting method, are printed and ignored so that
        // the request still proceeds.
        try {
            if (activity != null) {
                MethodUtils.invokeMethod(activity, "showWaiting", null);
            } else if (fragment != null) {
                MethodUtils.invokeMethod(fragment, "showWaiting", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 操作完毕之后回调这个方法，并且返回结果，其中这个参数result就是返回的结果
    @Override
    protected void onPostExecute(String result) {
        // Logs the whole JSON result, including the server response body.
        Log.i("网络获取的结果", "onPostExecute: " + result);
        try {
            /*
             * { "resultCode":"0", "resultContent":"" }
             */
            if (StringUtils.isNotBlank(methodName)) {
                // The activity takes precedence. Only one of the two fields is set, depending on
                // which constructor was used.
                if (activity != null) {
                    // 调用子线程
                    ThreadSupport.thread(activity, result, methodName);
                    // 消除对话框
                    MethodUtils.invokeMethod(activity, "closeWaiting", null);
                } else if (fragment != null) {
                    // 调用子线程
                    ThreadSupportFragment.thread(fragment, result, methodName);
                    // 消除对话框
                    MethodUtils.invokeMethod(fragment, "closeWaiting", null);
                }
            }
        } catch (Exception e) {
            Log.e("SpringPostTask", "call method<closeWaiting> error.", e);
        } finally {
            // Hides the shared progress indicator even if the callback or closeWaiting threw.
            ProgressUtil.hide();
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
    	String format = new SimpleDateFormat("yyyy-MM-dd HH mm ss").format(System.currentTimeMillis());
        Log.i("doInBackground", methodName + "   " + "SpringPostTask:   " + format);

        // params must have at least two entries: index 0 is the body and index 1 is the URL. A
        // shorter array throws before the try block is reached.
        String parameter = params[0];
        String url = params[1];
        String resContent = "";
        Map<String, Object> resMap = new HashMap<String, Object>();
        int resCode = 0;
        try {

            // 判断是否联网，如果连接上网络，执行send方法
            if (CommonUtils.isNetConn(context)) {
                if (StringUtils.isNotBlank(url)) {
                    // Unlike SpringHttpsPostTask, this passes the parameter string unchanged
                    // rather than wrapping it under "param".
                    resContent = SendFactory.getInstance().upBySpringPost(parameter, url);
                }
                // Both an empty server reply and a skipped send because of a blank URL become -1.
                // When online with a non-empty reply, the code stays 0.
                if (resContent.equals("")) {
                    resCode = -1;
                }
            }
            // 否则返回未联网的状态码
            else {
                // Code 3 means there is no network connection, and resultContent stays "".
                resCode = 3;
            }

        } catch (Exception e) {
            Log.e("SpringPostTask", "联网错误");
            resCode = -1;
        }
        // For example, a failed send produces {"resultCode":"-1","resultContent":""}, with the
        // code stored as a string.
        resMap.put("resultCode", "" + resCode);
        resMap.put("resultContent", resContent);
        return JsonUtils.toJson(resMap);
    }

}
