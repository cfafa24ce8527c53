/*
 * Alternative control whose getOilDetail body is empty, so it sends no request.
 */
package net.zalnemex.iems.oildetail.control;

import android.app.Activity;

public class OilDetailControlTestImp implements IOilDetailControl {

	@Override
	public void getOilDetail(String callBackmethodName, Activity act,
			String jsonParams) {
	}

}
