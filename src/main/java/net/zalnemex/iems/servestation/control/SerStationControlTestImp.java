/*
 * Implements the service-station query with an empty body, so a call sends nothing and invokes no
 * callback.
 */
package net.zalnemex.iems.servestation.control;

import android.app.Activity;

public class SerStationControlTestImp implements ISerStationControl {
	private static final String logTag = SerStationControlTestImp.class
			.getSimpleName();

	@Override
	public void getSerStation(String callBackmethodName, Activity act,
			String JsonParams) {

	}
}
