/*
 * Main screen: it hosts a ParentFragment in content_frame under a custom action bar, reads launch
 * extras that pick the tab and a journal-record case, and starts a notification query against the
 * stored account. Action-bar clicks are routed here. The menu icon either finishes this screen or
 * opens shouyeActivity, and the report title toggles a popup of five report choices. Every other
 * click is forwarded to whichever GetChildOnClick listener a child has registered. Children call
 * freshTitleLayout to reshape the bar for their tab and setFreshState to mark the other tabs
 * stale. Any broadcast with MAIN_ACTIVITY_FINISH closes the activity.
 */
package net.zalnemex.iems.main.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.control.SaveVclCacheControlFactory;
import net.zalnemex.iems.main.control.notificontrol.NotifiControlFactory;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.mainfragment.model.MyRadioButtonOfWhite;
import net.zalnemex.iems.mainfragment.ui.ParentFragment;
import net.zalnemex.iems.utils.MyApplication;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 主体页面
 */
public class MainActivity extends SlidingFragmentBaseActivity implements
		View.OnClickListener, LeftMenuFragment.IntentDemo, Handler.Callback {
	/**
	 * Broadcast action that closes this activity. It is matched by the filter built in onResume.
	 */
	public static String MAIN_ACTIVITY_FINISH = "NET.ZALNEMEX.ZHINENGWEI.MAINACTIVITY";
	/**
	 * Stays 0 when the launch intent has no extras. Otherwise it is read with a default of 2 in
	 * onCreate, or a default of 0 in onNewIntent.
	 */
	public int tab_index = 0;
	/**
	 * Read from the "ismors" extra. Together with Vehicl_index it decides in drivingRecorder which
	 * journal entry, if any, is written.
	 */
	public int Fault_index = 0;
	/**
	 * Nonzero makes the menu icon finish this activity instead of starting shouyeActivity.
	 */
	public int Vehicl_index = 0;
	public boolean isrecord = false;
	SlidingMenu slidingMenu;
	private ISystemConfig systemconfig;
	private Fragment mContent;
	private TextView title;
	private ImageView add;
	private ImageView clear;
	private ImageView set;
	private MyRadioButtonOfWhite menu;
	private ImageView refresh;
	private ImageView search;
	private TextView tv_report;
	private LinearLayout ll_report;
	View actionbarLayout;
	FrameLayout layout;
	private long mExitTime;
	RefreshFragmentInterface refreshInterface;
	private Handler mHandler;
	private final String mPageName = "主体页面";
	/**
	 * Per-tab stale flags: set together in onResume after a record change, or by setFreshState for
	 * every tab but the current one.
	 */
	public boolean attention_fresh;
	public boolean status_fresh;
	public boolean vehicle_fresh;
	public boolean fault_fresh;

	/**
	 * Last report choice, 0 to 4, kept by getReporttxt so that re-entering the report tab restores
	 * its title.
	 */
	public int report_num = 0;
	private TextView tv_zn, tv_zy, tv_zl, tv_yy, tv_yl;
	public View pop;
	public PopupWindow popupWindow;
	PopupWindow popupWindow1;
	TextView imageView;
	Button textView;

	/**
	 * Receives action-bar clicks that onClick does not handle itself, including the five report
	 * choices in the popup.
	 */
	public interface GetChildOnClick {
		public void childOnClick(View view);
	}

	GetChildOnClick getChildOnClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("-------MainThread----", Thread.currentThread().getName());
		// Extras are read only when a bundle exists. Here a missing "tab_index" key falls back to
		// 2, while a launch with no extras at all keeps 0.
		if (getIntent().getExtras() != null) {
			tab_index = getIntent().getExtras().getInt("tab_index", 2);
			Fault_index = getIntent().getIntExtra("ismors", 0);
			Vehicl_index = getIntent().getIntExtra("Vehicl_index", 0);
		}
		// 获取本地配置
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		setupViews();
		Log.e("主体页面", "onCreate====tab_index:" + tab_index);
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setAutoLocation(true);
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.setCatchUncaughtExceptions(true);
		// 更新在线参数
		MobclickAgent.updateOnlineConfig(this);
		drivingRecorder();

	}

	/**
	 * Writes a journal entry only when Vehicl_index is 3 and Fault_index is 1 or 2, choosing the
	 * string by Fault_index; every other combination writes nothing.
	 */
	public void drivingRecorder() {
		if (Vehicl_index == 3) {
			if (Fault_index == 1) {
				JournalRecordutils.setdata(this,
						getString(R.string.NonCriticalFaults));
			} else if (Fault_index == 2) {
				JournalRecordutils.setdata(this,
						getString(R.string.CriticalFault));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("主体页面", "onResume");
		// The change state is consumed: after all four flags are raised it is cleared, so a later
		// resume without a new change leaves the flags alone.
		if (getSystemconfig().getRecordChangeState()) {
			attention_fresh = true;
			status_fresh = true;
			vehicle_fresh = true;
			fault_fresh = true;
			getSystemconfig().setRecordChangeState(false);
		}

		MobclickAgent.onPageStart(mPageName);

		MobclickAgent.onResume(this);

		IntentFilter intentFilter = new IntentFilter();

		// 添加用于关闭本页面的action
		intentFilter.addAction(MAIN_ACTIVITY_FINISH);

		registerReceiver(broadcastReceiver, intentFilter);

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("主体页面", "onPause");
		MobclickAgent.onPageEnd(mPageName);

		// One-shot flag. The "关闭" record is written once, and further pauses skip it until
		// something sets the flag again.
		if (MyApplication.flg) {
			JournalRecordutils.setdata(this, "关闭");
			MyApplication.flg = false;
		}

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("主体页面", "onRestart");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("主体页面", "onNewIntent");
		// The intent is replaced only when it carries extras. Here getInt defaults to 0, so a new
		// intent whose extras lack "tab_index" sets tab 0.
		if (intent.getExtras() != null) {
			setIntent(intent);
			tab_index = intent.getExtras().getInt("tab_index");
		}
	}

	/**
	 * 设置各页面的刷新状态，当前页面除外
	 * 
	 * @param index
	 */

	public void setFreshState(int index) {
		attention_fresh = true;
		status_fresh = true;
		vehicle_fresh = true;
		fault_fresh = true;
		if (index == 0) {// 关注
			attention_fresh = false;
		}
		if (index == 1) {// 状态
			status_fresh = false;
		}
		if (index == 2) {// 车辆
			vehicle_fresh = false;
		}
		if (index == 3) {// 故障
			fault_fresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("主体页面", "onDestroy");
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Closes the activity on any intent that reaches it; only MAIN_ACTIVITY_FINISH is added to the
	 * filter.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context paramAnonymousContext,
				Intent paramAnonymousIntent) {
			// 在广播中关闭
			finish();

		}
	};

	/**
	 * The content view and the custom action bar are installed first, so the findViewById lookups
	 * in initview can resolve.
	 */
	private void setupViews() {
		setContentView(R.layout.activityfragment_main_slidemenu_layout);
		initActionBar();
		initSlideMenu();
		setLodingView(R.layout.activityfragment_main_slidemenu_layout);
		initview();
		getNotifi();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.action_tv_title);
		title.setText(getResources().getString(
				R.string.parent_fragment_menu_vehicle_title));
		menu = (MyRadioButtonOfWhite) findViewById(R.id.iv_menu_icon);
		search = (ImageView) findViewById(R.id.iv_search_icon);
		refresh = (ImageView) findViewById(R.id.iv_fresh_icon);
		add = (ImageView) findViewById(R.id.iv_addcompair_icon);
		clear = (ImageView) findViewById(R.id.iv_clear_icon);
		set = (ImageView) findViewById(R.id.iv_set_icon);
		ll_report = (LinearLayout) findViewById(R.id.action_ll_report);
		tv_report = (TextView) findViewById(R.id.action_tv_reporttitle);
		menu.setOnClickListener(this);
		search.setOnClickListener(this);
		refresh.setOnClickListener(this);
		add.setOnClickListener(this);
		clear.setOnClickListener(this);
		set.setOnClickListener(this);
		ll_report.setOnClickListener(this);
		initPopwindow();
	}

	/**
	 * Focusable plus outside-touchable lets a tap outside the popup dismiss it; the transparent
	 * background keeps the report layout's own look.
	 */
	public void initPopwindow() {
		pop = getLayoutInflater().inflate(R.layout.report_include, null);
		popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_zn = (TextView) pop.findViewById(R.id.report_tv_zn);
		tv_zy = (TextView) pop.findViewById(R.id.report_tv_zy);
		tv_zl = (TextView) pop.findViewById(R.id.report_tv_zl);
		tv_yy = (TextView) pop.findViewById(R.id.report_tv_yy);
		tv_yl = (TextView) pop.findViewById(R.id.report_tv_yl);
		tv_zn.setOnClickListener(this);
		tv_zy.setOnClickListener(this);
		tv_zl.setOnClickListener(this);
		tv_yy.setOnClickListener(this);
		tv_yl.setOnClickListener(this);
	}

	/**
	 * Builds {"proVersion":"1.0","accountId":…,"data":{"type":"1"}}. accountId stays an empty
	 * string when no user message is stored or it lacks the key. The name isExistNotifi is handed
	 * to the control along with this activity.
	 */
	private void getNotifi() {

		String usermessage = getSystemconfig().getUserMessage();

		String accountId = "";
		if (StringUtils.isNotBlank(usermessage)) {
			Map<String, Object> userinfo = JsonUtils
					.fromJsonToCaseInsensitiveMap(usermessage);
			accountId = MapUtils.getString(userinfo, "accountId");
		}

		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", "1.0");
		datas.put("accountId", accountId);
		data.put("type", "1");
		datas.put("data", data);
		String urlparams = JsonUtils.toJson(datas);
		NotifiControlFactory.getControl().getNotifi("isExistNotifi", this,
				urlparams);
	}

	/**
	 * Reads two levels: an outer resultcode of 0 unlocks resultContent, whose own resultCode must
	 * be 1. Any other value at either level does nothing.
	 */
	public void isExistNotifi(String params) {

		Map<String, Object> jsonmap = new HashMap<String, Object>();
		Map<String, Object> infomap = new HashMap<String, Object>();
		jsonmap = JsonUtils.fromJsonToCaseInsensitiveMap(params);
		int resultcode = MapUtils.getIntValue(jsonmap, "resultcode");
		switch (resultcode) {
		case 0:
			String infostring = MapUtils.getString(jsonmap, "resultContent", "");
			infomap = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
			int resultCode = MapUtils.getIntValue(infomap, "resultCode");

			switch (resultCode) {
			case 1:
				Map<String, Object> infomap1 = new HashMap<String, Object>();
				infomap1 = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
				// A missing "data" key defaults to "0", which skips the alarm. Any other data
				// value marks the fault state and broadcasts the alarm action with msg_push_type
				// "5".
				Object values1 = MapUtils.getObject(infomap1, "data", "0");
				Object values = values1;
				if (!values.equals("0")) {
					SystemConfigFactory.getInstance(this).getSystemConfig()
							.setFaultState(true);
					Intent intent = new Intent(MyApplication.alarmAction);
					intent.putExtra("msg_push_type", "5");
					sendBroadcast(intent);
				}

				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化主体内容 用ParentFragment替换content_frame
	 */

	private void initSlideMenu() {
		// ParentFragment fills content_frame. The title, icons and report popup are driven by it
		// through the public methods below.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, new ParentFragment()).commit();
	}

	/**
	 * 定义和使用ActionBar 设置custom自定义view
	 */

	private void initActionBar() {
		// Only the inflated custom view is shown; title, home and logo are switched off.
		ActionBar actionBar = getActionBar();
		actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.action_bar, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setCustomView(actionbarLayout);
	}

	public void setSlidingMenu(boolean isTouchModeOpen) {

	}

	public void showLeftMenu() {
		if (slidingMenu != null) {
			this.slidingMenu.toggle();
		}
	}

	@Override
	public void onClick(View v) {
		// The menu icon either leaves this screen when it was launched with a nonzero
		// Vehicl_index, or opens shouyeActivity when that index is 0.
		if (v.getId() == R.id.iv_menu_icon) {

			if (Vehicl_index != 0) {
				finish();
			} else {
				Intent intent = new Intent(this, shouyeActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.action_ll_report) {
			// 显示或关闭报表选择框
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// Anchored under the whole action-bar layout with no offset; with MATCH_PARENT
				// width it spans the screen.
				popupWindow.showAsDropDown(actionbarLayout, 0, 0);
			}
		} else {
			// Icons and report choices not handled above land here, so a listener must be
			// registered through setGetChildOnClick before they are tapped.
			getChildOnClick.childOnClick(v);
		}

	}

	/**
	 * Ids 1 to 5 highlight, in order, zn, zy, zl, yy and yl in blue and set the other four gray.
	 * Any other id changes nothing. This numbering starts at 1, while getReporttxt starts at 0.
	 */
	public void setReportViewbackgroud(int id) {

		if (id == 1) {
			pop.findViewById(R.id.report_tv_zn).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			pop.findViewById(R.id.report_tv_zy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yl).setBackgroundResource(
					R.drawable.apptextstyle_gray);

		}
		if (id == 2) {
			pop.findViewById(R.id.report_tv_zn).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zy).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			pop.findViewById(R.id.report_tv_zl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
		}
		if (id == 3) {
			pop.findViewById(R.id.report_tv_zn).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zl).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			pop.findViewById(R.id.report_tv_yy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
		}
		if (id == 4) {
			pop.findViewById(R.id.report_tv_zn).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yy).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			pop.findViewById(R.id.report_tv_yl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
		}
		if (id == 5) {
			pop.findViewById(R.id.report_tv_zn).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_zl).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yy).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			pop.findViewById(R.id.report_tv_yl).setBackgroundResource(
					R.drawable.apptextstyle_blue);
		}

	}

	/**
	 * 通知当前fragment刷新
	 */
	public void RefreshFragment() {
		// Does nothing until a fragment has registered itself with setInterface.
		if (refreshInterface != null) {
			refreshInterface.toRefreshFragment();
		}
	}

	public void setInterface(RefreshFragmentInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}
	
	public void initData() {
		// The handler runs on the calling thread's looper with this activity as callback, so every
		// message sent to it ends in getVclCache.
		mHandler = new Handler(this);
	}

	public void getVclCache() {
		String usermessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(usermessage)) {
			Map<String, Object> userinfo = JsonUtils
					.fromJsonToCaseInsensitiveMap(usermessage);
			accountId = MapUtils.getString(userinfo, "accountId");
		}

		// The request carries the cache protocol version from resources, the same accountId lookup
		// as getNotifi, and an empty data string.
		Map<String, Object> datas = new CaseInsensitiveMap();
		datas.put("proVersion",
				getResources().getString(R.string.vclCache_ver));
		datas.put("accountId", accountId);
		datas.put("data", "");
		String urlparams = JsonUtils.toJson(datas);
		Log.i("主体页面", "getVclCache" + datas);
		SaveVclCacheControlFactory.getControl().getVclCache("", this, urlparams);
	}

	public void showWaiting() {
	}

	public void closeWaiting() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is taken on key-down and finishes this activity at once. Returning true keeps the
		// default back handling from also running.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Index 0 is the vehicle tab and 1 the fleet tab; both show search and refresh. Index 2 shows
	 * settings and may show the first-use prompt. Index 3 shows the report selector, and 4 shows
	 * add and clear. Index 5 or any other value leaves the bar unchanged.
	 */
	public void freshTitleLayout(int index) {
		switch (index) {
		case 0:
			title.setText(getResources().getString(
					R.string.parent_fragment_menu_vehicle_title));
			search.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			set.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			ll_report.setVisibility(View.GONE);
			break;
		case 1:
			// 车队
			title.setText(getResources().getString(R.string.cheduifenbu));
			search.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			set.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			ll_report.setVisibility(View.GONE);
			break;
		case 2:
			// 预警
			title.setText(getResources()
					.getString(R.string.parent_fragment_menu_warn));
			set.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			ll_report.setVisibility(View.GONE);
			// The full-screen prompt appears each time tab 2 is shown while the flag holds. Only a
			// tap on its text clears the flag for later visits.
			if(SystemConfigFactory.getInstance(this).getSystemConfig().getisFirstprompt()){
	                        View context = getLayoutInflater().inflate(R.layout.pop, null);
	                        // 180 of 255 leaves the prompt background partly see-through.
	                        context.getBackground().setAlpha(180);    //0-255 0完全透明
	                        imageView = (TextView) context.findViewById(R.id.iv);
	                        popupWindow1 = new PopupWindow(context, WindowManager.LayoutParams.MATCH_PARENT, 
	                                        WindowManager.LayoutParams.MATCH_PARENT);
	            	        popupWindow1.setFocusable(true); // 使其聚集 
	                        popupWindow1.setBackgroundDrawable(new BitmapDrawable());                   // 设置允许在外点击消失 
	                        popupWindow1.showAtLocation(context, Gravity.BOTTOM, 0, 0);
	                        imageView.setOnClickListener(new View.OnClickListener() {
	                                
	                                @Override
	                                public void onClick(View v) {
	                                        MainActivity.this.popupWindow1.dismiss();
	                                        SystemConfigFactory.getInstance(MainActivity.this).getSystemConfig().setisFirstprompt(false);
	                                        
	                                }
	                        });
	                
			}
		
			
			break;
		case 3:
			// 报表
			title.setText(getResources().getString(
					R.string.parent_fragment_menu_report));
			set.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			ll_report.setVisibility(View.VISIBLE);
			// Restores the title of the last report chosen, because report_num survives tab
			// switches.
			getReporttxt(report_num);
			break;
		case 4:
			title.setText(getResources().getString(R.string.compare_title));
			set.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			clear.setVisibility(View.VISIBLE);
			ll_report.setVisibility(View.GONE);
			break;
		case 5:
			break;
		}
	}

	/**
	 * Values 0 to 4 set the matching report title and store the choice. Any other value leaves
	 * both the text and report_num unchanged.
	 */
	public void getReporttxt(int alid) {
		switch (alid) {
		case 0:
			tv_report.setText(getResources().getString(
					R.string.zhinengzhoubao1));
			this.report_num = alid;
			break;
		case 1:
			tv_report.setText(getResources().getString(
					R.string.zhoubao_youhaopaiming));
			this.report_num = alid;
			break;
		case 2:
			tv_report.setText(getResources().getString(
					R.string.zhoubao_lichengpaiming));
			this.report_num = alid;
			break;
		case 3:
			tv_report.setText(getResources().getString(
					R.string.yuebao_youhaopaiming));
			this.report_num = alid;
			break;
		case 4:
			tv_report.setText(getResources().getString(
					R.string.yuebao_lichengpaiming));
			this.report_num = alid;
			break;

		}
	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	public void setGetChildOnClick(GetChildOnClick listener) {
		this.getChildOnClick = listener;
	}

	@Override
	public void hide() {
		// Toggles the sliding menu closed from the left menu fragment's callback, and only if a
		// menu is attached.
		if (slidingMenu != null) {
			this.slidingMenu.toggle();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.d("-------Thread", Thread.currentThread().getName());
		getVclCache();
		
		
		return false;
	}
	/**
	 * Receives the outcome text of a journal record and only logs it.
	 */
	public void VisitLogRecordback(String outcome) { 
		 Log.i("JournalRecordBroadcast", outcome);
	}
}
