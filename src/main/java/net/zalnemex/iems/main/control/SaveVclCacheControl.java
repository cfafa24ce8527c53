/*
 * Starts background requests for four operations, each on AsyncTask's thread-pool executor so they
 * can run in parallel with other tasks. getVclCache hands the JSON to SaveVclCacheTask, which
 * picks its own URL and also refreshes the local cty_car table. The other three post through
 * SpringPostTask to a URL taken from the UrlFactory services object. Each method passes the
 * callback name and activity to its task, which reports the result later.
 */
package net.zalnemex.iems.main.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.iems.main.model.SaveVclCacheTask;

public class SaveVclCacheControl implements ISaveVclCacheControl {

	public void getVclCache(String callBackmethodName, Activity act, String jsonParams) {
		SaveVclCacheTask task = new SaveVclCacheTask(act, callBackmethodName);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams);
	}
    public void getchanPassword(String callBackmethodName, Activity act, String jsonParams) {
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String url = UrlFactory.getInstance(act).getServicesURL().gengGaiMaiMa();
        // SpringPostTask receives the JSON string first and the URL second.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                jsonParams, url);
    }
	public void getchanBangDing(String callBackmethodName, Activity act, String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		String url = UrlFactory.getInstance(act).getServicesURL().jieChuBangDing();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										jsonParams, url);
	}
	public void getWifiKaiGuan(String callBackmethodName, Activity act, String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		String url = UrlFactory.getInstance(act).getServicesURL().wifiKaiGuan();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										jsonParams, url);
	}
}
