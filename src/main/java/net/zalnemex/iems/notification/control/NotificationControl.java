/*
 * Both methods send one POST-style request in the background. Each builds a SpringPostTask bound
 * to the callback name and the calling Activity. It looks up an endpoint from the services URL set
 * that UrlFactory returns for that context. It then runs the task on AsyncTask's shared thread
 * pool with the JSON body and the URL as its two parameters.
 */
package net.zalnemex.iems.notification.control;

import android.app.Activity;
import android.os.AsyncTask;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

/**
 * 获取通知设置
 */
public class NotificationControl implements INotificationControl{
	/**
	 * 查询告警设置
	 * @param jsonParams
	 * 	查询数据参数条件
     * @param context
     * 	调用此方法的Activity
     * @param callBackmethodName
     * 	请求执行完成后的返回函数
	 */
	@Override
	public void getSwitch(String callBackmethodName,Activity context,String jsonParams) {
		SpringPostTask springPostTask=new SpringPostTask(callBackmethodName,context);
		String url = UrlFactory.getInstance(context).getServicesURL().getSwitch();
		// The parameter order is body first and URL second, and the task receives them in that
		// order.
		springPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}

	/**
	 * 修改告警设置
	 * @param jsonParams
	 * 	查询数据参数条件
	 * @param context
	 * 	调用此方法的Activity
	 * @param callBackmethodName
	 * 	请求执行完成后的返回函数
	 */
	@Override
	public void updateSwitch(String callBackmethodName,Activity context,String jsonParams) {
		SpringPostTask springPostTask=new SpringPostTask(callBackmethodName,context);
		String url = UrlFactory.getInstance(context).getServicesURL().updateSwitch();
		// Same flow as getSwitch; only the endpoint taken from the services URL set differs.
		springPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,url);
	}

}
