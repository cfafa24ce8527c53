package net.zalnemex.iems.trackquery.control;

import android.app.Activity;

/**
 * @ClassName: ITrackQueryControl
 * @Description: 轨迹查询Control
 *
 */
public interface ITrackQueryControl {

	/**
	 * Posts jsonData to the track query service through the implementation; callBackmethodName and
	 * ActivityRef are handed on to the request task.
	 */
	void getTrackQuery(String callBackmethodName, Activity ActivityRef,
					   String jsonData);

	/**
	 * 获取 行驶里程及油耗信息请求
	 * @param callBackmethodName
	 * @param ActivityRef
	 * @param jsonData
	 */
	void getTrackRunOil(String callBackmethodName, Activity ActivityRef, String jsonData);


}
