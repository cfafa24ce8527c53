/*
 * Sends the service-station query: it looks up the svSta service URL for the activity and runs a
 * SpringPostTask that posts the JSON parameters to it.
 */
package net.zalnemex.iems.servestation.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class SerStationControl implements ISerStationControl {
	@Override
	public void getSerStation(String callBackmethodName, Activity act,
			String JsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().svSta();
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		// The thread-pool executor lets this request run alongside other tasks instead of queuing
		// behind them on AsyncTask's serial default.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, JsonParams,
				url);
	}
}
