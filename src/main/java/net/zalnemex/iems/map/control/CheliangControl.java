/*
 * Sends each request as a SpringPostTask that posts a JSON string to a server path obtained from
 * UrlFactory, and names the callback method that receives the result on the host component. Tasks
 * are started on AsyncTask.THREAD_POOL_EXECUTOR, so several requests can run at the same time
 * instead of waiting behind each other.
 */
package net.zalnemex.iems.map.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Message;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class CheliangControl implements Cheliang {


    @Override
    public void getChedui(String callBackmethodName, Fragment act, String jsonParam) {
        // The Fragment receives the result, but the URL factory is looked up through its Activity,
        // which Android returns as null while the fragment is detached.
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act.getActivity())
                .getServicesURL().vclMapList();
        // The two task arguments are jsonParam first and then the target path.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParam, path);
    }

    @Override
    public void getDanche(String callBackmethodName, Activity act, String jsonParam) {

        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act)
                .getServicesURL().vclMapList();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParam, path);
    }

    @Override
    public void svSta(String callBackmethodName, Activity act, String jsonParam) {
        // Uses the same post pattern with the checkVersion service path as the target.
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act)
                .getServicesURL().checkVersion();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParam, path);
    }

    @Override
    public void getTelSations(String callBackmethodName, Activity act, String jsonParam) {
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        // This request also targets the checkVersion service path.
        String path = UrlFactory.getInstance(act)
                .getServicesURL().checkVersion();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParam, path);
    }

    @Override
    public void getChedui(String callBackmethodName, Message msg) {

    }

    @Override
    public void getDanche(String callBackmethodName, Message msg) {

    }
}
