package net.zalnemex.iems.searchcar.control;

import android.app.Activity;
import android.app.Fragment;

/**
 * 搜索接口
 */
public interface ISearchControl {
	/**
	 * 根据关键字搜索车辆的基本详细信息
	 * @param callBackmethodName 回调函数名
	 * @param fragment        调用该service的fragment接口
	 * @param jsonParams      查询的一些参数
	 * */
	public void getSearchMessage(String callBackmethodName, Fragment fragment, String jsonParams);
	/**
	 * 根据关键字搜索车辆的基本详细信息
	 * @param callBackmethodName 回调函数名
	 * @param activity        调用该service的activity接口
	 * @param jsonParams      查询的一些参数
	 * */
	public void getSearchMessage(String callBackmethodName, Activity activity, String jsonParams);
	/**
	 * 根据关键字从服务器端获取搜索到的激活车辆的基本详细信息
	 * @param callBackmethodName 回调函数名
	 * @param fragment        调用该service的fragment接口
	 * @param jsonParams      请求服务器的一些参数
	 * */
	public void getSearchInfo(String callBackmethodName, Fragment fragment,
							  String jsonParams);

	/**
	 * 根据关键字从服务器端获取搜索到的激活车辆的基本详细信息
	 * @param callBackmethodName 回调函数名
	 * @param activity        调用该service的activity接口
	 * @param jsonParams      请求服务器的一些参数
	 * */
	public void getSearchInfo(String callBackmethodName, Activity activity,
							  String jsonParams);
}
