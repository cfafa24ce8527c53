/*
 * Builds the driving-behavior service URL from UrlFactory for the given activity and starts a
 * SpringPostTask that posts the JSON parameters to it, naming the callback method for the reply.
 */
package net.zalnemex.iems.drivingbehavior.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class DrivingBehaviorControl implements IDrivingBehaviorControl {
	
	@Override
	public void getDrivingBehaviorListData(String callBackMethodName,Activity act,String jsonParams) {
		
		String url = UrlFactory
				.getInstance(act)
				.getServicesURL()
				.getUrlForDrivingBehavior();

		SpringPostTask task = new SpringPostTask(callBackMethodName, act);
		// The thread pool executor lets this request run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}
}
