/*
 * Declares the service-station query that takes a callback method name, an activity and JSON
 * parameters.
 */
package net.zalnemex.iems.servestation.control;

import android.app.Activity;

public interface ISerStationControl {
	//服务查询请求
	public void getSerStation(String callBackmethodName, Activity act, String JsonParams);
	
}
