/*
 * One method; the implementations here post jsonParams to the newsLast URL.
 */
package net.zalnemex.iems.main.control.notificontrol;

import android.app.Activity;

/**新闻信息管理
 */
public interface INotifiControl {
    void getNotifi(String callBackmethodName, Activity act,String jsonParams);
}
