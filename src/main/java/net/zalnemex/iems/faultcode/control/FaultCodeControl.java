/*
 * Sends the fault-code service requests. Each method builds a SpringPostTask from the callback
 * method name and the activity, looks up one endpoint on the UrlFactory's services URL object, and
 * executes the task with the JSON parameters and that URL.
 */
package net.zalnemex.iems.faultcode.control;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class FaultCodeControl implements IFaultCodeControl {

	@Override
	public void getFaultCode(String callBackmethodName, Activity context, String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, context);
		String url = UrlFactory.getInstance(context).getServicesURL().getFltCode();
		// The JSON body goes first and the URL second. The method returns nothing at once and
		// leaves the reply to the task.
		task.execute(jsonParams,url);
	}

	@Override
	public void getFaultCodeInfo(String callBackmethodName, Activity context, String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, context);
		String url = UrlFactory.getInstance(context).getServicesURL().getFltInfo();
		task.execute(jsonParams,url);
	}

	@Override
	public void getIsDetails(String callBackmethodName, Activity context,
			String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, context);
		String url = UrlFactory.getInstance(context).getServicesURL().isShowDetails();
		task.execute(jsonParams,url);
	}

}
