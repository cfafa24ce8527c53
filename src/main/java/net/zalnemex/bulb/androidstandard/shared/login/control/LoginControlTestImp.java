/*
 * Implements ILoginControl by starting local task classes instead of resolving endpoint URLs.
 * Login, server connection and version check each create their own task from the activity and
 * callback name, pass the JSON as the single task parameter, and run it with plain execute on
 * AsyncTask's default serial executor. LoginControlFactory returns this class only when its flag
 * is false.
 */
package net.zalnemex.bulb.androidstandard.shared.login.control;

import android.app.Activity;
import android.util.Log;

import net.zalnemex.bulb.androidstandard.shared.login.module.CheckVersionTask;
import net.zalnemex.bulb.androidstandard.shared.login.module.LoginConNetTask;
import net.zalnemex.bulb.androidstandard.shared.login.module.LoginTask;

public class LoginControlTestImp implements ILoginControl {

    /**
     * The simple class name serves as the log tag.
     */
    private static final String logTag = LoginControlTestImp.class.getSimpleName();

    /**
     * Holds the activity from the most recent loginAction call; each call replaces it.
     */
    private Activity act;

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#loginAction(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void loginAction(String callBackmethodName, Activity act, String jsonParams) {
        this.act = act;
        // LoginTask takes the activity and callback name; the JSON is its only parameter.
        new LoginTask(act, callBackmethodName).execute(new String[] { jsonParams });
        // Logged after the task starts and before it finishes, so this line precedes any callback
        // output.
        Log.i(logTag, "logtag---------" + jsonParams);
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#loginConService(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void loginConService(String callBackmethodName, Activity act, String jsonParams) {
        // Same pattern as loginAction: activity and callback in the constructor, JSON as the only
        // task parameter.
        new LoginConNetTask(act, callBackmethodName).execute(new String[] { jsonParams });
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#checkVersion(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void checkVersion(String methodName, Activity act, String param) {
        // The version check passes methodName as the callback, with param as the single task
        // argument.
        new CheckVersionTask(act, methodName).execute(new String[] { param });
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#getVclCache(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void getVclCache(String callBackmethodName, Activity act, String jsonParams) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#setAgree(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void setAgree(String callBackmethodName, Activity act, String jsonParams) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#getpassState(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void getpassState(String callBackmethodName, Activity act, String jsonParams) {

    }

    @Override
    public void registerByself(String callBackmethodName, Activity act, String jsonParams) {

    }

    @Override
    public void forgetPwd(String callBackmethodName, Activity act, String jsonParams) {

    }

    @Override
    public void currentAdvDetail(String callBackmethodName, Activity act, String jsonParams) {

    }

    @Override
    public void statClickTimes(String callBackmethodName, Activity act, String jsonParams) {

    }
}
