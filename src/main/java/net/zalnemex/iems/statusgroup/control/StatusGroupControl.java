/*
 * Sends vehicle list and vehicle list detail requests on behalf of a fragment. Each call builds a
 * SpringPostTask from the callback name and the fragment, and resolves its URL through the
 * fragment's activity. It then runs the task on the AsyncTask thread pool with the parameters
 * before the URL.
 */
package net.zalnemex.iems.statusgroup.control;

import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

/**
 *[车辆列表状态数据接口实现类]
 *
 */
public class StatusGroupControl implements IStatusGroupControl {
	//车辆列表状态
	@Override
	public void getVclList(String CallBackMethodName, Fragment fragment, String requestParams) {
		SpringPostTask springTask = new SpringPostTask(CallBackMethodName, fragment);
		// fragment.getActivity() returns null when the fragment is not attached, so call this only
		// while the fragment is attached.
		String url = UrlFactory.getInstance(fragment.getActivity()).getServicesURL().vclList();
		springTask.executeOnExecutor((AsyncTask.THREAD_POOL_EXECUTOR), requestParams, url);
	}
	//单组车辆列表状态数据
	@Override
	public void getVclListDetail(String CallBackMethodName,
			Fragment fragment, String requestParams) {

		SpringPostTask springTask = new SpringPostTask(CallBackMethodName,
				fragment);
		// This is the same detail endpoint that StatusDetailsControl uses, reached from a fragment
		// instead of an activity.
		String url = UrlFactory.getInstance(fragment.getActivity()).getServicesURL().vclListDetail();
		springTask.executeOnExecutor((AsyncTask.THREAD_POOL_EXECUTOR), requestParams, url);
	}
}
