/*
 * Receives calls from page script in ActWeb and turns them into navigation: opening edit, add or
 * vehicle-binding pages in new ActWeb screens, or closing the current screen after a save or
 * binding and logging the action through JournalRecordutils.
 */
package net.zalnemex.iems.web.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.web.modul.WebUtilPath;

public class WebJavaScriptInterface {
    private Activity activity;
    public WebJavaScriptInterface(Activity activity){
        this.activity = activity;
    }

    //跳到修改规则
    @JavascriptInterface
    public void getHighOilUpdateMsg(String rulerId){
        String title = activity.getResources().getString(R.string.change_rule);
        ActWeb.start(activity,title,WebUtilPath.getHigh_fuelChange(activity,rulerId));
    }

    @JavascriptInterface
    public void getHighOilAddMsg(){
        String title = activity.getResources().getString(R.string.add_rule);
        ActWeb.start(activity,title,WebUtilPath.getHigh_fuelNew(activity));
    }
    //保存
    @JavascriptInterface
    public void getHighOilsaveMsg(){
        // Closes the page that called save; the log entry is written after finish has been
        // requested.
        activity.finish();
        JournalRecordutils.setdata(activity,"高油耗提醒-方案保存");
    }

    //保存并绑定车辆
    @JavascriptInterface
    public void getHighOilsaveMsgABand(String rulerId){
        String title = activity.getResources().getString(R.string.car_banding);
        ActWeb.start(activity,title,WebUtilPath.getCarBangding(activity,rulerId));
        // The binding page is started before this screen finishes, so pressing back from it skips
        // the edit page and returns to the screen below.
        activity.finish();
        JournalRecordutils.setdata(activity,"高油耗提醒-方案保存");
    }

    //绑定完毕
    @JavascriptInterface
    public void getHighOilBangVcl(){
        activity.finish();
        JournalRecordutils.setdata(activity,"高油耗提醒-绑定车辆");
    }
}
