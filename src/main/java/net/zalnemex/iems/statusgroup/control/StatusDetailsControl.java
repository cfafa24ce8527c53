/*
 * Posts the request parameters to the vehicle list detail URL through a SpringPostTask. The task
 * is built with the callback name and the calling activity, and the activity also resolves the
 * URL.
 */
package net.zalnemex.iems.statusgroup.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

/**
 *[单组车辆列表状态数据接口实现类]
 *
 */
public class StatusDetailsControl implements IStatusDetailsControl {
	//单组车辆列表状态数据
    @Override
    public void getVclListDetail(String CallBackMethodName, Activity activity,
                                 String requestParams) {
        SpringPostTask springTask = new SpringPostTask(CallBackMethodName,
                activity);
        String url = UrlFactory.getInstance(activity).getServicesURL().vclListDetail();
        // The thread pool executor lets this request run alongside other tasks, and the task
        // receives requestParams first and url second.
        springTask.executeOnExecutor((AsyncTask.THREAD_POOL_EXECUTOR), requestParams, url);
    }
}
