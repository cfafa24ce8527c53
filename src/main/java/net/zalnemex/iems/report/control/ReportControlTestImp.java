/*
 * Implements every request as an empty method, so a caller gets no task, no network traffic and no
 * callback invocation. ReportControlFactory returns it only when its flag is false. Callers that
 * wait for a callback to close a progress dialog will therefore never see it close while this
 * class is in use.
 */
package net.zalnemex.iems.report.control;

import android.app.Activity;
import android.app.Fragment;

public class ReportControlTestImp implements IReportControl {

	@SuppressWarnings("unused")
	private static final String logTag = ReportControlTestImp.class
			.getSimpleName();

	private Activity act;

	/**
	 * The Fragment overloads name their parameter act, but it is a Fragment, and like every other
	 * argument it is ignored.
	 */
	@Override
	public void getReport(String callBackmethodName, Fragment act,
			String jsonParams) {

	}

	@Override
	public void getReport(String callBackmethodName, Activity act,
			String jsonParams) {

	}

	@Override
	public void getvcdata(String callBackmethodName, Fragment act,
			String jsonParams) {

	}


	@Override
	public void getAllReport(String callBackmethodName, Activity act,
			String jsonParams) {

	}

	@Override
	public void getvcinfo(String callBackmethodName, Activity act,
			String jsonParams) {

		
	}

	@Override
	public void getvcdata(String callBackmethodName, Activity act,
			String jsonParams) {
		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Fragment frg,
			String jsonParams) {
		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act,
			String jsonParams) {
		
	}

	@Override
	public void getCarMessage(String callBackmethodName,
			Fragment frg, String jsonParams) {
		
	}

	@Override
	public void getCarMessage(String callBackmethodName,
			Activity act, String jsonParams) {
		
	}

	@Override
	public void getautoReport(String callBackmethodName, Fragment frg,
			String jsonParams) {
		
	}
	

}
