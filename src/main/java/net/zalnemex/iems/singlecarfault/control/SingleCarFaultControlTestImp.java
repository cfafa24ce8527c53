/*
 * Test implementation that skips the service URL and runs SingleCarFaultTask, which builds fixed
 * sample fault JSON and passes it to the named callback method on the activity.
 */
package net.zalnemex.iems.singlecarfault.control;

import android.app.Activity;
import android.util.Log;

import net.zalnemex.iems.singlecarfault.module.SingleCarFaultTask;

public class SingleCarFaultControlTestImp implements ISingleCarFaultControl {
	private static final String logTag=SingleCarFaultControlTestImp.class.getSimpleName();
	private Activity act;
	@Override
	public void getCarsMessage(String callBackmethodName,
			Activity act, String vclId) {
		SingleCarFaultTask singleCarFaultTask=new SingleCarFaultTask(act,callBackmethodName);
		// Uses AsyncTask's default executor, and vclId becomes the task's only parameter.
		singleCarFaultTask.execute(vclId);
		Log.i(logTag, "logtag---------"+vclId);
	}

}
