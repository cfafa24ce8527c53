/*
 * A side-menu fragment builds its entries, shows or hides some of them from the stored user
 * configuration, and starts the matching screen when one is tapped. onCreate registers the
 * instance in a static field and loads the config and message strings through initData, and
 * onCreateView then inflates the layout and wires the clicks. The high-fuel entry first asks the
 * server whether the account is bound and opens one of two web pages from the reply. Logout posts
 * a request whose callback wipes local data and returns to the splash screen only when both the
 * outer and inner result codes mean success.
 */
package net.zalnemex.iems.main.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.database.DataBaseDAO;
import net.zalnemex.bulb.ko.base.DataCleanManager;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.about.AboutActivity;
import net.zalnemex.iems.about.FeedbackWebActivity;
import net.zalnemex.iems.main.model.CommonLog;
import net.zalnemex.iems.main.model.FragmentControlCenter;
import net.zalnemex.iems.main.model.LogFactory;
import net.zalnemex.iems.notification.ui.NotificationsActivity;
import net.zalnemex.iems.tools.net.NetWorkUtils;
import net.zalnemex.iems.tools.net.NetworkResult;
import net.zalnemex.iems.utils.FragmentTabAdapter;
import net.zalnemex.iems.web.modul.WebUtilPath;
import net.zalnemex.iems.web.ui.ActWeb;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class LeftMenuFragment extends Fragment implements  View.OnClickListener {
	private static final CommonLog log = LogFactory.createLog();

	private FragmentControlCenter mControlCenter;

	private RadioGroup m_radioGroup;
	LinearLayout functionintrduct_txt, about_txt, service_txt, feedback_txt,kong_ll,notifications_txt,zhanghushezhi;
	/**
	 * Static listener set through setlistenr; it outlives any single fragment instance and nothing
	 * here clears it.
	 */
	public static IntentDemo intentdemo;
	TextView menu;

	private View mView;
	/**
	 * Shared static reference to the live menu, set in onCreate and cleared in onDestroy.
	 */
	public static LeftMenuFragment   leftFragment;


	public LeftMenuFragment getLeftFragment() {
		return leftFragment;
	}

	/**
	 * Although this is an instance method, it writes the static field, so the last fragment to
	 * call it wins.
	 */
	public void setLeftFragment(LeftMenuFragment leftFragment) {
		this.leftFragment = leftFragment;
	}

	MainActivity   mainActivity;

	FragmentTabAdapter fragmentAdapter;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private ISystemConfig systemconfig;

	String currentTime = null;

    /**
     * Callback with a single hide() method, registered statically through setlistenr.
     */
    public static interface IntentDemo {
        void hide();
    }

	/**
	 * Runs before onCreateView, so the config and the strings that initData loads are ready before
	 * any click can use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("NavigationFragment onCreate");
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
		setLeftFragment(this);
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		log.e("NavigationFragment onDestroy");
		// Clears the static reference only when it still points here, so a newer instance that
		// already registered itself is not wiped by an older one being destroyed.
		if (leftFragment == this) {
			leftFragment = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.e("NavigationFragment onCreateView");
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		mView = inflater.inflate(R.layout.fragment_left_menu, null);
		initView();
		return mView;
	}
	
	/**
	 * Looks up the menu entries, makes this fragment their click handler, and sets visibility from
	 * the stored system config.
	 */
	private void initView() {

		if (mView != null) {

			notifications_txt = (LinearLayout) this.mView.findViewById(R.id.left_menu_notifications);

			about_txt = (LinearLayout) this.mView.findViewById(R.id.left_menu_about);
			feedback_txt = (LinearLayout) this.mView.findViewById(R.id.left_menu_feedback);
			kong_ll = (LinearLayout) this.mView.findViewById(R.id.kong_ll);
			zhanghushezhi = (LinearLayout) this.mView.findViewById(R.id.zhanghushezhi);

		} else {
			notifications_txt = (LinearLayout) getActivity().findViewById(
					R.id.left_menu_notifications);

			feedback_txt = (LinearLayout) getActivity().findViewById(
					R.id.left_menu_feedback);
			kong_ll = (LinearLayout) this.mView.findViewById(R.id.kong_ll);
			zhanghushezhi = (LinearLayout) this.mView.findViewById(R.id.zhanghushezhi);

		}


		notifications_txt.setOnClickListener(this);

		about_txt.setOnClickListener(this);
		feedback_txt.setOnClickListener(this);
		kong_ll.setOnClickListener(this);
		zhanghushezhi.setOnClickListener(this);
		faultFlag = SystemConfigFactory.getInstance(getActivity()).getSystemConfig()
				.getFaultPermission();

		// A fault permission of 0 hides the notifications entry; any other value shows it.
		if (0 == faultFlag) {

			notifications_txt.setVisibility(View.GONE);
		} else {

			notifications_txt.setVisibility(View.VISIBLE);


		}

		String user_msg = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();

		// The user message is JSON read into a case-insensitive map; a missing key falls back to
		// "0", so the entry stays hidden unless the account carries a non-zero flag.
		String highOil_operate=MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(user_msg), "highOil_operate","0");
		Log.i("highOil_operate", "highOil_operate " + highOil_operate);
		// For example "0" gives GONE and "1" gives VISIBLE; only the exact string "0" hides it.
		mView.findViewById(R.id.left_menu_high_fuel).setVisibility(highOil_operate.equals("0")?View.GONE:View.VISIBLE);

		mView.findViewById(R.id.left_menu_high_fuel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// One Intent is shared by every case; only the cases that start an activity give it a
		// target class.
		Intent      intent=new Intent();

		switch (v.getId()) {


		case R.id.left_menu_notifications:

			intent.setClass(getActivity(), NotificationsActivity.class);
			startActivity(intent);
			break;
		case R.id.left_menu_high_fuel:
			// Does not open a page directly; the server reply decides which page is shown.
			checkBangWeixin();
			break;

		case R.id.left_menu_about:
			intent.setClass(getActivity(),
					AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.left_menu_feedback:
			intent.setClass(getActivity(),
					FeedbackWebActivity.class);
			startActivity(intent);
			break;

		case R.id.zhanghushezhi:
			intent.setClass(getActivity(),
					ZhangHuSheZhi.class);
			startActivity(intent);
			break;

		case R.id.kong_ll:
			// The host activity must be a shouyeActivity, otherwise this cast throws.
			shouyeActivity mainActivity = (shouyeActivity)getActivity();
				mainActivity.showLeftMenu();

			break;

		default:
			break;
		}
	}

	/**
	 * Reads accountId from the stored user message and posts it with the function name
	 * "isOrbangWeiChat" through NetWorkUtils.
	 */
	public void checkBangWeixin(){
		String userMessage = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
		String accountId = MapUtils.getString(userMap,"accountId");

		// The request is nested: the outer map names the function and style, and the inner "data"
		// map carries the account and a version string from resources.
		Map               mapAll  = new CaseInsensitiveMap();
		Map map=new CaseInsensitiveMap();
		map.put("accountId",accountId);
		map.put("proVersion", this.getResources().getString(R.string.weixinbangding));
		mapAll.put("fucation", "isOrbangWeiChat");
		mapAll.put("data",map);
		mapAll.put("style", "public");
		// The progress dialog opened here is closed as the first step of both the success and the
		// failure callbacks.
		ProgressUtil.show(this.getActivity());
		NetWorkUtils mNetWorkBasic = new NetWorkUtils(this.getActivity());
		mNetWorkBasic.upBySpringPost(mapAll, new NetworkResult() {
					@Override
					public void sucess(Map<String, Object> data, String result) {
                        ProgressUtil.hide();
						Log.i("网络请求返回数据", result);
						// The code is read from its text form, so both a number and a numeric
						// string from the server are accepted.
						int resultCode = Integer.valueOf(String.valueOf(data.get("resultCode")));
						Map resMap = null;
						switch (resultCode) {

							case 1:

								resMap = (Map) data.get("data");
								// Trace: state "1" opens the high-fuel list and state "0" opens
								// the binding page; a missing state becomes "null" and also leads
								// to the binding page.
								String state = String.valueOf(resMap.get("state"));
								if (state.equals("1")) {

									ActWeb.start(LeftMenuFragment.this.getActivity(), getString(R.string.high_fuel), WebUtilPath.getHigh_fuelList(getActivity()));

								} else {
									ActWeb.start(LeftMenuFragment.this.getActivity(), getString(R.string.bangdingweixin), WebUtilPath.getWeiShow(getActivity()));
								}

								break;
							// Each of the listed codes shows its own message loaded in initData;
							// any other code shows a general error.
							case 107:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_107, Toast.LENGTH_LONG).show();
								break;
							case 110:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_110, Toast.LENGTH_LONG).show();
								break;
							case 111:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_111, Toast.LENGTH_LONG).show();
								break;
							case 200:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_200, Toast.LENGTH_LONG).show();
								break;

							case 210:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_210, Toast.LENGTH_LONG).show();
								break;
							case 220:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_220, Toast.LENGTH_LONG).show();
								break;
							case 230:
								Toast.makeText(LeftMenuFragment.this.getActivity(), app_resultCode_230, Toast.LENGTH_LONG).show();
								break;

							default:
								Toast.makeText(LeftMenuFragment.this.getActivity(), getString(R.string.caozuoyouwu), Toast.LENGTH_LONG).show();
								break;
						}
					}

					@Override
					public void failed(Object data) {
                        ProgressUtil.hide();
						// The failure payload is shown as plain text, whatever type it has.
						Toast.makeText(LeftMenuFragment.this.getActivity(), String.valueOf(data), Toast.LENGTH_SHORT).show();
					}
				});
		}


	/**
	 * Fault permission read in initView; 0 means the notifications entry is hidden.
	 */
	int faultFlag;

	/**
	 * 退出登陆
	 */
	private void LoginOut() {
		// Sends nothing when no user message is stored.
		String left_msg = getSystemconfig().getUserMessage();
		if (!StringUtils.isBlank(left_msg)) {
			String account_id = MapUtils.getString(
					JsonUtils.fromJsonToCaseInsensitiveMap(left_msg),
					"accountId");
			Map map = new CaseInsensitiveMap();
			map.put("proVersion", this.getResources().getString(R.string.loginout_ver));
			map.put("accountId", account_id);
			map.put("data", "");

			String json = JsonUtils.toJson(map);

			String url = UrlFactory.getInstance(getActivity())
					.getServicesURL().logOutURL();
			// The task receives the callback by its name as a string, so that string must match
			// getLoginOutCallBack exactly and the method must stay public.
			SpringPostTask postTask = new SpringPostTask("getLoginOutCallBack", this);
			// Runs on the thread pool executor so this post does not wait behind other AsyncTasks
			// on the serial executor.
			postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { json, url });

		}

	}

	/**
	 * 退出回调
	 * 
	 * @param resultContent
	 */
	public void getLoginOutCallBack(String resultContent) {

		// Reads two levels: the outer resultCode reports whether the request went through, and
		// resultContent holds a second JSON document with the server's own code.
		Map resMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
		// getIntValue gives 0 when the key is missing, so a reply without resultCode takes the
		// same branch as a successful request.
		int code = MapUtils.getIntValue(resMap, "resultCode");
		// Example: {"resultCode":0,"resultContent":"{\"resultCode\":1}"} reaches cleanDatas; an
		// inner code of 107 shows that message instead.
		if (code == 0) {
			resultContent = MapUtils.getString(resMap, "resultContent");
			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			Map rescodeMap = new HashMap();
			int resultCode = MapUtils.getIntValue(datMap, "resultCode");
			switch (resultCode) {
			case 1:// 成功
				this.cleanDatas();
				break;

			case 107:
				Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(getActivity(), app_resultCode_200, Toast.LENGTH_LONG).show();
				break;

			case 210:
				Toast.makeText(getActivity(), app_resultCode_210, Toast.LENGTH_LONG).show();
				break;
			case 220:
				Toast.makeText(getActivity(), app_resultCode_220, Toast.LENGTH_LONG).show();
				break;
			case 230:
				Toast.makeText(getActivity(), app_resultCode_230, Toast.LENGTH_LONG).show();
				break;
			
			default:
				Toast.makeText(getActivity(), logouterrorStr, Toast.LENGTH_LONG).show();
				break;
			}
		} else if (code == 3) {
			Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), requestFail,Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs only after the server confirms logout. The saved reports are deleted and push is
	 * stopped first, then preferences, files and the "cty_car" database are cleared, then the user
	 * is sent back to the splash screen.
	 */
	private void cleanDatas() {
		DataBaseDAO dbDAO = new DataBaseDAO(this.getActivity());
		dbDAO.deleteAllReports();
		// Path of the "appbase" preference file, passed to the cleaner after the same preferences
		// have been cleared through the editor.
		String filePath = "/data/data/" + this.getActivity().getPackageName()
				+ "/shared_prefs/" + "appbase";

		PushManager.stopWork(this.getActivity().getApplicationContext());

		SharedPreferences appbase = this.getActivity().getSharedPreferences("appbase",
				Context.MODE_PRIVATE);
		appbase.edit().clear().commit();

		DataCleanManager.cleanApplicationData(this.getActivity(),filePath);

		DataCleanManager.cleanDatabaseByName(this.getActivity(), "cty_car");

		// These two values are written back after the wipe, so they are present when the splash
		// screen starts.
		SystemConfigFactory.getInstance(this.getActivity()).getSystemConfig()
				.setisFirstLoad(false);

		SystemConfigFactory.getInstance(this.getActivity()).getSystemConfig()
				.setVersion(PackageManagerUtils.getInstance(this.getActivity()).getVersionName());

		Intent intent = new Intent(this.getActivity(),SplashActivity.class);
		this.startActivity(intent);
		this.getActivity().finish();

	}

	/**
	 * Messages loaded once in initData and reused by the two server-reply handlers.
	 */
	private String connerrorStr;
	private String logouterrorStr;
	private String noNetworkStr;
	private String requestFail;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;

	/**
	 * Needs an attached fragment because it reads resources, which is why onCreate calls it.
	 */
	public void initData() {
		setSystemconfig((ISystemConfig) SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig());

		connerrorStr = this.getResources().getString(R.string.loginout_connerror);
		logouterrorStr = this.getResources().getString(R.string.loginout_logouterror);
		noNetworkStr = this.getResources().getString(R.string.nonetwork);
		requestFail = this.getResources().getString(R.string.requestLinkfail);
		
		app_resultCode_107 = this.getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110 = this.getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 = this.getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200 = this.getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210 = this.getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220 = this.getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230 = this.getResources().getString(R.string.app_resultCode_230);
		

	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	/**
	 * Public so that callers outside this fragment, such as a request task, can show and hide the
	 * shared progress dialog.
	 */
	public void showWaiting() {
		ProgressUtil.show(this.getActivity());
	}

	public void closeWaiting() {
		ProgressUtil.hide();
	}


	/**
	 * Replaces the static listener; passing null removes it.
	 */
	public static void setlistenr(IntentDemo hili) {
		intentdemo = hili;
	}
}
