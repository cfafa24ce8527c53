/*
 * Posts the caller's JSON parameters to the newsLast service URL through a SpringPostTask on the
 * shared thread-pool executor, so the request can run alongside other tasks.
 */
package net.zalnemex.iems.main.control.notificontrol;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class NotifiControl implements INotifiControl {
    @Override
    public void getNotifi(String callBackmethodName, Activity act, String jsonParams) {
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String url1 = UrlFactory.getInstance(act).getServicesURL().newsLast();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url1);

    }
}
