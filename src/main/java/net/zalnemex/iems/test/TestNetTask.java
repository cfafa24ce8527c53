/*
 * Posts an empty body in the background through SendFactory's shared instance to a fixed address,
 * then on the UI thread hands the reply and the stored callback name to ThreadSupport.thread.
 */
package net.zalnemex.iems.test;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.bulb.bases.thread.ThreadSupport;

import org.apache.commons.lang.StringUtils;

public class TestNetTask extends AsyncTask<String, Integer, String> {
	private String methodName;
	private Activity activity;
	
	public TestNetTask(String methodName,Activity act){
		this.methodName = methodName;
		this.activity = act;
	}
	
	@Override
	protected void onPostExecute(String result) {	
		// A blank method name skips the dispatch.
		if(StringUtils.isNotBlank(methodName)) {
			ThreadSupport.thread(activity, result, methodName);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The execute arguments are ignored.
		String result = SendFactory.getInstance().upBySpringPost("", "http://203.0.113.58:12306/loginIne");
		return result;
	}
}
