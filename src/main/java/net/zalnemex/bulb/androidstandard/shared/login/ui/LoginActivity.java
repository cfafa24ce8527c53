/*
 * Runs a login screen that sends the typed account and password to a login control and acts on the
 * JSON reply it passes back. beforeLoginAction builds a nested request map, serializes it and
 * names "afterLoginAction" as the callback. afterLoginAction decodes two layers: an outer
 * resultcode for the transport outcome and an inner resultCode, inside the resultContent string,
 * for the login outcome. On success it writes user details and permission flags into the shared
 * system config and SharedPreferences, then picks the next screen from the gesture-lock state and
 * a saved flag. getSystemconfig() returns null until initSetData sets it, so the methods that use
 * the config depend on that hook having run first.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.PathClassLoader;

import java.util.HashMap;
import java.util.Map;

import com.demo.uploaderrorinfofile.armor.AppArmor;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.base.ui.DateUtils;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.SysApplication;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.fund.GestureVerifyActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements  View.OnFocusChangeListener{

	/**
	 * Log tag taken from the simple class name, so it follows a rename of the class.
	 */
	private static String logTag = LoginActivity.class.getSimpleName();

	/* 字符串资源定义 */
	private String exitStr;
	/**
	 * These message strings are loaded from resources in initSetData and shown as toasts for the
	 * different login outcomes.
	 */
	private String ispipeiStr;
	private String errortimesStr;
	private String islockStr;
	private String isnullStr;
	private String accountNotExist;
	private String nextLoginStr;					//下次登陆
	private String isAutoLoginStr;					//是否自动登陆
	private String oneDayStr;						//一天
	private String noNetworkStr;					//没有网络连接
	private String requestFail;						//请求服务失败
	private String productsFlagStr;					//获取productsFlag
	private String app_resultCode_115;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	private String fuwuqiurl = "";

	/* 控件 */
	public Button btnLogin;
	private CheckBox cbMianLogin;
	private CheckBox cbrememberpassword;
	private RadioButton ra_zhengshi;
	private RadioButton ra_beta;
	private TextView tvWangji;
	private TextView tvZhuce;
	private ImageView isSeePaw;
	private EditText txtUsername;
	/**
	 * Shared configuration object from SystemConfigFactory, assigned in initSetData; it holds the
	 * user message JSON, the gesture password, the auto-login flag and the permission flags
	 * written after a successful login.
	 */
	private ISystemConfig systemconfig;

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	private ProgressBar pbLogin;
	private LinearLayout llForm;

	/**
	 * Time in ms of the last back press; it starts at 0, so the first press always sees a gap over
	 * 3000 ms and only shows the exit toast.
	 */
	private long mExitTime;

	private Dialog versionDialog;
	private Dialog netDialog;

	/**
	 * Overwritten in onCreate from the launching intent's "Zhuce" int extra; it stays 1 when the
	 * intent has no extras.
	 */
	int isZhuce=1;
	/**
	 * Class loader over a fixed APK path, with this activity's loader as parent; after login it
	 * loads the main screen class by name.
	 */
	PathClassLoader loader;
	private String userName;
	private String imeiType;
	private String passWord;
	private SharedPreferences myPreferences;

	private EditText txtPassword;

	/**
	 * Set to 0 or 1 by clicks on the two radio buttons in onClick.
	 */
	private int state;

	/**
	 * Counts whether the first keyboard appearance has been handled: 0 before it, 1 after.
	 */
	private int count=0;

	/**
	 * Records which field had focus when the keyboard reappeared: 1 for username, 2 for password;
	 * adding 2 afterwards (3 or 4) stops the refocus from running again until a later keyboard
	 * event sets it back.
	 */
	private int judge=0;

	/**
	 * Gate for the password-visibility icon: onClick clears it when a login is sent, and
	 * afterLoginAction sets it again when the reply arrives.
	 */
	boolean isSeePawIndex=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the saved user message, gesture password and auto-login flag in the shared config
		// each time this screen is created.
		getSystemconfig().setUserMessage("");
		getSystemconfig().setGesturePwd("");
		getSystemconfig().setAutoLogin(false);

		SysApplication.getInstance().addActivity(this);
		// Builds the loader that afterLoginAction later uses to resolve the main screen class.
		loader = new PathClassLoader("/data/app/net.zalnemex.iems.IemsAndroid.apk", getClassLoader());

		if (getIntent().getExtras() != null) {
			// getIntExtra falls back to 1 when "Zhuce" is absent, which matches the field's
			// default.
			isZhuce = getIntent().getIntExtra("Zhuce", 1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	// ******************页面事件***********************
	/**
	 * 单击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The view checks below are separate ifs rather than else-ifs; since v is a single view,
		// at most one branch runs per click.
		if (v == btnLogin) {  //登录按钮
			isSeePawIndex=false;
			// 获取当前文本
			String userName = txtUsername.getText().toString();
			String passWord = txtPassword.getText().toString();
			// isBlank also rejects whitespace-only input, e.g. "   ", so beforeLoginAction never
			// sees text that trims to empty.
			if (StringUtils.isBlank(userName) || StringUtils.isBlank(passWord)) {
				Toast.makeText(LoginActivity.this, isnullStr, Toast.LENGTH_LONG).show();
				return;
			}
			beforeLoginAction();
		}

		if (v == ra_zhengshi) {  //正式版单选按钮
			state = 0;
		}

		if (v == ra_beta) {  //BETA版单选按钮
			state = 1;
		}

		if (v == tvZhuce) {  //注册
			Intent intent = new Intent(LoginActivity.this,ZhuCeActivity.class);
			startActivity(intent);
		}
		if (v == tvWangji) { //忘记密码
			Intent intent = new Intent(LoginActivity.this,MiMaZhaoHuiActivity.class);
			startActivity(intent);
		}

		// The config flag MiMaY means the password is currently masked: when it is true the click
		// shows plain text and stores false, and when false it masks again and stores true.
		if (v ==isSeePaw&&isSeePawIndex) {
			boolean isSeePaw =SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().getMiMaY();
			if (isSeePaw) {
				txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().setMiMaY(false);
			} else {
				txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().setMiMaY(true);
			}
		}
	}


	/**
	 * 点击自动登录事件
	 */
	private void clickCbAutoLogin() {
    	//默认打开自动登录
    	boolean isAutoLogin = true;

    	//默认自动登录属性
    	getSystemconfig().setAutoLogin(isAutoLogin);
	}

	/**
	 * 登录事件BeforeService
	 */
	private void beforeLoginAction() {

		// Hides the visibility icon while the request is in flight; afterLoginAction shows it
		// again.
		isSeePaw.setVisibility(View.GONE);
		// 获取当前文本
		String username = txtUsername.getText().toString().trim();
		String password = txtPassword.getText().toString().trim();

		// Case-insensitive maps, so keys match however the later reader spells their case.
		Map data = new CaseInsensitiveMap();
		data.put("account", username);
		data.put("password", password);
		data.put("phoneType", Build.MODEL);
		data.put("platForm", "android");
		data.put("sysVersion", CommonUtils.getVersionName(LoginActivity.this));
		Log.e("lOGIN","BaiDuUserId"+getSystemconfig().getBaiDuUserId());
		data.put("baiduID", getSystemconfig().getBaiDuUserId());
		data.put("bdChnId", getSystemconfig().getBaiDuChannelId());
		data.put("productsFlag", productsFlagStr);
		data.put("phNum", "");
		data.put("imeiNum", CommonUtils.getImei(this));						//设备的imei号
		// Envelope sent to the server: a protocol version from a string resource, an empty
		// accountId, and the device and credential fields nested under "data".
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.loginin_ver));
		params.put("accountId", "");
		params.put("data", data);
		String jsonParams = JsonUtils.toJson(params);
		// 请求参数含密码，不写入日志
		Log.i(logTag, "beforeLoginAction====");

		//设置BETA版本
		boolean isBeta = SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().getIsBeta();
		// Copies the beta flag into the numeric beta version used by the request: 0 for release, 1
		// for beta.
		if (!isBeta) {
			SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().setBetaVersion(0);
		} else {
			SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().setBetaVersion(1);
		}

		// 登录请求
		LoginControlFactory.getControl().loginAction("afterLoginAction", this, jsonParams);
	}

	/**
	 * 登录事件AfterService
	 */
	public void afterLoginAction(String jsonResult) {

		// Re-enables the visibility icon and its click handling now that the reply has arrived,
		// whatever the reply says.
		isSeePaw.setVisibility(View.VISIBLE);
		isSeePawIndex=true;
		Log.i(logTag, "afterLoginAction====" + jsonResult);

		// A blank reply gets the same connection-error message as an unknown outer code.
		if (StringUtils.isBlank(jsonResult)) {
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
			return;
		}

		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		// MapUtils.getIntValue returns 0 for a missing or non-numeric "resultcode", so such a
		// reply takes the success branch below.
		int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
		if (0 == resultcode) { 	//请求成功

			// resultContent is itself a JSON string and is decoded again into a second map.
			String resultContent = MapUtils.getString(mapResult, "resultContent", "");
			if (StringUtils.isBlank(resultContent)) {
				Toast.makeText(LoginActivity.this, requestFail, Toast.LENGTH_LONG).show();
				return;
			}

			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			// map stays an empty HashMap unless the inner code is 1, so MapUtils reads in other
			// cases get their defaults.
			Map<String, Object> map =  new HashMap<String, Object>();
			int resultCode = MapUtils.getIntValue(datMap, "resultCode");

			//仅登录成功时读取data
			if (1 == resultCode) {
				map = (Map) datMap.get("data");
			}

			switch (resultCode) {

				//登录成功
				case 1:
					/*
					 * Resultcode==1 登录成功。
					 * 按Accountstate提示账户状态
					 * */
					imeiType = MapUtils.getString(map, "Accountstate", "");
					// imeiType defaults to "", so equals is always called on a non-null string;
					// "3" and any other value show no toast.
					if (imeiType.equals("1")) {  //公共账户
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.gonggongzhanghu), Toast.LENGTH_LONG).show();
					} else if (imeiType.equals("2")) {
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.bangdinggaishouji), Toast.LENGTH_LONG).show();
					} else if (imeiType.equals("3")) {
					} else if (imeiType.equals("5")) {
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.anquanshebei), Toast.LENGTH_LONG).show();
					}

					//登录时间和日期
					String thedate = DateUtils.getData();
					//保存登录日期
					getSystemconfig().setLoginDate(thedate);
					//服务广场权限验证
					int num = MapUtils.getIntValue(map, "conditionsstate", 2);
					// Only conditionsstate 1 sets isBreak; a missing key defaults to 2 and gives
					// false. The value is stored in the "service" preferences and read back below
					// to choose the next screen.
					Boolean isbreak = num == 1;
					myPreferences = getSharedPreferences("service", MODE_PRIVATE);
					SharedPreferences.Editor myEditor = myPreferences.edit();
					myEditor.putBoolean("isBreak", isbreak);
					myEditor.commit();

					//点击自动登录
			    	clickCbAutoLogin();

					//保存用户信息
					String accountId = MapUtils.getString(map, "accountId", "");
					String accountName = txtUsername.getText().toString();
					AppArmor.setFULLACCOUNT(accountName);

					//保存账号和密码
					SharedPreferences picSharedPreferences = getSharedPreferences("", MODE_PRIVATE);
					// Stores the raw field text, untrimmed, while the request sent the trimmed
					// text; e.g. " abc" is saved with its leading space.
					SharedPreferences.Editor picPrefereceEditor = picSharedPreferences.edit();
					picPrefereceEditor.putString("accountName", accountName);
					String userPass = txtPassword.getText().toString();
					picPrefereceEditor.putString("password", userPass);
					picPrefereceEditor.commit();

					String userName = MapUtils.getString(map, "UserName", "");
					// Permission flags default to 2 when the server omits them, while isFlt and
					// operateAllScan default to 0.
					int isVclTeamMa = MapUtils.getIntValue(map, "isVclTeamMa", 2);

					int isFltCode = MapUtils.getIntValue(map, "isFltCode", 2);

					int isSvStation = MapUtils.getIntValue(map, "isSvStation", 2);

					// String.valueOf turns a missing highOil_operate into the text "null" rather
					// than a null reference.
					String highOil_operate = String.valueOf(map.get("highOil_operate"));

					int isFault = MapUtils.getIntValue(map, "isFlt", 0);

					int operateAllScan = MapUtils.getIntValue(map, "operateAllScan", 0);

					int isQuality = MapUtils.getIntValue(map,"isQuality", 2);

					Log.d("**operateAllScan**", operateAllScan+"");

					String accountType = MapUtils.getString(map, "accountType");
					//故障权限
					getSystemconfig().setFaultPermission(isFault);
					getSystemconfig().setisVclTeamMa(isVclTeamMa);
					getSystemconfig().setisFltCode(isFltCode);
					getSystemconfig().setisSvStation(isSvStation);
					// This map is serialized into the config as the user message;
					// initRefreshWidget later reads accountName and userPass from it to refill the
					// form.
					Map<String, Object> userMessage = new HashMap<String, Object>();
					userMessage.put("accountId", accountId);// 账号ID
					userMessage.put("accountName", accountName);//账号名
					userMessage.put("userName", userName);//用户名
					userMessage.put("isVclTeamMa", isVclTeamMa);
					userMessage.put("isFltCode", isFltCode);
					userMessage.put("isSvStation", isSvStation);
					userMessage.put("isFault", isFault);
					userMessage.put("operateAllScan", operateAllScan);
					userMessage.put("accountType", accountType);
					userMessage.put("isQuality", isQuality);
					userMessage.put("highOil_operate", highOil_operate);
					// The password goes into the user message only when "remember password" is
					// checked, so otherwise the form is refilled without it.
					if (cbrememberpassword.isChecked()) {
						userMessage.put("userPass", userPass);
					}
					getSystemconfig().setUserMessage(JsonUtils.toJson(userMessage));

					// 轨迹权限
					boolean hasAccess = false;
					// Only an exact 1 grants track access; a missing key (default 0) or any other
					// value leaves it false.
					int isTruck = MapUtils.getIntValue(map, "isTruck", 0);
					if (1 == isTruck) {
						hasAccess = true;
					}
					getSystemconfig().setAccessToTrack(hasAccess);

					// 编辑权限
					boolean isEdit = false;
					int isEditInt = MapUtils.getIntValue(map, "isEdit", 0);
					if (1 == isEditInt) {
						isEdit = true;
					}
					getSystemconfig().setIsEdit(isEdit);

					//跳转界面
					Boolean GestureLockState = getSystemconfig().getGestureLockState();
					Intent intent = null;
					// With the gesture lock on, an empty stored gesture password opens the gesture
					// edit screen; otherwise the verify screen opens with isotherpage set to
					// false.
					if (GestureLockState){
						if (StringUtils.equals("",getSystemconfig().getGesturePwd())){
							intent = new Intent(LoginActivity.this, GestureEditActivity.class);
						} else {
							intent = new Intent(LoginActivity.this,
									GestureVerifyActivity.class);
							Bundle b = new Bundle();
							b.putBoolean("isotherpage", false);
							intent.putExtras(b);
						}
					} else {
						// Re-reads the isBreak flag written above: conditionsstate 1 leads to the
						// dynamically loaded main screen, and anything else leads to
						// ServiceItemActivity.
						myPreferences = getSharedPreferences("service", MODE_PRIVATE);
						boolean isBreak1 = myPreferences.getBoolean("isBreak", false);
						if (isBreak1) {
							//主界面
							try {
								Class cls = null;
								String className = "net.zalnemex.iems.main.ui.shouyeActivity";
								//动态加载ShouYeActivity
								cls = loader.loadClass(className);
								// The class comes from the other APK's loader, so this Intent
								// names a component by a Class object rather than a compile-time
								// reference.
								intent = new Intent(LoginActivity.this,
										cls);
							} catch (ClassNotFoundException e) {
								// If the class cannot be found, shows the request-failure message
								// and returns before startActivity and finish, so the user stays
								// on this screen.
								e.printStackTrace();
								Toast.makeText(LoginActivity.this, requestFail, Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							//服务广场页面
							intent = new Intent(LoginActivity.this, ServiceItemActivity.class);
						}
					}
					// Finishing after the start removes the login screen from the back stack, so
					// back does not return here.
					startActivity(intent);
					finish();
					break;
				// 账号不存在
				case 101:
					Toast.makeText(LoginActivity.this, accountNotExist, Toast.LENGTH_LONG).show();
					break;
				case 102:
					// map is still the empty default here, so passError reads as 0; the toast
					// shown is the lock message.
					int passError = MapUtils.getIntValue(map, "passError");
					Toast.makeText(LoginActivity.this, islockStr, Toast.LENGTH_LONG).show();
					break;
				case 103:
					// Case 103 reads "data" itself because map was only filled for code 1.
					map = (Map) datMap.get("data");
					int number = MapUtils.getIntValue(map, "passError");
					// Remaining tries are 5 minus passError: passError 3 gives 2 and shows
					// ispipeiStr + "2" + errortimesStr, while passError 5 or more shows the lock
					// message.
					int errortimes = 5 - number;
					if (errortimes > 0) {
						Toast.makeText(LoginActivity.this, ispipeiStr + errortimes + errortimesStr, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(LoginActivity.this, islockStr, Toast.LENGTH_LONG).show();
					}
					break;
				case 99:
					// Code 99 shows a fixed resource string rather than one of the fields loaded
					// in initSetData.
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.bangdingdaoqita), Toast.LENGTH_LONG).show();
					break;
				case 107:
					Toast.makeText(LoginActivity.this, app_resultCode_107, Toast.LENGTH_LONG).show();
					break;
				case 110:
					Toast.makeText(LoginActivity.this, app_resultCode_110, Toast.LENGTH_LONG).show();
					break;
				case 111:
					Toast.makeText(LoginActivity.this, app_resultCode_111, Toast.LENGTH_LONG).show();
					break;
				case 200:
					Toast.makeText(LoginActivity.this, app_resultCode_200, Toast.LENGTH_LONG).show();
					break;
				case 210:
					Toast.makeText(LoginActivity.this, app_resultCode_210, Toast.LENGTH_LONG).show();
					break;
				case 220:
					Toast.makeText(LoginActivity.this, app_resultCode_220, Toast.LENGTH_LONG).show();
					break;
				case 230:
					Toast.makeText(LoginActivity.this, app_resultCode_230, Toast.LENGTH_LONG).show();
					break;
				case 115:
					Toast.makeText(LoginActivity.this, app_resultCode_115, Toast.LENGTH_LONG).show();
					break;
				default: //登录超时，系统繁忙
					// Any other inner code gets the same connection-error message as a blank
					// reply.
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
					break;
			}
		} else if (3 == resultcode) {
			// Outer code 3 means no network and -1 means the request failed; any other non-zero
			// code falls to the connection-error message.
			Toast.makeText(LoginActivity.this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(LoginActivity.this, requestFail, Toast.LENGTH_LONG).show();
		} else { //登录超时，系统繁忙
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Empty callbacks the base activity requires; this one receives dialog clicks.
	 */
	@Override
	public void onClick(DialogInterface arg0, int position) {
	}

	@Override
	public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Registered on the remember-password box but does nothing; the box's state is read only when
	 * a login succeeds.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void initGetDataFromParent() {
	}

	@Override
	public void initSetContentView() {
		// requestWindowFeature has to run before setContentView, or Android throws when content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginscroll);
	}

	@Override
	public void initBindWidget() {

		// Binds widgets from the loginscroll layout; the fields used by later handlers must be
		// bound here before initSetListener runs.
		txtUsername = (EditText) findViewById(R.id.login_txt_username);
		txtPassword = (EditText) findViewById(R.id.login_txt_password);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		cbMianLogin = (CheckBox) findViewById(R.id.login_check_mianlogin);
		cbrememberpassword = (CheckBox) findViewById(R.id.login_check_rememberpassword);
		pbLogin = (ProgressBar) findViewById(R.id.pb_login);
		llForm = (LinearLayout) findViewById(R.id.ll_form);
		ra_zhengshi = (RadioButton) findViewById(R.id.radiobutton_zhengshi);
		ra_beta = (RadioButton) findViewById(R.id.radiobutton_beta);
		tvWangji = (TextView) findViewById(R.id.login_text_wangji);
		tvZhuce = (TextView) findViewById(R.id.login_text_zhuce);
		isSeePaw = (ImageView) findViewById(R.id.isSeePaw);
		final ScrollView scrolllogin=(ScrollView) findViewById(R.id.login_scroll);
		// When the keyboard appears, the work is posted to the scroll view so it runs after the
		// resize. It scrolls to the bottom, gives the username field focus on the first
		// appearance, and on later ones restores focus to whichever field had it.
		setKeyboardListener(new OnKeyboardVisibilityListener() {
			@Override public void onVisibilityChanged(boolean visible) {

				if (visible) {
					scrolllogin.post(new Runnable() {
						public void run() {
							// Trace: first appearance, count 0, so judge is untouched, username
							// gets focus and count becomes 1; later, with the password focused,
							// judge becomes 2, the password is refocused and judge becomes 4.
							if (txtPassword.isFocused()&&count!=0) {
								judge=2;
							}
							if (txtUsername.isFocused()&&count!=0) {
								judge=1;
							}
							scrolllogin.fullScroll(ScrollView.FOCUS_DOWN);
							if (count==0) {
								txtUsername.requestFocus();
								count++;
							}
							if (judge==2) {
								txtPassword.requestFocus();
								judge=judge+2;
							}
							if (judge==1) {
								txtUsername.requestFocus();
								judge=judge+2;
							}
						}
					});
				}
			}
		});
		pbLogin = (ProgressBar) findViewById(R.id.pb_login);
		llForm = (LinearLayout) findViewById(R.id.ll_form);
	}
	/**
	 * Callback that receives keyboard show and hide changes from setKeyboardListener.
	 */
	public interface OnKeyboardVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
	/**
	 * Infers keyboard visibility from layout changes: on each global layout it compares the root
	 * view height with the visible window frame and reports only transitions.
	 */
	public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
		final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Threshold is 100 dp plus 48 dp, 148 dp in all, converted to pixels on each
					// pass.
					private final int DefaultKeyboardDP = 100;
					// 额外加上按钮栏高度（48dp）
					private final int EstimatedKeyboardDP =
							DefaultKeyboardDP + 48;
					// Reused on every layout pass to receive the visible display frame.
					private final Rect r = new Rect();
					// Starts false, so a first layout with the keyboard hidden reports nothing.
					private boolean wasOpened;

					@Override public void onGlobalLayout() {
						// Convert the dp to pixels.
						int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
						activityRootView.getWindowVisibleDisplayFrame(r);
						// Example: root height 1920 px, visible frame 1100 px, giving a difference
						// of 820; at density 2.0 the threshold is 296 px, so the keyboard counts
						// as shown.
						int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
						boolean isShown = heightDiff >= estimatedKeyboardHeight;
						// Repeated layouts in the same state are ignored; the listener fires only
						// when visibility flips.
						if (isShown == wasOpened) {
							return;
						}
						wasOpened = isShown;
						listener.onVisibilityChanged(isShown);
					}
				});
	}

	@Override
	public void initSetListener() {
		// The radio buttons get no click listener here, so onClick sees them only if a listener is
		// set on them elsewhere.
		btnLogin.setOnClickListener(this);
		tvZhuce.setOnClickListener(this);
		tvWangji.setOnClickListener(this);
		txtPassword.setOnFocusChangeListener(this);
		txtUsername.setOnFocusChangeListener(this);
		cbrememberpassword.setOnCheckedChangeListener(this);
		isSeePaw.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		// Must come first, because later steps in this class call getSystemconfig() and would
		// otherwise get null.
		setSystemconfig(SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig());

		//BETA版与正式版单选按钮均不显示
		boolean isBeta = SystemConfigFactory.getInstance(LoginActivity.this).getSystemConfig().getIsBeta();
		// Both branches leave both radio buttons GONE; in the beta branch, VISIBLE is immediately
		// replaced by GONE.
		if (isBeta) {
			ra_beta.setVisibility(View.VISIBLE);
			ra_beta.setVisibility(View.GONE);
			ra_zhengshi.setVisibility(View.GONE);
		} else {
			ra_beta.setVisibility(View.GONE);
			ra_zhengshi.setVisibility(View.GONE);
		}

		//读取字符串资源
		exitStr = getResources().getString(R.string.login_exit);
		ispipeiStr = getResources().getString(R.string.login_ispipei);
		errortimesStr = getResources().getString(R.string.login_errortimes);
		islockStr = getResources().getString(R.string.login_islock);
		isnullStr = getResources().getString(R.string.login_notnull);
		accountNotExist = getResources().getString(R.string.login_ishave);
		nextLoginStr = getResources().getString(R.string.login_nextlogin);
		isAutoLoginStr = getResources().getString(R.string.isautologin);
		oneDayStr = getResources().getString(R.string.oneday);
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		// Sent as "productsFlag" in every login request.
		productsFlagStr = getResources().getString(R.string.productsFlag);
		app_resultCode_115 = getResources().getString(R.string.app_resultCode_115);
		app_resultCode_107 = getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110 = getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200 = getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210 = getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220 = getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230 = getResources().getString(R.string.app_resultCode_230);
	}

	@Override
	public void initRefreshWidget() {
		//自动登录开关是否开启
		boolean isautologin = BooleanUtils.toBoolean(isAutoLoginStr);

		//若用户上一次开启过临时免登标识，保持免登标识一致
		if (getSystemconfig().getIsBreak()){
			// A saved isBreak flag forces the box on; otherwise the resource string decides.
			cbMianLogin.setChecked(true);
		}else{
			//默认临时免登开启
			if (true == isautologin) {
				cbMianLogin.setChecked(true);
			} else {
				cbMianLogin.setChecked(false);
			}
		}


		//登录时间和日期
		String thedate = DateUtils.getData();
		//上一次登录时间
		String loginDate = getSystemconfig().getLoginDate();
		//判断上次登录时间不为空
		if (StringUtils.isNotEmpty(loginDate)) {
			//计算上次登录时间与现在登录时间之间的差距
			long differentdate = DateUtils.getDifferentDate(loginDate, thedate);
			// If oneDayStr does not parse, oneday stays 0, so any positive difference shows the
			// next-login toast.
			long oneday = 0;
			try {
				oneday = Long.parseLong(oneDayStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (differentdate > oneday) { //超过一天不是自动登录
				Toast.makeText(LoginActivity.this, nextLoginStr, Toast.LENGTH_LONG).show();
			}
		}

		//回显密码用户名
		String userMessage = getSystemconfig().getUserMessage();
		// A user message without userPass yields null, which TextView shows as an empty field.
		if(StringUtils.isNotBlank(userMessage)){
			Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			String accountName = MapUtils.getString(mapData,"accountName");
			String userPass = MapUtils.getString(mapData,"userPass");
			txtUsername.setText(accountName);
			txtPassword.setText(userPass);
		}
	}

	/**
	 * 按键事件处理，“返回”关闭app
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 捕获back键按下事件
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// Example: a press 2000 ms after the previous one is within 3000, so all activities
			// are cleared and this one finishes; a press 4000 ms later only shows the toast again
			// and restarts the timer.
			if ((System.currentTimeMillis() - mExitTime) > 3000) // 2次间隔在3s以内会退出
			{
				Toast.makeText(LoginActivity.this, exitStr, Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				BaseActivity.clearActivity(); // 关闭所有activity
				finish();
			}
			// Consumes every back key-down so the default back handling never runs; other keys go
			// to the superclass.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * 显示数据加载等待框
	 */
	public void showWaiting() {
		// INVISIBLE keeps the form's space in the layout, so showing the progress bar does not
		// shift the screen.
		llForm.setVisibility(View.INVISIBLE);
		pbLogin.setVisibility(View.VISIBLE);
	}

	/*
	 * 关闭数据加载等待框
	 */
	public void closeWaiting() {
		// Reverses showWaiting; GONE on the progress bar frees its space.
		llForm.setVisibility(View.VISIBLE);
		pbLogin.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus the hint is moved into the view's tag and cleared; on blur it comes back from
		// the tag. This relies on a focus gain happening before the loss, since that is when the
		// tag is set.
		if (!hasFocus) {
			if (v == txtUsername) {
				txtUsername.setHint(txtUsername.getTag().toString());
			}
			if (v == txtPassword) {
				txtPassword.setHint(txtPassword.getTag().toString());
			}
		} else {
			if (v == txtUsername) {
				String hint = txtUsername.getHint().toString();
				txtUsername.setTag(hint);
				txtUsername.setHint("");
			}
			if (v == txtPassword) {
				String hint = txtPassword.getHint().toString();
				txtPassword.setTag(hint);
				txtPassword.setHint("");
			}
		}
	}
}
