package net.zalnemex.bulb.androidstandard.autoupdate;

import android.app.Activity;
import android.app.Fragment;

public interface IAutoUpdateControl {

    /**更新检查
     * @param callBackmethodName
     * @param context
     * @param jsonParams
     */
    void autoUpdate(String callBackmethodName, Activity context, String jsonParams);

    /**更新检查
     * @param callBackmethodName
     * @param context
     * @param jsonParams
     */
    void autoUpdate(String callBackmethodName, Fragment context, String jsonParams);

    public void systemStat(String callBackmethodName, Activity context, String jsonParams);
}
