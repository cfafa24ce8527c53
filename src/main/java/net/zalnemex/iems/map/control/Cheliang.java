/*
 * Declares the vehicle-map requests. Four methods take a callback method name, an Android host
 * (Fragment or Activity) and a JSON parameter string; two overloads take a Message instead.
 */
package net.zalnemex.iems.map.control;

import android.app.Activity;
import android.app.Fragment;
import android.os.Message;

public interface Cheliang {

    //车辆对比
    public void getChedui(String callBackmethodName, Fragment act, String jsonParam);

    //单车
    public void getDanche(String callBackmethodName, Activity act, String jsonParam);

    public void svSta(String callBackmethodName, Activity act, String jsonParam);

    //获取服务站
    public void getTelSations(String callBackmethodName, Activity activity, String jsonParam);

    public void getChedui(String startTask, Message msg);

    public void getDanche(String startTask, Message msg);

}
