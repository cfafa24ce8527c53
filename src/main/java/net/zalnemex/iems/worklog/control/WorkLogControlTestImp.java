/*
 * Implements every IWorkLogControl method with an empty body, so a caller gets no request sent and
 * no callback run; WorkLogControlFactory picks it only when flag is false.
 */
package net.zalnemex.iems.worklog.control;

import android.app.Activity;

public class WorkLogControlTestImp implements IWorkLogControl {

	@Override
	public void getWorkLogMessage(String callBackmethodName, Activity act,
			String json) {
		
	}

	@Override
	public void getWorkLogMoreMessage(String callBackmethodName, Activity act,
			String json) {
		
	}

	@Override
	public void getvcdata(String callBackmethodName, Activity act, String jsonObject) {
		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act, String jsonObject) {
		
	}

}
