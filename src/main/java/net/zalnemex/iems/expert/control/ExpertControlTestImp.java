/*
 * Implements every IExpertControl method with an empty body, so calls through it build no URL,
 * start no task and never reach the named callback.
 */
package net.zalnemex.iems.expert.control;

import android.app.Activity;
import android.app.Fragment;

public class ExpertControlTestImp implements IExpertControl{

	@Override
	public void getCompareResult(String callBackMethodName, Activity act,
			String jsonParams) {
		
	}

	@Override
	public void accessCompareListData(String callBackMethodName, Activity act,
			String jsonParams) {

	}

	@Override
	public void accessCompareListData(String callBackMethodName,
			Fragment frg, String jsonParams) {

	}

	@Override
	public void getAutoSearchResult(String callBackMethodName, Activity act,
			String jsonParams) {
	}

}
