/*
 * Sends each car-record request through a SpringPostTask on AsyncTask's shared thread pool,
 * pairing the caller's payload with one of three service addresses from UrlFactory. The callback
 * name and Activity go to the task along with the request.
 */
package net.zalnemex.iems.record.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

/**
 * 车辆档案类
 */
public class SingleCarRecordControl implements ISingleCarRecordControl {

	@Override
	public void getCarMessage(String callBackmethodName, Activity activity,
			String accessid) {
		String url = UrlFactory.getInstance(activity).getServicesURL()
				.vclfiles();

		// The payload is passed first and the url second; every request in this class keeps that
		// argument order for SpringPostTask.
		new SpringPostTask(callBackmethodName, activity).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, accessid, url);

	}

	/**
	 * 车辆激活/停用
	 */
	@Override
	public void changeCarstate(String callBackmethodName, Activity activity,
			String arrayString) {
		String url = UrlFactory.getInstance(activity).getServicesURL()
				.atnFtn();

		new SpringPostTask(callBackmethodName, activity).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, arrayString, url);
	}
	
	@Override
	public void XinXiLuRu(String callBackmethodName, Activity activity,
			String arrayString) {
		String url = UrlFactory.getInstance(activity).getServicesURL()
				.xinXiLuRu();

		new SpringPostTask(callBackmethodName, activity).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, arrayString, url);
	}

}
