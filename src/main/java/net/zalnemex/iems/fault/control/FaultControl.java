/*
 * Sends fault-related requests to remote services: each method looks up a service URL through
 * UrlFactory and starts a SpringPostTask. The task posts the JSON parameters to that URL and later
 * invokes the named callback on the fragment or activity passed in.
 */
package net.zalnemex.iems.fault.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class FaultControl implements IFaultControl{

	@Override
	public void getFaultMessage(String callBackMethod, Fragment frg,
			String jsonParams) {
		// The fragment must be attached, because getActivity() supplies the context for the URL
		// lookup.
		String svcUrl = UrlFactory.getInstance(frg.getActivity())
				.getServicesURL().curtFlt();
		// Runs on the shared thread pool rather than AsyncTask's default serial executor; the body
		// goes as the first argument and the URL as the second.
		new SpringPostTask(callBackMethod, frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, svcUrl);
	}

	@Override
	public void getAtnFtn(String callBackMethod, Fragment frg,
			String jsonParams) {
		String svcUrl = UrlFactory.getInstance(frg.getActivity())
				.getServicesURL().atnFtn();
		new SpringPostTask(callBackMethod, frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, svcUrl);		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act,
			String jsonParams) {
		String svcUrl = UrlFactory.getInstance(act)
				.getServicesURL().atnFtn();
		new SpringPostTask(callBackmethodName, act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, svcUrl);	
	}

}
