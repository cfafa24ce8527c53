/*
 * Declares the expert requests; each takes the name of a callback method, the owning Activity or
 * Fragment, and the request body as a JSON string.
 */
package net.zalnemex.iems.expert.control;

import android.app.Activity;
import android.app.Fragment;

public interface IExpertControl {
	void getCompareResult(String callBackMethodName, Activity act, String jsonParams);
	void accessCompareListData(String callBackMethodName, Activity act,String jsonParams);
	void accessCompareListData(String callBackMethodName, Fragment frg,String jsonParams);
	void getAutoSearchResult(String callBackMethodName, Activity act, String jsonParams);
}
