package net.zalnemex.bulb.androidstandard.shared.login.control;

import android.app.Activity;

public interface ILoginControl {

    /**登录操作
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    void loginAction(String callBackmethodName, Activity act, String jsonParams);

    /**连接服务器操作
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    void loginConService(String callBackmethodName, Activity act, String jsonParams);

    /**app版本检查 
     * @param methodName
     * @param act
     * @param param
     */
    void checkVersion(String methodName, Activity act, String param);

    /**
     * 获取车辆缓存
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    void getVclCache(String callBackmethodName, Activity act, String jsonParams);

    /**
     * 同意服务条款接口
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    void setAgree(String callBackmethodName, Activity act, String jsonParams);

    /**
     * 审核中的能否登录判断
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    public void getpassState(String callBackmethodName,Activity act, String jsonParams);

    /**
     * 自助注册接口
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    public void registerByself(String callBackmethodName, Activity act, String jsonParams);

    /**
     * 忘记密码
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    public void forgetPwd(String callBackmethodName, Activity act, String jsonParams);
    /**
     * 当前广告详情
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    public void currentAdvDetail(String callBackmethodName, Activity act, String jsonParams);
    /**
     * 统计点击广告的次数接口
     * @param callBackmethodName
     * @param act
     * @param jsonParams
     */
    void statClickTimes(String callBackmethodName, Activity act, String jsonParams);
}
