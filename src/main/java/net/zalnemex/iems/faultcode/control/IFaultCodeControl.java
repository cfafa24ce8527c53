/*
 * Declares the three fault-code requests; each takes a callback method name, the calling activity
 * and a JSON parameter string.
 */
package net.zalnemex.iems.faultcode.control;

import android.app.Activity;

public interface IFaultCodeControl {
	void getFaultCode(String callBackmethodName,Activity context, String jsonParams);
	void getFaultCodeInfo(String callBackmethodName, Activity context, String jsonParams);
	void getIsDetails(String callBackmethodName, Activity context, String jsonParams);
}
