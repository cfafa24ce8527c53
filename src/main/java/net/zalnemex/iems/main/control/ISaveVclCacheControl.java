/*
 * Four request entry points, each taking a callback method name, the calling Activity and a JSON
 * parameter string.
 */
package net.zalnemex.iems.main.control;

import android.app.Activity;

public interface ISaveVclCacheControl {

	void getVclCache(String callBackmethodName, Activity act, String jsonParams);
	void getchanPassword(String callBackmethodName, Activity act, String jsonParams);
	void getchanBangDing(String callBackmethodName, Activity act, String jsonParams);
	void getWifiKaiGuan(String callBackmethodName, Activity act, String jsonParams);


}
