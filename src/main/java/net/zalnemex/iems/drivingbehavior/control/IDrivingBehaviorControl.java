/*
 * Contract for requesting the driving-behavior list; callers pass a callback method name, the
 * activity and the JSON request parameters.
 */
package net.zalnemex.iems.drivingbehavior.control;

import android.app.Activity;

public interface IDrivingBehaviorControl {

	public void getDrivingBehaviorListData(String callBackMethodName,Activity act,String jsonParams);
}
