/*
 * Starts background POST requests for the fault screens, one for the fault message list and one
 * for the real-time fault flag. Each method builds a SpringPostTask bound to the caller's fragment
 * and resolves the service address through UrlFactory using the fragment's host activity, so the
 * fragment must be attached. Each method then runs the task with the caller's value first and that
 * address second.
 */
package net.zalnemex.iems.malfunction.control;

import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

/**
 * @Title: MalFunctionControl
 * @Package net.zalnemex.iems.malfunction.control
 * @Description: 故障列表实现类
 */
public class MalFunctionControl implements IMalFunctionControl {
    @Override
    public void getMsgList(String url, Fragment activity, String mfVehicleId) {
        //返回数据: 故障信息列表
        SpringPostTask task = new SpringPostTask(url, activity);
        UrlFactory factory = UrlFactory.getInstance(activity.getActivity());
        String uploadUrl = factory.getServicesURL().msgList();
        // The thread-pool executor lets this request run alongside other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mfVehicleId, uploadUrl});
    }

    /**
     * 实时故障标识
     */
    @Override
    public void getthFltStateString(String url, Fragment activity, String params) {

        SpringPostTask task = new SpringPostTask(url, activity);
        UrlFactory factory = UrlFactory.getInstance(activity.getActivity());
        String uploadUrl = factory.getServicesURL().thfltState();
        // Plain execute queues this task on AsyncTask's default serial executor, so it waits
        // behind any other task started that way.
        task.execute(new String[]{params, uploadUrl});
    }


}
