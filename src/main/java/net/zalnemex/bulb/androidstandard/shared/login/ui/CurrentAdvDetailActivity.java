/*
 * Shows an advertisement page in a WebView and, when the user leaves it by the back arrow or the
 * Back key, picks the next screen from the saved system configuration. onCreate reads the ad title
 * and link from the "CurrentAdvDetail" preferences before init builds the view. login() reads the
 * stored login date and hands off to validateLoginMessage, which opens the login screen or a
 * first-run screen, or starts the automatic-login chain. That chain is asynchronous:
 * getAccountPassState and autoLogin give the login control a callback method name, and
 * getAccountPassStateCallBack and afterLoginAction handle the JSON replies, each branch starting
 * another activity and finishing this one.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.PathClassLoader;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import net.zalnemex.bulb.base.ui.DateUtils;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.fund.GestureVerifyActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class CurrentAdvDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Preferences file "CurrentAdvDetail", opened in onCreate and used only to read the page title
	 * and link.
	 */
	SharedPreferences sp;
	private TextView Ad_title;
	private ImageView ad_back;
	private WebView ad_wb;
	private String title;
	private String url;
	/**
	 * Assigned only in login(); validateLoginMessage, autoLogin and afterLoginAction read it, so
	 * login() must have run before them.
	 */
	private ISystemConfig systemconfig;
	// 手势锁开启时为 true
	boolean biaozhi = true;
	private SharedPreferences myPreferences;
	/**
	 * Localized failure and no-network texts, loaded once in onCreate and shown as toasts by both
	 * JSON callbacks.
	 */
	private String requestFail;
	private String noNetworkStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_currentadvdetail);
		// Mode 0 is MODE_PRIVATE; missing keys fall back to empty strings, so title and url are
		// never null.
		sp = getSharedPreferences("CurrentAdvDetail", 0);
		title = sp.getString("advlintitle", "");
		url = sp.getString("advlink", "");
		Log.d("***广告链接****", url);
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		init();

	}

	public void init() {
		Ad_title = (TextView) findViewById(R.id.ad_titile);
		ad_back = (ImageView) findViewById(R.id.ad_back);
		ad_wb = (WebView) findViewById(R.id.wb_ad);
		Ad_title.setText(title);
		ad_back.setOnClickListener(this);
		ad_wb.getSettings().setDefaultTextEncodingName("utf-8");
		/** 支持js调用 */
		ad_wb.getSettings().setJavaScriptEnabled(true);
		ad_wb.getSettings().setUseWideViewPort(true);

		// Links the page follows load inside this same WebView; returning true tells the WebView
		// the client has handled the navigation itself.
		ad_wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		ad_wb.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, and it runs the same login decision as the hardware Back
		// key.
		if (v == ad_back) {
			login();
		}

	}

	// 登录之前判断是否进入自动登录流程
	private void login() {
		// The config is fetched again on each call so the later steps see the currently stored
		// user data.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());

		String thedate = DateUtils.getData();
		// Stays 0 when no login date is stored or when date handling throws, since the exception
		// is caught and the flow continues.
		long differentdate = 0;
		try {
			String loginDate = getSystemconfig().getLoginDate();
			if (StringUtils.isNotEmpty(loginDate)) {
				differentdate = DateUtils.getDifferentDate(loginDate, thedate);
				Log.d("CurrentAdvDetailActivity", "loginDate： " + loginDate);
				Log.d("CurrentAdvDetailActivity", "thedate： " + thedate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		validateLoginMessage(thedate, differentdate);
	}

	private void validateLoginMessage(String thedate, long differentdate) {

		try {

			Long.parseLong("7");
			Long.parseLong("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		getSystemconfig().getUserMessage();
		getSystemconfig().getVersion();

		// A stored user-message JSON means an account was saved; with auto-login on, the password
		// state is checked first, otherwise the login screen opens.
		if (StringUtils.isNotEmpty(getSystemconfig().getUserMessage())) {
			boolean ft = getSystemconfig().isAutoLogin();
			if (ft) {

				getAccountPassState();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Log.d("CurrentAdvDetailActivity", "不自动登录");

			// 首次登录
			if (SystemConfigFactory
					.getInstance(CurrentAdvDetailActivity.this)
					.getSystemConfig().getisFirstLoad()) {
				// The first-prompt flag is set from the first-load flag, which is true on this
				// branch, before first-load is cleared below.
				SystemConfigFactory.getInstance(CurrentAdvDetailActivity.this)
						.getSystemConfig()
						.setisFirstprompt(
								SystemConfigFactory.getInstance(
										CurrentAdvDetailActivity.this)
										.getSystemConfig().getisFirstLoad());
				systemconfig.setVersion(loadLocalVersion());

				Class cls = null;
				try {
					// Loads the welcome screen class from the APK at a fixed /data/app path; if
					// the class is not found there, LoginActivity is opened instead.
					PathClassLoader pathLoader = new PathClassLoader(
							"/data/app/net.zalnemex.iems.IemsAndroid.apk",
							getClassLoader());
					String className = "com.cyleto.activity.WelcomeActivity";
					cls = pathLoader.loadClass(className);
				} catch (ClassNotFoundException e) {

					e.printStackTrace();
					cls = LoginActivity.class;
				}

				Intent intent = new Intent(this, cls);
				startActivity(intent);

				// Cleared after starting the next screen, so a later back navigation takes the
				// not-first-load branch straight to LoginActivity.
				SystemConfigFactory
						.getInstance(CurrentAdvDetailActivity.this)
						.getSystemConfig().setisFirstLoad(false);
				finish();
			} else {
				// 不是首次登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}

		}
	}

	/**
	 * 查询密码状态接口
	 */
	public void getAccountPassState() {
		String umJson = SystemConfigFactory
				.getInstance(CurrentAdvDetailActivity.this).getSystemConfig()
				.getUserMessage();
		// Only accountId is taken from the saved user JSON; the case-insensitive map matches the
		// key whatever its case in the stored JSON.
		Map<String, String> mapum = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		String accountId = MapUtils.getString(mapum, "accountId");

		Map<String, Object> map_data = new HashMap<String, Object>();
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion", getResources()
				.getString(R.string.AccountPassState_ver));
		datas.put("accountId", accountId);
		datas.put("data", map_data);
		String jsonData = JsonUtils.toJson(datas);
		// Sends {proVersion, accountId, data:{}} and passes this activity plus the name of the
		// method meant to receive the reply, getAccountPassStateCallBack.
		LoginControlFactory.getControl().getpassState(
				"getAccountPassStateCallBack", CurrentAdvDetailActivity.this,
				jsonData);
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	/**
	 * Version name comes from the package manager helper; validateLoginMessage stores it as the
	 * config version on first load.
	 */
	public String loadLocalVersion() {
		String localVersion = PackageManagerUtils.getInstance(this)
				.getVersionName();
		Log.d("CurrentAdvDetailActivity", "Get the client version information");
		Log.d("CurrentAdvDetailActivity", localVersion);
		return localVersion;

	}

	/**
	 * 使用已保存的账户信息登录
	 */
	private void autoLogin() {
		// Rebuilds a login request from the saved user JSON: account name, password, device model,
		// app version, push ids and IMEI go in data, wrapped with the login protocol version and
		// accountId, and the reply goes to afterLoginAction.
		String userMessage = getSystemconfig().getUserMessage();
		Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
		String userPass = MapUtils.getString(mapData, "userPass");
		String accountId = MapUtils.getString(mapData, "accountId");
		String accountName = MapUtils.getString(mapData, "accountName");

		Map data = new CaseInsensitiveMap();
		data.put("account", accountName);
		data.put("password", userPass);
		data.put("phoneType", Build.MODEL);
		data.put("platForm", "android");
		data.put("sysVersion",
				CommonUtils.getVersionName(CurrentAdvDetailActivity.this));
		data.put("baiduID", getSystemconfig().getBaiDuUserId());
		data.put("bdChnId", getSystemconfig().getBaiDuChannelId());
		data.put("productsFlag", "1");
		data.put("phNum", "");
		data.put("imeiNum",
				CommonUtils.getImei(CurrentAdvDetailActivity.this));

		Map params = new CaseInsensitiveMap();
		String userLoginVersion = getResources().getString(
				R.string.loginin_ver);
		params.put("proVersion", userLoginVersion);
		params.put("accountId", accountId);
		params.put("data", data);
		String jsonParams = JsonUtils.toJson(params);
		LoginControlFactory.getControl().loginAction("afterLoginAction",
				CurrentAdvDetailActivity.this, jsonParams);// 登录

	}

	public void showWaiting() {

	}

	public void closeWaiting() {

	}

	/**
	 * The reply has two layers: an outer resultcode for the call itself and a resultcontent JSON
	 * string whose resultCode and data.pswdState choose the route.
	 */
	public void getAccountPassStateCallBack(String jsonResult) {
		Log.i("CurrentAdvDetailActivity", "checkSystemCallBack" + jsonResult);
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
		Map map3 = new HashMap();
		String resultcontent = "resultcontent";
		String map6 = MapUtils.getString(mapResult, resultcontent);
		Map map = JsonUtils.fromJsonToCaseInsensitiveMap(map6);

		switch (resultcode) {

			// When the inner resultCode is not 1 the break inside the if is skipped and control
			// falls into default, so an outer 0 with a failed inner result shows the
			// request-failed text and opens the login screen.
			case 0: {
				// 登录密码状态
				final String resultCode = "resultCode";
				int code = MapUtils.getIntValue(map, resultCode);
				Map mapData = new HashMap();
				final String data = "data";
				mapData = (Map) MapUtils.getObject(map, data);
				if (code == 1) {
					// pswdState "0" leads to automatic login with the saved account; any other
					// value opens the login screen.
					if (MapUtils.getString(mapData, "pswdState").equals("0")) {
						// 自动登录
						autoLogin();

					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				}
			}

			default:
				// Outer resultcode 3 shows the no-network text; every other code, including a 0
				// that fell through, shows the request-failed text.
				Toast.makeText(this, resultcode == 3 ? noNetworkStr : requestFail, Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
		}
	}

	/*****
	 * 登录接口回调
	 */
	public void afterLoginAction(String jsonResult) {
		Log.i("", "result: " + jsonResult);
		// 调用登录接口后的返回值
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		// 获取resultcode的值
		int resultcode = MapUtils.getIntValue(mapResult, "resultcode");

		// Outer resultcode 0 means the call returned; the inner resultCode then picks 240 for a
		// locked account, 1 for success, anything else for failure, and every outer code besides 0
		// returns to the login screen.
		if (resultcode == 0) {

			String resultContent = MapUtils.getString(mapResult,
					"resultContent");
			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);

			int resultCode = MapUtils.getIntValue(datMap, "resultCode");

			switch (resultCode) {
				case 240:// 账户被锁
					// The duration argument 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(this,
							getResources().getString(R.string.login_islock), 1)
							.show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				case 1:
					Map<String, Object> map = (Map<String, Object>) datMap
							.get("data");
					// 服务端返回的isEdit
					boolean isEdit;

					// A missing isEdit flag defaults to 0 and stores false.
					int edittype = MapUtils.getIntValue(map, "isEdit", 0);
					if (1 == edittype) {
						isEdit = true;
					} else {
						isEdit = false;
					}
					getSystemconfig().setIsEdit(isEdit);
					myPreferences = getSharedPreferences("service", 0);

					// Default 1 means a missing conditionsstate counts as accepted terms and leads
					// to the home page rather than the terms page.
					int agreestate = MapUtils.getIntValue(map,
							"conditionsstate", 1);
					// conditionsstate 为 1 时进入首页，否则进入服务条款页
					boolean isBreak = false;
					if (agreestate == 1) {
						isBreak = true;
					} else {
						isBreak = false;
					}
					// 保存本地参数
					myPreferences = getSharedPreferences("service", 0);
					// commit writes synchronously, so isBreak is stored before the next activity
					// starts.
					SharedPreferences.Editor editor = myPreferences.edit();
					editor.putBoolean("isBreak", isBreak);
					editor.commit();

					// Each permission flag defaults to 0 when the reply lacks it before being
					// saved into the config.
					int isVclTeamMa = MapUtils.getIntValue(map, "isVclTeamMa",
							0);
					int isFltCode = MapUtils.getIntValue(map, "isFltCode", 0);

					int isSvStation = MapUtils
							.getIntValue(map, "isSvStation", 0);

					getSystemconfig().setisVclTeamMa(isVclTeamMa);
					getSystemconfig().setisFltCode(isFltCode);
					getSystemconfig().setisSvStation(isSvStation);

					int isFault = MapUtils.getIntValue(map, "isFlt", 0);
					getSystemconfig().setFaultPermission(isFault);
					Log.d("------------isVclTeamMa---isFltCode---isSvStation----",
							isVclTeamMa + "-------" + isFltCode + "-------"
									+ isSvStation + "----------");

					Intent intents = null;

					// With the gesture lock off the user goes straight on: the home page class
					// from the fixed APK path when terms are accepted (LoginActivity if it is
					// missing), otherwise the terms page; biaozhi false then skips the gesture
					// block below.
					Boolean GestureLockState = getSystemconfig()
							.getGestureLockState();
					if (GestureLockState) {
						biaozhi = true;
					} else {
						biaozhi = false;

						if (isBreak) {
							try {
								PathClassLoader pathLoader = new PathClassLoader(
										"/data/app/net.zalnemex.iems.IemsAndroid.apk",
										getClassLoader());
								String className = "net.zalnemex.iems.main.ui.shouyeActivity";
								Class cls = pathLoader.loadClass(className);
								intents = new Intent(this, cls);
							} catch (ClassNotFoundException e) {

								e.printStackTrace();
								intents = new Intent(this, LoginActivity.class);
							}
						} else {
							intents = new Intent(this, ServiceItemActivity.class);
						}
						Bundle b = new Bundle();
						startActivity(intents);
						finish();


					}


					// With the gesture lock on, an empty saved gesture password leads to
					// GestureEditActivity to create one, otherwise GestureVerifyActivity;
					// isotherpage false is passed to the next screen.
					if (biaozhi) {
						// 判断是否有手势密码，
						if (StringUtils.equals("", getSystemconfig()
								.getGesturePwd())
								&& getSystemconfig().getGestureLockState()) {
							intents = new Intent(this,
									GestureEditActivity.class);
						} else if (!getSystemconfig().getGestureLockState()) {


							if (isBreak) {
								try {
									PathClassLoader pathLoader = new PathClassLoader(
											"/data/app/net.zalnemex.iems.IemsAndroid.apk",
											getClassLoader());
									String className = "net.zalnemex.iems.main.ui.shouyeActivity";
									Class cls = pathLoader.loadClass(className);
									intents = new Intent(this, cls);
								} catch (ClassNotFoundException e) {

									e.printStackTrace();
								}
							} else {
								intents = new Intent(this, ServiceItemActivity.class);
							}

						} else {
							intents = new Intent(this,
									GestureVerifyActivity.class);
						}
						Bundle b = new Bundle();

						b.putBoolean("isotherpage", false);

						intents.putExtras(b);
						startActivity(intents);
						finish();
					}

					break;
				default:// 接口返回其它信息
					Toast.makeText(this, requestFail, 1).show();
					Intent intent1 = new Intent(this, LoginActivity.class);
					startActivity(intent1);
					finish();
					break;
			}

		} else if (resultcode == 3) {
			// 网络不可用
			Toast.makeText(this, noNetworkStr, 1).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (-1 == resultcode) {
			Toast.makeText(this, requestFail, 1).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, requestFail, 1).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A Back key-down runs the login decision; returning without calling super keeps that
		// event from reaching the activity's default Back handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			login();

			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
