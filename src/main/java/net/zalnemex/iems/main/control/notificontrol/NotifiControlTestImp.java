/*
 * Sends the same newsLast post as NotifiControl but through execute(), so the task waits its turn
 * on AsyncTask's default serial executor.
 */
package net.zalnemex.iems.main.control.notificontrol;

import android.app.Activity;

import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class NotifiControlTestImp implements INotifiControl {

    public void getNotifi(final String callBackmethodName, final Activity act, final String jsonParams) {
        SpringPostTask task = new SpringPostTask(callBackmethodName, act);
        String url = UrlFactory.getInstance(act).getServicesURL().newsLast();
        task.execute(jsonParams, url);
    }
}
