/*
 * Sends each report request over the network. Every method looks up its endpoint URL from
 * UrlFactory's services URL set for the caller's context. It then starts a new SpringPostTask
 * bound to the callback name and the Activity or Fragment, passing the JSON parameters and that
 * URL. Calls return at once without a result. The class keeps no state, so one instance can serve
 * any number of requests.
 */
package net.zalnemex.iems.report.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class ReportControl implements IReportControl {

	@Override
	public void getReport(String callBackmethodName, Fragment frg,
			String jsonParams) {
		// The Fragment overloads resolve the URL through frg.getActivity(), which returns null
		// while the fragment is detached, so only call them from an attached fragment.
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().getreport();
		// THREAD_POOL_EXECUTOR lets several report requests run in parallel instead of queuing on
		// AsyncTask's serial default executor. The array puts the JSON parameters first and the
		// URL second, the same order DownLoadReportTask reads from params.
		new SpringPostTask(callBackmethodName,frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}

	@Override
	public void getReport(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getreport();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}
	
	@Override
	public void getvcdata(String callBackmethodName, Fragment frg,
			String jsonParams) {
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().getvcdata();
		new SpringPostTask(callBackmethodName,frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}

	@Override
	public void getvcdata(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getvcdata();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}
	// 对比车辆
	@Override
	public void getAllReport(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getAllReport();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}
	// 车辆信息
	@Override
	public void getvcinfo(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().getvcinfo();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Fragment frg,
			String jsonParams) {
		// Fault and warning requests go to the atnFtn endpoint; the method name and the endpoint
		// name differ.
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().atnFtn();
		new SpringPostTask(callBackmethodName,frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
		
	}

	@Override
	public void getAtnFtn(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().atnFtn();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}
	@Override
	public void getCarMessage(String callBackmethodName, Fragment frg,
			String jsonParams) {
		// Paged vehicle messages use the vclfiles endpoint, not one named after the method, in
		// both overloads.
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().vclfiles();
		new SpringPostTask(callBackmethodName,frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
		
	}

	@Override
	public void getCarMessage(String callBackmethodName, Activity act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act).getServicesURL().vclfiles();
		new SpringPostTask(callBackmethodName,act).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}

	@Override
	public void getautoReport(String callBackmethodName, Fragment frg,
			String jsonParams) {
		String url = UrlFactory.getInstance(frg.getActivity()).getServicesURL().autoReport();
		new SpringPostTask(callBackmethodName,frg).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,new String[]{jsonParams,url});
	}


}
