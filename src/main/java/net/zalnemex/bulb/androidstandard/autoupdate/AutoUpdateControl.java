/*
 * Sends version-check and system-statistics requests as background POSTs. Each method builds a
 * SpringPostTask from the callback method name and the caller's activity or fragment, resolves the
 * endpoint through UrlFactory, and runs the task with the JSON body first and the URL second. The
 * methods return nothing themselves; the callback name is handed to the task.
 */
package net.zalnemex.bulb.androidstandard.autoupdate;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class AutoUpdateControl implements IAutoUpdateControl {

    public AutoUpdateControl() {
        super();
    }

    @Override
    public void autoUpdate(String callBackmethodName, Activity context, String jsonParams) {
        SpringPostTask springPostTask = new SpringPostTask(callBackmethodName, context);
        String url = UrlFactory.getInstance(context).getServicesURL().checkVersion();
        // THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of queuing on
        // AsyncTask's default serial executor.
        springPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }

    @Override
    public void autoUpdate(String callBackmethodName, Fragment context, String jsonParams) {
        SpringPostTask springPostTask = new SpringPostTask(callBackmethodName, context);
        // URLs come from the fragment's host activity, and getActivity returns null if the
        // fragment is not attached.
        String url = UrlFactory.getInstance(context.getActivity()).getServicesURL().checkVersion();
        springPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });
    }

    @Override
    public void systemStat(String callBackmethodName, Activity context, String jsonParams) {
        SpringPostTask springPostTask = new SpringPostTask(callBackmethodName, context);
        String url = UrlFactory.getInstance(context).getServicesURL().systemStat();
        springPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });
    }

}
