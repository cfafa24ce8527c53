/*
 * Posts the JSON parameters to the vehicle-list address from UrlFactory on a background
 * SpringPostTask, giving the task the callback name and the fragment.
 */
package net.zalnemex.iems.vehiclegroup.control;

import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class VehicleGroupControl  implements IVehicleGroupControl{

	@Override
	public void getVclList(String callBackmethodName, Fragment context,
			String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, context);
		String url = UrlFactory.getInstance(context.getActivity())
				.getServicesURL().vclList();
		// THREAD_POOL_EXECUTOR lets this post run beside other AsyncTasks instead of queuing
		// behind them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, url);
	}

}
