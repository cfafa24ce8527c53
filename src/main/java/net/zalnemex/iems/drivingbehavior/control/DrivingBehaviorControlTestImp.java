/*
 * No-op implementation: the request is accepted and nothing is sent, so no callback follows.
 */
package net.zalnemex.iems.drivingbehavior.control;

import android.app.Activity;

public class DrivingBehaviorControlTestImp implements IDrivingBehaviorControl {
	
	@Override
	public void getDrivingBehaviorListData(String callBackMethodName,Activity act,String jsonParams) {
	}
}
