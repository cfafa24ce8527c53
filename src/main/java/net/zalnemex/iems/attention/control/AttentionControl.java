/*
 * Sends three vehicle-attention requests as SpringPostTask jobs. Each task gets a callback method
 * name and the calling Fragment or Activity, then posts jsonParams to a URL from UrlFactory.
 * getVclListDetail uses the thread pool executor, so it can overlap with other tasks, while the
 * other two use execute, which runs tasks one after another.
 */
package net.zalnemex.iems.attention.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.util.Log;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class AttentionControl implements IAttentionControl {
	@Override
	public void getVclListDetail(String callBackmethodName,
			Fragment context, String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName, context);
		// The Fragment must be attached, because the URL factory is obtained through
		// getActivity().
		String url = UrlFactory.getInstance(context.getActivity()).getServicesURL().vclListDetail();
		Log.d("----------接口--------",url);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams, url);
	}

	@Override
	public void getVclList(String callBackmethodName, Activity context,
			String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName,context);
		String url = UrlFactory.getInstance(context).getServicesURL().vclList();
		// Arguments are passed as params then URL, the same order the other two methods use.
		task.execute(jsonParams,url);
	}

	@Override
	public void isVclAtn(String callBackmethodName, Activity context,
			String jsonParams) {
		SpringPostTask task = new SpringPostTask(callBackmethodName,context);
		String url = UrlFactory.getInstance(context).getServicesURL().isVclAtn();
		task.execute(jsonParams,url);
	}
}
