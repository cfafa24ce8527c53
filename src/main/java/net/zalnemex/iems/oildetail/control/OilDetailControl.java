/*
 * Requests fuel consumption detail by resolving the oilDayVclCon service URL through UrlFactory
 * and executing a SpringPostTask with the JSON parameters and URL, giving it the callback method
 * name and activity.
 */
package net.zalnemex.iems.oildetail.control;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class OilDetailControl implements IOilDetailControl {

	/**
	 * 获取油耗明细统计
	 * 
	 * @param callBackmethodName
	 * @param act
	 * @param jsonParams
	 */
	@Override
	public void getOilDetail(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL()
				.oilDayVclCon();
		SpringPostTask springPostTask = new SpringPostTask(callBackmethodName,
				act);
		springPostTask.execute(jsonParams, url);

	}

}
