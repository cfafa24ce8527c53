/*
 * Stub implementation whose four methods return at once without starting any task, so no request
 * is sent and no callback is invoked.
 */
package net.zalnemex.iems.main.control;

import android.app.Activity;

public class SaveVclCacheControlTestImp implements ISaveVclCacheControl {
	private Activity act;
	private static final String logTag = SaveVclCacheControlTestImp.class
			.getSimpleName();

	public void getVclCache(String callBackmethodName, Activity act, String jsonParams) {
	}
    public void getchanPassword(final String callBackmethodName,  final Activity act, final String jsonParams) {
    }
	public void getchanBangDing(final String callBackmethodName,  final Activity act, final String jsonParams) {
	}
	public void getWifiKaiGuan(final String callBackmethodName,  final Activity act, final String jsonParams) {
	}
}
