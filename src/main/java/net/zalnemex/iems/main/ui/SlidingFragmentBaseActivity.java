/*
 * Base activity that adds two loading overlays and a background timeout for the gesture lock.
 * onStop starts a one-second Timer when CommonUtils.isTopActivity and CommonData.notificationinto
 * are both false; the timer counts seconds only while the gesture lock is on. onResume stops the
 * timer and checks whether the shoushiindex flag set in onStop is still on and the count exceeds
 * the stop_time resource. If so, it clears the flag and, when getShoushi is true, opens the
 * gesture verify screen.
 */
package net.zalnemex.iems.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dalvik.system.PathClassLoader;

import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.bases.util.CommonData;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;

public class SlidingFragmentBaseActivity extends Activity{
	/**
	 * 加载动画View
	 */
	private RelativeLayout mLoadingPanel,mLoadingPanel2;
	//++++++++++++++++++手势页面操作++++++++++++++++++++++++++++
	private Boolean GestureLockState;
		/**
		 * The field is volatile because the Timer thread increments it while onResume reads it on
		 * the main thread.
		 */
		volatile int second = 0;
		TimerTask task = null;
		Timer time = null;
		private Boolean index = true;

		@Override
		protected void onStop() {
			// The count restarts from 0 each time this check passes, and the flag set true here is
			// what onResume tests before comparing the count.
			if (!CommonUtils.isTopActivity(SlidingFragmentBaseActivity.this)&&!CommonData.notificationinto) {  
			second = 0;
			SystemConfigFactory.getInstance(SlidingFragmentBaseActivity.this)
			.getSystemConfig().setShoushiindex(true);
			// The lock state is read once here, so a change made while stopped does not affect
			// counting.
			GestureLockState = SystemConfigFactory
					.getInstance(SlidingFragmentBaseActivity.this).getSystemConfig()
					.getGestureLockState();
		
				task = new TimerTask() {  
				    
				    public void run() {  
				        if (GestureLockState) {
							second++;
						}
				    }  
				};  
				 time = new Timer();  
			// The first tick comes after one second and then one every second, so second is about
			// the number of whole seconds spent stopped.
			time.schedule(task, 1*1000,  1*1000);
			} 
		super.onStop(); // 调用父类的方法实现
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The main overlay is hidden on every return, so a panel left visible before stopping
			// is not shown again.
			hideLoading();
			// Cancelling before the comparison keeps the count from changing while it is read
			// below.
			if (task != null) {
				task.cancel();
			}
			if (time != null) {
				time.cancel();
				time = null;
			}
			if (SystemConfigFactory.getInstance(SlidingFragmentBaseActivity.this)
					.getSystemConfig().getShoushiindex()) {
				// stop_time must hold an integer, or parseInt throws. With a value of 30, a count
				// of 31 triggers the check and a count of 30 does not.
				if(second>Integer.parseInt(getResources().getString(R.string.stop_time))){
				SystemConfigFactory.getInstance(SlidingFragmentBaseActivity.this)
				.getSystemConfig().setShoushiindex(false);
				// The flag and count are reset before the screen opens, so a later resume does not
				// open it again without a new stop.
				second = 0;	
				if (SystemConfigFactory
						.getInstance(SlidingFragmentBaseActivity.this)
						.getSystemConfig().getShoushi()) {
					try {
						// The class is loaded by name through a PathClassLoader whose parent is
						// this activity's loader, which it asks first. If loading fails, the stack
						// trace is printed and nothing opens.
						PathClassLoader loader = new dalvik.system.PathClassLoader(
								"/data/app/net.zalnemex.iems.IemsAndroid.apk",
								getClassLoader());
						String className = "net.zalnemex.bulb.fund.GestureVerifyActivity";
						Class<?> lo = loader.loadClass(className);
						Intent intent = new Intent();
						intent.setClass(SlidingFragmentBaseActivity.this, lo);
						Bundle b = new Bundle();
						b.putBoolean("isotherpage", true);
						intent.putExtras(b);
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

				}
				}
			}
		}
		//----------------手势页面操作-------------------------
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	

	/**
	 * 初始化设置加载动画View
	 * 
	 * @param contentViewId
	 */

	public void setLodingView( int contentViewId) {
		// Inflating with mainPage as root attaches each layout to the content view and returns
		// mainPage itself, so both lookups search the whole content view.
		ViewGroup mainPage = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);

		View mCustomView = getLayoutInflater()
				.inflate(R.layout.base_common_loading_main, mainPage);
		View mCustomView2 = getLayoutInflater()
				.inflate(R.layout.base_common_loading_mal, mainPage);

		mLoadingPanel = (RelativeLayout) mCustomView
				.findViewById(R.id.panel_loading_main);
		// Both panels start hidden, and the show and hide methods below do nothing until this
		// method has run.
		mLoadingPanel.setVisibility(View.GONE);
		
		mLoadingPanel2 = (RelativeLayout) mCustomView2
				.findViewById(R.id.panel_loading_mal);
		mLoadingPanel2.setVisibility(View.GONE);

	}

	public void showLoading() {
		if (mLoadingPanel != null) {
			mLoadingPanel.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (mLoadingPanel != null) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	/**小圈的动画**/
	public void malshowLoading() {
		if (mLoadingPanel2!= null) {
			mLoadingPanel2.setVisibility(View.VISIBLE);
		}
	}

	public void malhideLoading() {
		if (mLoadingPanel2!= null) {
			mLoadingPanel2.setVisibility(View.GONE);
		}
	}
	
	
	
}
