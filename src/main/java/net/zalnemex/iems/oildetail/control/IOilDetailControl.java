package net.zalnemex.iems.oildetail.control;

import android.app.Activity;

/**
 * 智能管家_油耗明细请求接口
 */
public interface IOilDetailControl {
	 /**
	   * 获取油耗明细统计
	   * @param callBackmethodName
	   * @param act
	   * @param jsonParams
	   */
      void getOilDetail(String callBackmethodName,Activity act,String jsonParams);

}
