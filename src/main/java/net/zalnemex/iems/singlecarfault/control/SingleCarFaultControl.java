/*
 * Fetches the current faults for one vehicle by looking up the fault-list service URL and handing
 * the vehicle id, URL, callback method name and activity to SpringPostTask.
 */
package net.zalnemex.iems.singlecarfault.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class SingleCarFaultControl implements ISingleCarFaultControl {

	@Override
	public void getCarsMessage(String callBackmethodName, Activity act,
			String vclId) {
		String url = UrlFactory.getInstance(act).getServicesURL()
				.fltCurList();
		SpringPostTask LoginGetTask = new SpringPostTask(callBackmethodName,
				act);
		// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
		// behind them on the serial default executor.
		LoginGetTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, vclId, url);
	}
}
