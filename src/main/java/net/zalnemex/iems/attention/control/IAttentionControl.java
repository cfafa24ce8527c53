/*
 * Declares the three attention requests; each takes a callback method name, the calling screen and
 * JSON parameters, and only the first takes a Fragment.
 */
package net.zalnemex.iems.attention.control;

import android.app.Activity;
import android.app.Fragment;

public interface IAttentionControl {
	/**加载关注车辆列表*/
	public void getVclListDetail(String callBackmethodName, Fragment context, String jsonParams);
	/**获取车辆详细数据*/
	public void getVclList(String callBackmethodName, Activity context, String jsonParams);
	/**移除关注车辆 */
	public void isVclAtn(String callBackmethodName, Activity context, String jsonParams);
}
