/*
 * Shows a gesture-pattern unlock screen, checks the drawn pattern against the gesture password
 * held in the system config, and routes the user onward. On success the saved try counter is
 * removed and the next screen is picked from a notification flag, an "isotherpage" extra and an
 * "isBreak" preference; some targets are activity classes loaded by name through a path class
 * loader, with ServiceItemActivity as the fallback. On failure a counter kept in the "service"
 * preferences drops by one, and when it reaches zero the gesture and auto-login are cleared and
 * LoginActivity opens. The forget and other-account links post a logout request whose callback
 * wipes cached preferences and returns to login.
 */
package net.zalnemex.bulb.fund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.PathClassLoader;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonData;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.SuUtil;
import net.zalnemex.bulb.bases.util.SysApplication;
import net.zalnemex.bulb.fund.widget.GestureContentView;
import net.zalnemex.bulb.fund.widget.GestureDrawline;
import net.zalnemex.bulb.ko.base.DataCleanManager;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class GestureVerifyActivity extends Activity implements View.OnClickListener {
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextForget;
	private TextView mTextOther;
	private TextView mTextTip;
	private TextView mTextPhoneNumber;
	private int mParamIntentCode;
	private String mParamPhoneNumber;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast, because the elapsed time then exceeds 3000 ms.
	 */
	private long mExitTime = 0;
	/**
	 * Tries left before the gesture is discarded. Each failure takes one off and is kept across
	 * recreation; a success restores it.
	 */
	private int pwdcount = 5;
	/**
	 * Filled from resources in setUpViews and used only as the toast text in onBackPressed.
	 */
	private String exitStr = "";
	private Boolean isotherpage;
	private Boolean isOut;
	private SharedPreferences myPreferences;

	private ISystemConfig systemconfig;
	/**
	 * Resolves activity classes from an APK at a fixed path, with this activity's loader as
	 * parent. It is used only in checkedSuccess, to build intents for classes this app does not
	 * declare.
	 */
	PathClassLoader loader;

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_verify);
		SysApplication.getInstance().addActivity(this);
		// The config must be set before setUpViews, which reads the user message and the gesture
		// password from it.
		setSystemconfig(SystemConfigFactory.getInstance(this)
				.getSystemConfig());
		ObtainExtraData();
		// Restores the remaining tries saved by checkedFail, so failures survive recreation. With
		// no saved key the count is 5.
		pwdcount = getSharedPreferences("service", Activity.MODE_PRIVATE).getInt("gestureTries", 5);
		setUpViews();
		setlistener();
		loader = new PathClassLoader("/data/app/net.zalnemex.iems.IemsAndroid.apk",
				this.getClassLoader());
		Log.e("BBB","GestureVerifyActivity");

	}

	/***
	 * 加载点击事件
	 */
	private void setlistener() {
		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);

	}

	/***
	 * 获取传递过来的页面数值
	 */
	private void ObtainExtraData() {
		mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
	}

	/***
	 * 加载控件
	 */
	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mTextOther = (TextView) findViewById(R.id.text_other_account);

		exitStr = getResources().getString(R.string.login_exit);

		// The account name is shown only when a user message exists. The JSON is parsed into a
		// case-insensitive map, so the key's letter case does not matter.
		String userMessage=getSystemconfig().getUserMessage();
		if (StringUtils.isNotBlank(userMessage)) {
			Map cuserMap = JsonUtils
					.fromJsonToCaseInsensitiveMap(userMessage);
			String accountName =  MapUtils.getString(cuserMap, "accountName");
			mTextPhoneNumber.setText(accountName);
		}
		String password = getSystemconfig().getGesturePwd();

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, true, password,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

					}

					@Override
					public void checkedSuccess() {
						// Clears with no delay, whereas checkedFail passes 1300 ms.
						mGestureContentView.clearDrawlineState(0L);

						myPreferences = getSharedPreferences("service", Activity.MODE_PRIVATE);
						boolean isBreak = myPreferences.getBoolean("isBreak", false);
						// Dropping the key makes the next onCreate fall back to the full 5 tries.
						myPreferences.edit().remove("gestureTries").commit();

						// A notification entry takes the else branch, which opens the loaded
						// MainActivity. Otherwise, the extras and the isBreak flag decide the
						// target.
						if (!CommonData.notificationinto) {
							Bundle b = getIntent().getExtras();
							// Missing extras count as false, so the user is routed onward instead
							// of this screen simply closing.
							isotherpage = b != null && b.getBoolean("isotherpage");
							if (isotherpage) {
								GestureVerifyActivity.this.finish();
							} else {
								if (isotherpage == false) {
									// When loadClass throws, the exception is printed and the user
									// is routed to ServiceItemActivity instead.
									if (isBreak) {
										try {
											// Loaded through loader. If the class cannot be found,
											// the catch below applies.
											String className = "net.zalnemex.iems.main.ui.shouyeActivity";
											Class localClass = loader.loadClass(className);
											Intent intent = new Intent(
													GestureVerifyActivity.this,
													localClass);
											startActivity(intent);
											GestureVerifyActivity.this.finish();
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
											startActivity(new Intent(GestureVerifyActivity.this,
													ServiceItemActivity.class));
											GestureVerifyActivity.this.finish();
										}
									} else {
										Intent intent = new Intent(GestureVerifyActivity.this,
												ServiceItemActivity.class);
										startActivity(intent);
										GestureVerifyActivity.this.finish();
									}
								}
							}
						}else {
							// The flag is reset before navigating, so a later unlock takes the
							// normal path.
							CommonData.notificationinto=false;
							try {
								String className = "net.zalnemex.iems.main.ui.MainActivity";
								Class localClass = loader.loadClass(className);
								Intent intent = new Intent(
										GestureVerifyActivity.this,
										localClass);
								Bundle bundle = new Bundle();
								// Tells the loaded MainActivity which tab to open.
								bundle.putInt("tab_index", 2);
								intent.putExtras(bundle);
								startActivity(intent);
								GestureVerifyActivity.this.finish();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								startActivity(new Intent(GestureVerifyActivity.this,
										ServiceItemActivity.class));
								GestureVerifyActivity.this.finish();
							}
						}
					}

					@Override
					public void checkedFail() {
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);

						Animation shakeAnimation = AnimationUtils.loadAnimation(
								GestureVerifyActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);

						// With 5 tries, two failures store 3. The fifth failure makes pwdcount 0
						// but stores 5, so a fresh count is ready after cleanDatas sends the user
						// to login.
						pwdcount = pwdcount - 1;
						getSharedPreferences("service", Activity.MODE_PRIVATE).edit()
								.putInt("gestureTries", pwdcount < 1 ? 5 : pwdcount).commit();

						// Builds a red message from two resource strings with the remaining count
						// between them, e.g. 4 after the first failure.
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>"
								+ getResources().getString(R.string.login_ispipei)
								+ pwdcount
								+ getResources().getString(R.string.login_errortimes)
								+ "</font>"));
						// At zero the stored gesture is discarded and the user is sent to login.
						if (pwdcount < 1) {
							cleanDatas();
						}
					}

				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	/***
	 * 用户登出接口
	 */
	private void LoginOut() {
		// Reads the config afresh. If no user message is stored, no request is sent and the tap
		// has no visible effect.
		ISystemConfig systemConfig = SystemConfigFactory.getInstance(this)
				.getSystemConfig();
		String userMessage = systemConfig.getUserMessage();
		if (!StringUtils.isBlank(userMessage)) {
			Map cuserMap = JsonUtils
					.fromJsonToCaseInsensitiveMap(userMessage);
			String accountId = MapUtils.getString(cuserMap, "accountId");
			// Request body: proVersion from resources, the accountId from the stored user message,
			// and a nested data map holding the device IMEI.
			Map<String, Object> iparams = new CaseInsensitiveMap();
			Map<String, String> data = new CaseInsensitiveMap();
			data.put("imeiNum", CommonUtils.getImei(this));
			iparams.put("proVersion", getResources().getString(R.string.loginout_ver));
			iparams.put("accountId", accountId);
			iparams.put("data", data);
			String jsonParams = JsonUtils.toJson(iparams);
			String url = UrlFactory.getInstance(this).getServicesURL()
					.logOutURL();

			// The first argument names getLoginOutCallBack below, which receives the response
			// text.
			SpringPostTask task = new SpringPostTask("getLoginOutCallBack",
					this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonParams,
					url);
		}

	}

	/**
	 * Only a top-level resultCode of 0 leads to loginout. With any other code, the user stays on
	 * this screen.
	 */
	public void getLoginOutCallBack(String callback) {
		Map cuserMap = JsonUtils.fromJsonToCaseInsensitiveMap(callback);
		int resultcode = MapUtils.getIntValue(cuserMap, "resultCode");
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(cuserMap, "resultContent");
			Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			Map<String, String> datas = new HashMap<String, String>();

			int logincode = MapUtils.getIntValue(userMap, "resultCode");
			loginout();
		}
	}
	/**
	 * 清除数据，回到登录页面
	 */
	private void cleanDatas() {
		// Emptying the gesture and turning off auto-login means the next launch requires a full
		// login. A fixed login date is also written.
		getSystemconfig().setGesturePwd("");
		getSystemconfig().setAutoLogin(false);
		getSystemconfig().setLoginDate("2014-12-21");
		Intent intent=new Intent(GestureVerifyActivity.this,LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so Back from the login page does not return here.
		GestureVerifyActivity.this.finish();
	}

	private void loginout() {
		// 清除缓存
		String path = "/data/data/" + getPackageName()
				+ "/shared_prefs/appbase";
		SharedPreferences imagePackPreferences = getSharedPreferences(
				"appbase", Context.MODE_PRIVATE);
		imagePackPreferences.edit().clear().commit();
		DataCleanManager.cleanApplicationData(this, path);

		Intent intent = new Intent(GestureVerifyActivity.this,
				LoginActivity.class);
		startActivity(intent);
		GestureVerifyActivity.this.finish();

	}


	@Override
	public void onClick(View v) {
		// Both links trigger the same server logout. Navigation happens only after a successful
		// response.
		if (v == mTextForget) {
			LoginOut();
		}
		if (v == mTextOther) {
			LoginOut();
		}
	}
	/**
	 * 第一次按返回键给出提示，3秒内再按一次则退出应用
	 */
	@Override
	public void onBackPressed() {
		// A press at time t shows the toast. Another press before t+3000 ms calls SuUtil.kill, and
		// a later one shows the toast again. An exception from kill is swallowed, so that press
		// does nothing.
		if ((System.currentTimeMillis() - this.mExitTime) > 3000) {
			Toast.makeText(this, exitStr, Toast.LENGTH_SHORT).show();
			this.mExitTime = System.currentTimeMillis();
		} else {
			try {
				SuUtil.kill(this.getApplication()
						.getPackageName());
			} catch (Exception e) {

			}
		}
	}


	/**
	 * The progress indicator is delegated to ProgressUtil. show takes this activity, while hide
	 * takes no argument.
	 */
	public void showWaiting(){
		ProgressUtil.show(this);
	}

	public void closeWaiting() {
		ProgressUtil.hide();
	}

}
