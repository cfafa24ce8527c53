package net.zalnemex.iems.oil.control;

import android.app.Fragment;

/**
 * Loads fuel consumption data. The caller supplies a callback method name and its fragment, and
 * each implementation decides what happens with them.
 */
public interface IOildayControl {
	
	/**
	 * 加载每天显示油耗方式 
	 * @param callBackmethodName  回调函数名称
	 * @param act 调用对象
	 * @param jsonParams 传递json 参数
	 */
	public abstract void getOilday(String callBackmethodName, Fragment act, String jsonParams);
	
	/**
	 * 加载每个车显示油耗方式 
	 * @param callBackmethodName  回调函数名称
	 * @param act 调用对象
	 * @param jsonParams 传递json 参数
	 */
	public abstract void getOilcar(String callBackmethodName, Fragment act, String jsonParams);

}
