/*
 * Three car-record requests, each taking a callback method name, the calling Activity and a
 * request string to send.
 */
package net.zalnemex.iems.record.control;

import android.app.Activity;

public interface ISingleCarRecordControl {

	void getCarMessage(String callBackmethodName, Activity activity, String accessid);

	void changeCarstate(String callBackmethodName,Activity activity, String arrayString);

	void XinXiLuRu(String callBackmethodName, Activity activity,
			String arrayString);

}
