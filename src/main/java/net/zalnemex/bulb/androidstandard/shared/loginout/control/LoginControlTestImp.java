/*
 * Alternative logout control whose logOutAction does nothing, so no request is sent and no
 * callback method is called.
 */
package net.zalnemex.bulb.androidstandard.shared.loginout.control;

import android.app.Activity;

public class LoginControlTestImp implements ILoginControl {

	private Activity act;
	private static final String logTag = LoginControlTestImp.class.getSimpleName();

	@Override
	public void logOutAction(String callBackmethodName, Activity act, String params) {
	}

}
