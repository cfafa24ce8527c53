package net.zalnemex.iems.notification.control;

import android.app.Activity;

/**
 * 告警设置
 */
public interface INotificationControl {
	/**
	 * 查询告警设置
	 * @param callBackmethodName
	 * @param context
	 * @param jsonParams
	 */
	public void getSwitch(String callBackmethodName, Activity context,
						  String jsonParams);

	/**
	 * 修改告警设置
	 * @param callBackmethodName
	 * @param context
	 * @param jsonParams
	 */
	public void updateSwitch(String callBackmethodName, Activity context,
							   String jsonParams);
}
