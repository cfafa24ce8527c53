/*
 * Sends the vehicle-map and service-station requests as SpringPostTasks started with plain
 * execute(). On current Android, execute() runs them one at a time on AsyncTask's serial executor.
 * Unlike CheliangControl, getTelSations here posts to the getTelSations path, and svSta sends
 * nothing.
 */
package net.zalnemex.iems.map.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.Message;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class CheliangControlImpl implements Cheliang {


    @Override
    public void getChedui(String callBackmethodName, Fragment act, String jsonParam) {
        // The result goes to the Fragment, while the URL is resolved through its Activity, so the
        // fragment must be attached.
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act.getActivity())
                .getServicesURL().vclMapList();
        // jsonParam comes first and the URL path second, the same order CheliangControl uses.
        task.execute(jsonParam, path);
    }

    @Override
    public void getDanche(String callBackmethodName, Activity act, String jsonParam) {

        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act)
                .getServicesURL().vclMapList();
        task.execute(jsonParam, path);
    }

    @Override
    public void svSta(String callBackmethodName, Activity act, String jsonParam) {
    }

    @Override
    public void getTelSations(String callBackmethodName, Activity act, String jsonParam) {
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String path = UrlFactory.getInstance(act)
                .getServicesURL().getTelSations();
        // Fetches the service-station list from the getTelSations service path.
        task.execute(jsonParam, path);

    }

    @Override
    public void getChedui(String callBackmethodName, Message msg) {

    }

    @Override
    public void getDanche(String callBackmethodName, Message msg) {

    }
}
