/*
 * Sends the logout request over HTTP: it looks up the logout URL for the activity, then runs a
 * SpringPostTask that posts params there and reports to the named callback method.
 */
package net.zalnemex.bulb.androidstandard.shared.loginout.control;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class LoginControl implements ILoginControl {

	@Override
	public void logOutAction(String callBackmethodName, Activity act, String params) {

		// http 地址
		String url = UrlFactory.getInstance(act).getServicesURL().logOutURL();
		SpringPostTask task = new SpringPostTask(callBackmethodName, act);
		// 访问HTTP
		task.execute(new String[] { params, url });

	}
}
