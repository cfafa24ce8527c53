/*
 * Sends the login-screen requests to the server. Most methods follow one pattern: resolve an
 * endpoint through UrlFactory for the calling activity, then start a SpringPostTask on the thread
 * pool with the JSON body first and the URL second, passing along the callback method name.
 * loginAction differs by using SpringHttpsPostTask started with plain execute, and getVclCache
 * hands only the JSON to SaveVclCacheTask with no URL. No method returns a result directly.
 */
package net.zalnemex.bulb.androidstandard.shared.login.control;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import net.zalnemex.bulb.androidstandard.shared.login.module.SaveVclCacheTask;
import net.zalnemex.bulb.bases.http.task.SpringHttpsPostTask;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;

public class LoginControl implements ILoginControl {

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#loginAction(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void loginAction(String callBackmethodName, Activity act, String jsonParams) {
        // The login URL comes from the same UrlFactory services object as the other endpoints.
        String url = UrlFactory.getInstance(act).getServicesURL().loginUrl();
        // Plain execute uses AsyncTask's default serial executor, so the login waits behind other
        // tasks started the same way, unlike the pool-executed requests below.
        new SpringHttpsPostTask(callBackmethodName, act).execute(new String[] { jsonParams, url });
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#loginConService(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void loginConService(String callBackmethodName, Activity act, String jsonParams) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#checkVersion(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void checkVersion(String methodName, Activity act, String param) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#getVclCache(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void getVclCache(String callBackmethodName, Activity act, String jsonParams) {
        // Only the JSON goes in as a task parameter; the activity and callback name go to the
        // constructor, reversed from the order SpringPostTask takes.
        new SaveVclCacheTask(act, callBackmethodName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams });

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#setAgree(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void setAgree(String callBackmethodName, Activity act, String jsonParams) {
        // Posts the service-terms agreement to the serveClause endpoint.
        String url = UrlFactory.getInstance(act).getServicesURL().serveClause();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.zalnemex.bulb.androidstandard.shared.login.control.ILoginControl#getpassState(java.lang.String,
     * android.app.Activity, java.lang.String)
     */
    @Override
    public void getpassState(String callBackmethodName, Activity act, String jsonParams) {
        // Asks the isPassState endpoint whether an account under review may log in.
        String url = UrlFactory.getInstance(act).getServicesURL().isPassState();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }

    @Override
    public void registerByself(String callBackmethodName, Activity act, String jsonParams) {
        // The self-registration endpoint receives the JSON body unchanged.
        String url = UrlFactory.getInstance(act).getServicesURL().registerByself();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }

    @Override
    public void forgetPwd(String callBackmethodName, Activity act, String jsonParams) {
        // The password-recovery request follows the same body-then-URL order as every
        // SpringPostTask call here.
        String url = UrlFactory.getInstance(act).getServicesURL().forgetPwd();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }
    @Override
    public void currentAdvDetail(String callBackmethodName, Activity act, String jsonParams) {
        // Fetches the current advertisement's details; the result goes to the named callback.
        String url = UrlFactory.getInstance(act).getServicesURL().getCurrentAdvDetail();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });

    }

    @Override
    public void statClickTimes(String callBackmethodName, Activity act, String jsonParams) {
        // Reports an advertisement click to the getstatClickTimes endpoint.
        String url = UrlFactory.getInstance(act).getServicesURL().getstatClickTimes();
        new SpringPostTask(callBackmethodName, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { jsonParams, url });
        // Logged after the task starts, so this line appears whether or not the request later
        // succeeds; URL and body are joined with "**".
        Log.d("**statClickTimes**",url+"**"+jsonParams);
    }
}
