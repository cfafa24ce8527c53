/*
 * Routes car searches either to a local database query through SearchCarTask or to a server
 * request through SpringPostTask, for an activity or a fragment caller. Each method only builds a
 * task, starts it and returns at once; the named callback method on the caller is what later
 * receives the result.
 */
package net.zalnemex.iems.searchcar.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.iems.searchcar.module.SearchCarTask;

public class SearchControl implements ISearchControl {

	public void getSearchMessage(String callBackmethodName, Activity activity, String jsonParams) {
		SearchCarTask searchCarTask = new SearchCarTask(activity, callBackmethodName);
		//启动异步线程
		searchCarTask.execute(jsonParams);
	}

	public void getSearchMessage(String callBackmethodName, Fragment fragment, String jsonParams) {
		SearchCarTask searchCarTask = new SearchCarTask(fragment, callBackmethodName);
		//启动异步线程
		searchCarTask.execute(jsonParams);
	}

	public void getSearchInfo(String callBackmethodName, Fragment fragment,
			String jsonParams) {
		String url = UrlFactory.getInstance(fragment.getActivity()).getServicesURL().searchInfo();
		SpringPostTask task = new SpringPostTask(callBackmethodName, fragment);

		// The server request runs on the shared thread pool, so it is not queued behind tasks
		// started with plain execute, such as the local search; the arguments are passed in the
		// order jsonParams, url.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}

	public void getSearchInfo(String callBackmethodName, Activity activity,
			String jsonParams) {
		String url = UrlFactory.getInstance(activity).getServicesURL().searchInfo();
		SpringPostTask task = new SpringPostTask(callBackmethodName, activity);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}


}
