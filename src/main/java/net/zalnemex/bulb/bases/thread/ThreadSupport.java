/*
 * Shows a waiting indicator on an activity, passes a string it was given through a Handler, and
 * hands it to a callback before closing the indicator. The name-based overload wraps a reflective
 * call to an activity method in a callback and delegates to the callback overload. The activity's
 * public showWaiting and closeWaiting methods are found by reflection. The started thread does no
 * loading; it only posts the given string, so delivery happens on the Handler's thread after the
 * caller returns.
 */
package net.zalnemex.bulb.bases.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;

/**
 * [标题: ThreadSupport]
 * <p>[描述: 显示等待并在线程中将结果回调给界面]</p>
 */
@SuppressLint("HandlerLeak")
public class ThreadSupport {

    private final static String LOGTAG = ThreadSupport.class.getSimpleName();

    public static void thread(final Activity act, final String result,
                              final String callbackMethodName) {

        thread(act, result, new FunctionLoaderCallBackAble() {

            @Override
            public void callback(String strData) {
                // A null, empty or whitespace-only method name skips delivery, but closeWaiting
                // still runs afterwards.
                if (StringUtils.isNotBlank(callbackMethodName)) {
                    try {
                        MethodUtils.invokeMethod(act, callbackMethodName, strData);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "call method<" + callbackMethodName + "> error.", e);
                    }
                }
            }

        });
    }

    public interface FunctionLoader {
        String load();
    }

    public interface FunctionLoaderCallBackAble {
        void callback(String strData);
    }

    public static void thread(final Activity act, final String result,
                              final FunctionLoaderCallBackAble callback) {

        try {
            // Any reflection failure, such as a missing showWaiting, is only logged, so the
            // posting thread still starts.
            MethodUtils.invokeMethod(act, "showWaiting", null);
        } catch (Exception e) {
            Log.e(LOGTAG, "call method<showWaiting> error.", e);
        }

        // The no-argument Handler binds to the calling thread's Looper, so the caller needs a
        // thread with a Looper, normally the main thread, and handleMessage runs there.
        final Handler loaderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Once the activity is finishing, neither the callback nor closeWaiting runs.
                if (!act.isFinishing()) {
                    String strData = (String) msg.obj;
                    callback.callback(strData);
                    try {
                        MethodUtils.invokeMethod(act, "closeWaiting",
                                null);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "call method<closeWaiting> error.", e);
                    }
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String strData = result;
                    // obtainMessage sets this Handler as the target, so sendToTarget queues the
                    // string back onto the Handler's thread.
                    Message msg = loaderHandler.obtainMessage();
                    msg.obj = strData;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
}
