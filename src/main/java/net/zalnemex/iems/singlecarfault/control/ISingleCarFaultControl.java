package net.zalnemex.iems.singlecarfault.control;

import android.app.Activity;

/**
 * Two implementations exist; SingleCarFaultControlFactory decides which one callers get.
 */
public interface ISingleCarFaultControl {

	/**
	 * 获得最新的故障信息
	 * @param callBackmethodName
	 * @param act
	 * @param vclId
	 */
	public void getCarsMessage(String callBackmethodName,Activity act ,String vclId);
}
