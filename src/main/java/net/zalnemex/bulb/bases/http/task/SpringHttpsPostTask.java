/*
 * An AsyncTask that posts one parameter string to a URL through SendFactory.sendByOkHttp and
 * reports the outcome to a named method on the Activity or Fragment that created it. The result is
 * a JSON object holding resultCode and resultContent. onPreExecute calls showWaiting on the owner
 * by reflection. doInBackground then does the network work off the UI thread. onPostExecute hands
 * the JSON and the method name to ThreadSupport or ThreadSupportFragment and calls closeWaiting.
 * Each constructor sets exactly one of activity or fragment, and that field decides which owner
 * gets every callback.
 */
package net.zalnemex.bulb.bases.http.task;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

/**
 * 通过OkHttp发送请求，并把结果回调给调用方的指定方法
 */
public class SpringHttpsPostTask extends AsyncTask<String, Integer, String> {
    /**
     * Name of the owner's method that receives the JSON result. If it is blank, onPostExecute
     * skips both that call and closeWaiting, and only ProgressUtil.hide runs.
     */
    private String methodName;
    private Activity activity;
    private Fragment fragment;
    private Context context;

    public SpringHttpsPostTask(String methodName, Activity activity) {
        this.methodName = methodName;
        this.activity = activity;
        this.context = activity;
    }

    public SpringHttpsPostTask(String methodName, Fragment fragment) {

        this.methodName = methodName;

        this.fragment = fragment;
        // The host activity is read once, at construction. It later serves as the Context for the
        // network check and for the send.
        this.context = fragment.getActivity();
    }

    // 后台任务开始之前的一些UI方面的初始化
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Any reflection failure, such as an owner with no showWaiting method, is printed and
        // swallowed, so the request still runs.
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
        try {
            if (StringUtils.isNotBlank(methodName)) {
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
            // Runs even when the callback or closeWaiting throws, so the shared progress indicator
            // is always hidden.
            ProgressUtil.hide();
        }

        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must be given at least two strings, parameter first and url second. This
        // indexing sits outside the try, so fewer arguments throw instead of producing a result
        // code.
        String parameter = params[0];
        String url = params[1];
        String resContent = "";
        Map<String, Object> resMap = new HashMap<String, Object>();
        int resCode = 0;
        try {

            // 判断是否联网，如果连接上网络，执行send方法
            if (CommonUtils.isNetConn(context)) {
                // A blank url skips sending. resContent then stays "", so the check below sets
                // resCode to -1.
                if (StringUtils.isNotBlank(url)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The parameter is sent wrapped in a map under the key "param".
                    map.put("param", parameter);
                    resContent = SendFactory.getInstance().sendByOkHttp(map, url, context);
                }
                // Result codes: 0 for a non-empty response, -1 for an empty response or any
                // exception, and 3 when there is no network. For example, a send that returns ""
                // yields {"resultCode":"-1","resultContent":""}.
                if (resContent.equals("")) {
                    resCode = -1;
                }
            }
            // 否则返回未联网的状态码
            else {
                resCode = 3;
            }
        } catch (Exception e) {
            Log.e("SpringPostTask", "联网错误");
            resCode = -1;
        }
        // The code is stored as a string, for example "3" and not 3, so receivers must compare
        // against strings.
        resMap.put("resultCode", "" + resCode);
        resMap.put("resultContent", resContent);
        return JsonUtils.toJson(resMap);
    }

}
