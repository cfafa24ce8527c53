package net.zalnemex.iems.oil.control;

import android.app.Fragment;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class OildayControl implements IOildayControl{
	
	/** 
	 * 加载每天显示油耗方式  
	 * @param callBackmethodName  回调函数名称
	 * @param act 调用对象
	 * @param jsonParams 传递json 参数
	 */
	@Override
	public void getOilday(String callBackmethodName, Fragment act,
			String jsonParams) {
		// The fragment must be attached when this is called, because getActivity() returns null
		// otherwise and this line would throw.
		String url = UrlFactory.getInstance(act.getActivity()).getServicesURL().oilDay();
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		// The arguments go in as body first, then URL. Both methods keep this order and differ
		// only in the endpoint.
		task.execute(new String[] { jsonParams, url });
	}
	
	/** 
	 * 加载每个车显示油耗方式  
	 * @param callBackmethodName  回调函数名称
	 * @param act 调用对象
	 * @param jsonParams 传递json 参数
	 */
	@Override
	public void getOilcar(String callBackmethodName, Fragment act,
			String jsonParams) {
		String url = UrlFactory.getInstance(act.getActivity()).getServicesURL().oilVcl();
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		task.execute(new String[] { jsonParams, url });
	}
}
