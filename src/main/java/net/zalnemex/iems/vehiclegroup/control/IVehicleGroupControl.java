/*
 * Declares the request for the vehicle list, taking a callback name, a fragment and JSON
 * parameters.
 */
package net.zalnemex.iems.vehiclegroup.control;

import android.app.Fragment;

public interface IVehicleGroupControl {

	public void getVclList(String callBackmethodName, Fragment context,
			String jsonParams);

}
