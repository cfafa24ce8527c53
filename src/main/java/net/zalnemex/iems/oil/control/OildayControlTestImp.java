/*
 * Implements both calls with empty bodies, so neither starts a request or invokes the named
 * callback.
 */
package net.zalnemex.iems.oil.control;

import android.app.Fragment;

public class OildayControlTestImp implements IOildayControl {
	
	@Override
	public void getOilday(String callBackmethodName, Fragment act,
			String jsonParams) {
	}

	@Override
	public void getOilcar(String callBackmethodName, Fragment act,
			String jsonParams) {
	}
}
