package net.zalnemex.iems.malfunction.control;

import android.app.Fragment;

/**
 * @Title: IMalFunctionControl
 * @Package net.zalnemex.iems.malfunction.control
 * @Description: 故障信息列表 接口
 */
public interface IMalFunctionControl {

    /**
     * Both calls post in the background and report to the given fragment.
     */
    void getMsgList(String url, Fragment activity, String mfVehicleId);

    void getthFltStateString(String url, Fragment activity, String params);
}
