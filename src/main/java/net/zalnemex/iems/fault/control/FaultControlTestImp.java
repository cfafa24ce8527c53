/*
 * Offline IFaultControl variant: getFaultMessage runs a FaultTask that builds fault data locally
 * and reports it to the fragment's callback. Both getAtnFtn overloads do nothing, so their
 * callbacks are never invoked.
 */
package net.zalnemex.iems.fault.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.iems.fault.module.FaultTask;

public class FaultControlTestImp implements IFaultControl{
	private static final String logTag = FaultControlTestImp.class.getSimpleName();
	@Override
	public void getFaultMessage(String callBackMethod, Fragment frg,
			String jsonParams){
		FaultTask task = new FaultTask(frg,callBackMethod);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams);
	}

	@Override
	public void getAtnFtn(String callBackMethod, Fragment frg,
			String jsonParams) {
		
		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act,
			String jsonParams) {
		
	}
	


}
