/*
 * Declares the report requests the screens can make. Each takes the name of a callback method on
 * the calling Activity or Fragment plus a JSON parameter string. ReportControl sends them, and
 * ReportControlTestImp accepts them and does nothing.
 */
package net.zalnemex.iems.report.control;

import android.app.Activity;
import android.app.Fragment;

public interface IReportControl {


	// 排名
	public void getReport(String callBackmethodName, Fragment frg, String str);
	public void getReport(String callBackmethodName, Activity act, String str);
	public void getvcdata(String callBackmethodName, Fragment frg, String str);
	public void getvcdata(String callBackmethodName, Activity act, String str);
	/**
	 * getAllReport and getvcinfo exist only for an Activity, and getautoReport only for a
	 * Fragment, so callers must use the matching host type.
	 */
	public void getAllReport(String callBackmethodName, Activity act, String str);
	public void getvcinfo(String callBackmethodName, Activity act, String str);
	// 故障 警告
	public void getAtnFtn(String callBackmethodName, Fragment frg, String str);
	public void getAtnFtn(String callBackmethodName, Activity act, String str);
	// 违规 故障 超速 机震 分页
	public void getCarMessage(String callBackmethodName, Fragment frg, String str);
	public void getCarMessage(String callBackmethodName, Activity act, String str);
	//自动生成汇总表
	public void getautoReport(String callBackmethodName, Fragment frg, String str);
	
	
}
