package net.zalnemex.iems.statusgroup.control;

import android.app.Fragment;

/**
 * [获取车辆状态接口]
 *
 */
public interface IStatusGroupControl {

    /**
     * 获取车辆信息
     * @param callBackmethodName    回调方法名
     * @param fragment         当前fragment名
     * @param requestParams    请求参数
     */
	void getVclList(String callBackmethodName, Fragment fragment, String requestParams);

	/**
	 * 获取车辆显示信息
	 * @param callBackmethodName    回调方法名
	 * @param fragment         当前fragment名
	 * @param requestParams    请求参数
	 */
	void getVclListDetail(String callBackmethodName, Fragment fragment, String requestParams);

}
