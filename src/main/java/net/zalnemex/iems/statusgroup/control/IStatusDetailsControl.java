package net.zalnemex.iems.statusgroup.control;

import android.app.Activity;

/**
 * [获取车辆状态接口]
 *
 */
public interface IStatusDetailsControl {
    /**
     * 获取车辆信息
     * @param callBackmethodName    回调方法名
     * @param activity         当前activity名
     * @param requestParams    请求参数
     */
    void getVclListDetail(String callBackmethodName, Activity activity, String requestParams);
}
