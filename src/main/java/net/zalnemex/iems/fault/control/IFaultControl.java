/*
 * Contract for issuing fault queries: each call takes a callback method name, the fragment or
 * activity that receives the result, and JSON request parameters.
 */
package net.zalnemex.iems.fault.control;

import android.app.Activity;
import android.app.Fragment;

public interface IFaultControl {
	void getFaultMessage(String callBackMethod, Fragment frg, String jsonParams);
	void getAtnFtn(String callBackmethodName, Fragment frg, String jsonParams);
    void getAtnFtn(String callBackmethodName, Activity act, String jsonParams);
}
