/*
 * Posts visit-log JSON to the visit-log service URL with a SpringPostTask. The task runs on the
 * shared thread pool, so it does not wait behind serially executed AsyncTasks.
 */
package net.zalnemex.iems.journalrecord.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class JournalRecord implements IJournalRecord{
	@Override
	public void visitLogRecord(String callBackmethodName, Activity act, String jsonParams) {
		 String url =UrlFactory.getInstance(act).getServicesURL()
					.getVisitLogRecord();

		 SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
		
	}
}
