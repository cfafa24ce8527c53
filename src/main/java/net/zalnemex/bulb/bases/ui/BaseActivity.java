/*
 * Base swipe-back Activity with four jobs. It runs the InitListener hooks in a fixed order from
 * onCreate. It keeps a static registry of live activities. It overlays a hidden loading panel on
 * every layout. It shows the gesture-verification screen after a long enough stay in the
 * background. When onStop finds the activity is no longer on top, it starts a Timer that counts
 * seconds on its own thread. onResume cancels that timer. If the count exceeds the stop_time
 * resource and the system-config flags allow it, onResume launches GestureVerifyActivity, which it
 * loads by class name.
 */
package net.zalnemex.bulb.bases.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iemsbase.R;

import org.apache.commons.lang.ClassUtils;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends SwipeBackActivity implements InitListener {
    /**
     * 震动时间。最小20
     */
    private static final int VIBRATE_DURATION = 20;
    /**
     * Written by the Timer thread and read on the UI thread in onResume, which is why it is
     * volatile.
     */
    volatile int second = 0;
    TimerTask task = null;
    Timer time = null;
    /**
     * A snapshot of the gesture-lock setting taken in onStop. While it is false, the timer runs
     * but never counts.
     */
    private Boolean GestureLockState = true;
    /**
     * 加载进度画面
     */
    private RelativeLayout mLoadingPanel;
    private SwipeBackLayout mSwipeBackLayout;
    private Boolean index = true;

    @Override
    protected void onStop() {
        Context context = this;
        // Counting starts only when CommonUtils.isTopActivity returns false. setShoushiindex(true)
        // marks that a background period began, and onResume requires that flag before it will
        // show the lock screen.
        if (!CommonUtils.isTopActivity(this)) {
            second = 0;
            SystemConfigFactory.getInstance(context).getSystemConfig().setShoushiindex(true);
            GestureLockState = SystemConfigFactory.getInstance(context).getSystemConfig().getGestureLockState();
            task = new TimerTask() {
                @Override
                public void run() {
                    if (GestureLockState) {
                        second++;
                        System.out.println("BaseActivity---->");
                    }
                }
            };
            time = new Timer();
            // The first tick comes after 1 s and then one tick follows each second, so a stay of
            // about 45 s leaves second near 45.
            time.schedule(task, 1000, 1000);// 1秒后开始每隔一秒执行一次run()中的程序
            // 第一会在设置的时间过后执行run()中的功能，之后就是每隔时间就执行一次
        }
        super.onStop();
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops counting as soon as the screen returns. The Timer is dropped so the next onStop
        // creates a fresh one.
        if (task != null) {
            task.cancel();// 停止计时任务
        }
        if (time != null) {
            time.cancel();
            time = null;
        }
        // stop_time is parsed as an int on every resume, and the test is strictly greater-than.
        // With a value of 30, 31 ticks trigger the lock and 30 ticks do not.
        if (SystemConfigFactory.getInstance(this).getSystemConfig().getShoushiindex()
                && second > Integer.parseInt(getResources().getString(R.string.stop_time))) {
            // The flag and the counter are reset first, so a single background period launches the
            // verification screen at most once.
            SystemConfigFactory.getInstance(this).getSystemConfig().setShoushiindex(false);
            second = 0;
            if (SystemConfigFactory.getInstance(this).getSystemConfig().getShoushi()) {
                Class cls = null;
                try {
                    // The target class is resolved by name, so this module has no compile-time
                    // dependency on it. If the class is absent, the exception is only printed and
                    // no screen opens.
                    cls = ClassUtils.getClass("net.zalnemex.bulb.fund.GestureVerifyActivity");
                    Intent intent = new Intent();
                    intent.setClass(this, cls);
                    Bundle bundle = new Bundle();
                    // Tells the verification screen it was opened over another page.
                    bundle.putBoolean("isotherpage", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run in this order: layout, widget binding, map binding with the saved state,
        // listeners, data and refresh. Binding relies on the layout already being set.
        this.initSetContentView();//初始化布局
        this.initBindWidget();//绑定布局
        this.MapinitBindWidget(savedInstanceState);
        this.initSetListener();//设置监听事件
        this.initSetData();//设置数据
        this.initRefreshWidget();//刷新数据

        // Swipe-to-go-back is enabled only from the left edge. The listener's callbacks are empty.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        // Every created activity is registered. Entries are removed by clearActivity or onDestroy.
        managerList.add(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the static list does not keep a destroyed activity.
        managerList.remove(this);
        super.onDestroy();
    }

    /**
     * A static list shared by every subclass. It holds strong references to activities until
     * onDestroy or clearActivity removes them.
     */
    public static List<Activity> managerList = new ArrayList<Activity>();

    /**
     * Finishes each registered activity that is not already finishing, then empties the list.
     * Later onDestroy calls then find nothing to remove.
     */
    public static void clearActivity() {
        for (Activity act : managerList) {
            if (act != null && !(act.isFinishing())) {
                act.finish();
            }
        }
        managerList.clear();
    }


    @Override
    public void setContentView(int layoutResID) {
        // The page is added into android.R.id.content instead of replacing it. The loading layout
        // is inflated afterwards into the same container, so it is drawn on top of the page.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        getLayoutInflater().inflate(layoutResID, contentView);    //要显示的页面内容
        View loading = getLayoutInflater().inflate(R.layout.base_common_loading, contentView);
        // inflate with a root returns that root, so this lookup searches the whole content
        // container. The panel starts out GONE until showLoading runs.
        mLoadingPanel = (RelativeLayout) loading.findViewById(R.id.panel_loading);
        mLoadingPanel.setVisibility(View.GONE);
    }

    /**
     * 画面读込
     */
    protected void showLoading() {
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 清空画面读込
     */
    protected void hideLoading() {
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.GONE);
        }
    }


}
