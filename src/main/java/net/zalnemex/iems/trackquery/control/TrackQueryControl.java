/*
 * Sends the two track requests by looking up a service URL from UrlFactory for the calling
 * activity and handing the request JSON and that URL to a new SpringPostTask, which also receives
 * the callback method name.
 */
package net.zalnemex.iems.trackquery.control;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class TrackQueryControl implements ITrackQueryControl {

	@Override
	public void getTrackQuery(String callBackmethodName, Activity act,
							  String jsonData) {

		String serviceURL = UrlFactory.getInstance(act).getServicesURL()
				.trackQuery();
		// The task gets the body first and the URL second; a new task is created for every call.
		new SpringPostTask(callBackmethodName, act).execute(new String[] {
				jsonData, serviceURL });
	}

	/* (non Javadoc)
	* <p>Title: getTrackRunOil</p>
	* @param callBackmethodName
	* @param ActivityRef
	* @param jsonData
	* @see net.zalnemex.iems.trackquery.control.ITrackQueryControl#getTrackRunOil(String, Activity, String)
	*/
	@Override
	public void getTrackRunOil(String callBackmethodName, Activity ActivityRef, String jsonData) {
		String serviceURL = UrlFactory.getInstance(ActivityRef).getServicesURL()
				.trackRunOil();
		new SpringPostTask(callBackmethodName, ActivityRef).execute(new String[] {
				jsonData, serviceURL });
	}
}
