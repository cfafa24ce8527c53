/*
 * Sends work log requests: each method looks up its service URL from UrlFactory and starts a new
 * SpringPostTask with the JSON body and that URL, passing along the callback method name and
 * activity. Calls return right after starting the task.
 */
package net.zalnemex.iems.worklog.control;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class WorkLogControl implements IWorkLogControl {

	@Override
	public void getWorkLogMessage(String callBackmethodName, Activity act,
			String json) {
		String url = UrlFactory.getInstance(act).getServicesURL().getworklog();
		// The body comes first and the URL second in execute, the same order in every method here.
		new SpringPostTask(callBackmethodName, act).execute(json, url);
	}

	@Override
	public void getWorkLogMoreMessage(String callBackmethodName, Activity act,
			String json) {
		String url = UrlFactory.getInstance(act).getServicesURL()
				.getWorkLogMore();
		new SpringPostTask(callBackmethodName, act).execute(json, url);
	}

	@Override
	public void getvcdata(String callBackmethodName, Activity act,
			String jsonObject) {
		String url = UrlFactory.getInstance(act).getServicesURL().getvcdata();
		new SpringPostTask(callBackmethodName, act).execute(jsonObject, url);
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act,
			String jsonObject) {
		String url = UrlFactory.getInstance(act).getServicesURL().atnFtn();
		new SpringPostTask(callBackmethodName, act).execute(jsonObject, url);
	}
	
}
