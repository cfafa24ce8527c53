/*
 * Sends the expert-module requests: each method looks up its service URL from the UrlFactory
 * singleton and starts a new SpringPostTask that carries the callback method name and its Activity
 * or Fragment owner. Tasks run on AsyncTask's shared thread pool, so several requests can be in
 * flight at once and none waits for another.
 */
package net.zalnemex.iems.expert.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class ExpertControl implements IExpertControl{

	@Override
	public void getCompareResult(String callBackMethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getcompairdata();
		SpringPostTask task = new SpringPostTask(callBackMethodName, act);
		// The JSON body goes first and the URL second in the task's arguments, and every method
		// here keeps that order.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}
	@Override
	public void accessCompareListData(String callBackMethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getAnayList();
		SpringPostTask task = new SpringPostTask(callBackMethodName, act);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}
	
	@Override
	public void accessCompareListData(String callBackMethodName, Fragment frg,
			String jsonParams) {
		// The URL is resolved through the fragment's activity, so the fragment must be attached
		// when this is called.
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().getAnayList();
		SpringPostTask task = new SpringPostTask(callBackMethodName, frg);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, url);

	}
	
	@Override
	public void getAutoSearchResult(String callBackMethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getAutoSearch();
		SpringPostTask task = new SpringPostTask(callBackMethodName, act);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, url);
	}

}
