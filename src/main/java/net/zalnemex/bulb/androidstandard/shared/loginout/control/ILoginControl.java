/*
 * Declares the logout request that control implementations start for an activity.
 */
package net.zalnemex.bulb.androidstandard.shared.loginout.control;

import android.app.Activity;

public interface ILoginControl {

	void logOutAction(String callbackMethodName,Activity context, String params);

}
