package net.zalnemex.iems.worklog.control;

import android.app.Activity;

/**
 * Each method takes a JSON request body and a callback method name, which is passed along with
 * act.
 */
public interface IWorkLogControl {
	public void getWorkLogMessage(String callBackmethodName, Activity act,
			String json);

	public void getWorkLogMoreMessage(String callBackmethodName, Activity act,
			String json);

	/**
	 * 基本信息
	 * 
	 * @param callBackmethodName
	 * @param act
	 * @param jsonObject
	 */
	void getvcdata(String callBackmethodName, Activity act, String jsonObject);

	/**
	 * 报警故障统计
	 * 
	 * @param callBackmethodName
	 * @param act
	 * @param jsonObject
	 */
	void getAtnFtn(String callBackmethodName, Activity act, String jsonObject);
}
