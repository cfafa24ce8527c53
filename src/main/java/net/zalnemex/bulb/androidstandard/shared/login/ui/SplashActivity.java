/*
 * Runs the launch screen. It asks the server whether the system may be used, may offer an app
 * update, shows a cached advert with a countdown, and then sends the user to auto-login, the login
 * screen, a welcome screen or the main screen. Each server call passes this activity and the name
 * of a public callback method as a string, so every request method here has a matching callback
 * such as checkSystemCallBack or afterLoginAction. The usual order is checkSystem, then
 * checkVersion when the stored check day differs from today, then getImagesrc or a message to
 * handler, whose handling calls login(). getAd stores advert details in the CurrentAdvDetail
 * preferences for getImagesrc to read on this or a later launch, and the timers return to the main
 * thread by posting to handler.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.demo.uploaderrorinfofile.armor.AppArmor;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.autoupdate.AutoUpdateFactory;
import net.zalnemex.bulb.androidstandard.baidu.BaiduUtils;
import net.zalnemex.bulb.androidstandard.download.DownloadManagerService;
import net.zalnemex.bulb.androidstandard.download.UpdateManager;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.shared.login.module.ImageUtils;
import net.zalnemex.bulb.androidstandard.shared.login.module.Myprogressbar;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.base.ui.DateUtils;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.SysApplication;
import net.zalnemex.bulb.fund.GestureEditActivity;
import net.zalnemex.bulb.fund.GestureVerifyActivity;
import net.zalnemex.bulb.ko.base.DataCleanManager;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Extends BaseActivity and overrides its init hooks; of these only initSetData does any work,
 * loading the message strings that the callbacks below show in toasts.
 */
public class SplashActivity extends BaseActivity {
		
	private static String logTag=SplashActivity.class.getSimpleName();
	/**
	 * Created in checkVersionCallBack from the advertised download address; the mandatory-update
	 * dialog reuses it to install or download the package.
	 */
	UpdateManager updateManager; 
	/**
	 * Download address of the new version, taken from the update reply; its last path segment
	 * becomes the local file name.
	 */
	String vesionAddr;
	/**
	 * Seconds counted by the advert timer in getImagesrc; login starts when it equals the cached
	 * show time.
	 */
	int time;
	private Dialog versionDialog; 
	private ImageUtils mImageutils;
	private ImageView ad_img;
	private Myprogressbar myprogressbar;
	private TextView tv_login_copr;
	
	 /**
	  * Set from the stored user message when the advert image is clicked, and sent with the click
	  * statistics request.
	  */
	 String accountId;
	 /**
	  * Local file name of the update package: the last segment of vesionAddr with the check day
	  * inserted before .apk.
	  */
	 String name;
	/**
	 * Full path under external storage where an already downloaded update package is looked for
	 * before a download is offered.
	 */
	private String apkFilePath1;
    
	// 分享配置文件
	private SharedPreferences myPreferences;
	private String sevenDaysStr; // 七天
	private String oneDayStr; // 一天
	private String ispipeiStr;
	private String errortimesStr;
	private String islockStr;
	private String productsFlagStr; // 产品标识
	private String app_resultCode_115; // 用户在客户端修改密码过后10分钟至24小时内不允许修改验证答案
	private String app_resultCode_107; // 账户不存在
	private String app_resultCode_110; // 账户被废弃
	private String app_resultCode_111; // 账户被删除
	private String app_resultCode_200; // 密码不匹配
	private String app_resultCode_210;// 账户不在有效期内
	private String app_resultCode_220; // 该账户密码错误次数已达3次
	private String app_resultCode_230; // 当前用户账户被锁定
	/**
	 * Handle to the CurrentAdvDetail preferences, which cache advert details between launches;
	 * most methods reopen it before reading.
	 */
	SharedPreferences sp;
	/**
	 * Assigned only in login(); getSystemconfig returns null until then, so the login steps that
	 * read it run after login().
	 */
	private ISystemConfig systemconfig;
	private String systemneedupdate; // 系统需要更新的提示
	private String accountNotExist; // 登录账户不存在，请重新输入！
	private String titleStr; // 提示
	private String yesStr; // 确定
	private String password; // 计算加密用户输入的用户密码
	private String fuwuqiurl = "";
	/**
	 * Today as yyyy/MM/dd, set in checkSystemCallBack before checkVersion runs;
	 * checkVersionCallBack later rewrites it without slashes.
	 */
	String currentTime = null; // 保存当前时间
	private boolean isFlag = false;
	private  String username;
	/**
	 * True when the gesture lock was on at login; it selects the gesture screen branch in
	 * afterLoginAction.
	 */
	boolean biaozhi=true;
	private String noNetworkStr; // 请检查网络，测试可以连接上后重试！
	private String requestFail; // 请检查连网，测试网络可以连接上后重试！
	/**
	 * Result code of the last activity returned to onActivityResult.
	 */
	int flag=0;
	
	/**
	 * Handles the return from DiaActivity, which the update dialogs start with request code 1. A
	 * result of 1 or 2, with the config value getmeidianji equal to "1", continues to login after
	 * 1.5 seconds; any other result leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		flag=resultCode;
		if((flag == 1 || flag == 2)&&SystemConfigFactory.getInstance(SplashActivity.this).getSystemConfig().getmeidianji().equals("1")){
			// Reset so this result is not seen again on a later return.
			flag=0;
				//延迟1.5s执行这个逻辑
				Timer timer =new Timer();
				TimerTask timerTask=new TimerTask() {
					 					
					@Override
					public void run() {
						// The task runs on the timer's own thread; posting to handler moves
						// login() onto the main thread, where it can start activities.
						handler.obtainMessage().sendToTarget();
						// Cancelling ends the timer thread after this one-shot task.
						timer.cancel();
					}
				};
				timer.schedule(timerTask, 1500);

	}
	}

	/*
	 * 基类方法执行顺序第一 初始化获取Intent携带的参数，如果initGetDataFromParent()方法中需要
	 * 用了findViewById() 方法，则要调用requestWindowFeature(Window.
	 * FEATURE_NO_TITLE) 要写在setContentView()方法之前)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step below starts a separate chain: the advert request, the system check and the
		// view setup, and none of them waits for the others.
		super.onCreate(savedInstanceState);
		Log.e("mainactivity===", "打开推送");
		SysApplication.getInstance().addActivity(this);
			// 设置无标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 加载layout文件
			setContentView(R.layout.activity_splash);
			// Posting to mhandler defers getAd until after onCreate returns, so the advert request
			// runs beside the system check instead of inside this call.
			mhandler.obtainMessage().sendToTarget();  
			// Its reply, in checkSystemCallBack, leads on to the version check, the advert, login
			// or finish.
			checkSystem();//检查系统是否可用
			// init opens the same preferences again, so sp is ready for the callbacks and the
			// click handler.
			sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
			init(); //初始化数据
	}

	//初始化数据
	private void init() {
		// Binds the advert views; the progress bar stays hidden until getImagesrc knows there is
		// an advert to count down.
		ad_img = (ImageView) findViewById(R.id.ad_img);
		tv_login_copr = (TextView) findViewById(R.id.tv_login_copr);
		myprogressbar = (Myprogressbar) findViewById(R.id.myprogressbar);
		myprogressbar.setVisibility(View.GONE);
		sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
		myprogressbar.setOnClickListener(this);
		
		if(!sp.getString("advimagesize", "").equals("")){
			adImageHeight = Integer.parseInt(sp.getString("advimagesize", "").split("\\*")[1]);
		}else{
			ad_img.setImageResource(R.drawable.splash);
			tv_login_copr.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	
	/*
	 * 获取图片
	 */
	private void getImagesrc(){
		//广告图片是否下载完成
		boolean hasload=sp.getBoolean("hasloadover", false);
		// The advert is shown only when its image finished downloading; otherwise login starts at
		// once through handler.
		if(!hasload){
			handler.obtainMessage().sendToTarget(); //处理消息用到handler传出消息
			
		}else{
			// A non-empty link title makes the image clickable and shows the countdown bar, with
			// the show time in seconds as its maximum.
			if(!sp.getString("advlintitle", "").equals("")){
				ad_img.setOnClickListener(this);
				myprogressbar.setVisibility(View.VISIBLE);
				myprogressbar.setmax(Integer.parseInt(sp.getString("advshowtime", "")));
			}
			mImageutils = new ImageUtils();
			//加载广告图片
			mImageutils.getImage(new ImageUtils.MyListener() {
				public void myListener(boolean isget, Bitmap bt) {
					if(isget){
						if(adImageHeight < ad_img.getHeight())
						{
							myprogressbar.setVisibility(View.GONE);
							ad_img.setImageResource(R.drawable.splash);
							tv_login_copr.setVisibility(View.VISIBLE);
						}
						else
						{
							//表示图片下载完成
							myprogressbar.setVisibility(View.VISIBLE);
							mImageutils.scaleImage(SplashActivity.this, ad_img, bt);
							tv_login_copr.setVisibility(View.GONE);
						}
					}else{
						// A failed image load falls back to the default splash; the countdown
						// below still runs and leads to login.
						myprogressbar.setVisibility(View.GONE);
						ad_img.setImageResource(R.drawable.splash);
						tv_login_copr.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Parsed without a check because every caller reaches getImagesrc only when
			// advshowtime is non-empty.
			int t=Integer.parseInt(sp.getString("advshowtime", ""));
			adTimer = new Timer();
			// Ticks once a second after a one-second delay. With advshowtime "3", time reaches 3
			// on the third tick, about three seconds in, and the timer stops and posts to handler.
			adTimer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			    	time++;
			    	if(time==t){
			    		adTimer.cancel();
			    		myprogressbar.setProgress(time);
			    		// This runs on the timer thread, so login is reached through handler on
			    		// the main thread.
			    		handler.obtainMessage().sendToTarget();
			    	}else{
			    		myprogressbar.setProgress(time);
			    	}
			    }
			}, 1000,1000);  
			
			
			
		}
	}
	

	/**
	 * Builds the status request: proVersion from resources, an empty accountId and a data map with
	 * app version, product flag and phone system. If reading the version throws, the map is sent
	 * with only the entries added before the failure.
	 */
	private void checkSystem() {
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion", getResources().getString(
				R.string.systemstat_ver));

		datas.put("accountId", "");

		Map<String, Object> map_data = new HashMap<String, Object>();
		try {
			map_data.put("appVersion", BaiduUtils.getVersionName(this));
			map_data.put("productsFlag",
					getResources().getString(R.string.productsFlag));
			map_data.put("phSystem", "Android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		datas.put("data", map_data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("checkSystem", jsonData + "");
		// The reply arrives in checkSystemCallBack, named by the first argument.
		AutoUpdateFactory.getAutoUpdate().systemStat("checkSystemCallBack",
				this, jsonData);
	}

	/**
	 * An outer resultcode of 0 means the call itself got through; the server's answer is a JSON
	 * string under resultcontent, read with case-insensitive keys. Code 3 and every other code
	 * show a message and open the login screen.
	 */
	public void checkSystemCallBack(String jsonResult) {

		Log.i(logTag, "checkSystemCallBack" + jsonResult);
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		int resultcode = MapUtils.getIntValue(mapResult, "resultcode");

		if (resultcode == 0) {
			String jsonstate = (String) MapUtils.getObject(mapResult,
					"resultcontent");
			Map map2 = new HashMap<String, Object>();
			Map map3 = new HashMap<String, Object>();

			Map<String, Object> map = JsonUtils.fromJsonToCaseInsensitiveMap(jsonstate);
			// state 1 means the system may be used; any other state shows the update notice and
			// closes this screen.
			int resultCode = MapUtils.getIntValue(map, "state");
			
			//判断是测试版还是正式版
			int isBata=MapUtils.getIntValue(map,"isBata");
			if(isBata==1)
			{
				SystemConfigFactory.getInstance(this).getSystemConfig().setIsBeta(true);
			}
			else if(isBata==0)
			{
				//从测试变为正式，直接退出登录
				if(SystemConfigFactory.getInstance(this).getSystemConfig().getBetaVersion()==1)
				{
					LoginOut();
					SystemConfigFactory.getInstance(this).getSystemConfig().setAutoLogin(false);
				}
				SystemConfigFactory.getInstance(this).getSystemConfig().setIsBeta(false);
			}
			// Stored after the comparison above, which needs the previous value.
			SystemConfigFactory.getInstance(this).getSystemConfig().setBetaVersion(isBata);
			
			switch (resultCode) {
			case 1:

				// 开启baidu推送服务
		         PushManager.startWork(getApplicationContext(), 0, BaiduUtils.getMetaValue(SplashActivity.this, "api_key"));
				// The day is compared as eight digits, yyyy/MM/dd with the slashes removed,
				// against the stored check day. The stored value changes only when an optional
				// update is declined, so a declined update is not offered again that day.
				SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
				Date date = new Date(System.currentTimeMillis());
				currentTime = formater.format(date);
				String c = currentTime.replace("/", "");
				
				String getSaveCurrentTime = SystemConfigFactory.getInstance(this).getSystemConfig().getVerCheckTime(); 
				if(!getSaveCurrentTime.equals(c)){
				checkVersion();//检查版本是否要更新
				}else{
					sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
					// No cached show time means there is no advert, so login starts directly;
					// otherwise the advert is shown first.
					if(sp.getString("advshowtime", "").equals("")){
						handler.obtainMessage().sendToTarget();  
					}else{
						getImagesrc();
					}
				}
				break;
			default:
				Toast.makeText(SplashActivity.this, systemneedupdate,
						Toast.LENGTH_LONG).show(); // 系统需要更新的提示

				// Closes the launch screen without starting another screen.
				finish();
				
				break;
			}
		} else if(resultcode == 3){
				Toast.makeText(SplashActivity.this, noNetworkStr, Toast.LENGTH_LONG)
				.show();
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			else if (-1 == resultcode) {
			Toast.makeText(SplashActivity.this, requestFail, Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(SplashActivity.this, requestFail, Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			
		}

	}

	/**
	 * 正式新测试切换中退出登录
	 */
	private void LoginOut()
	{
		
		// The logout request is sent only when a user message is stored, with the accountId taken
		// from that JSON. It runs on the shared thread pool, and its reply goes to
		// getLoginOutCallBack.
		String userMessage = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		 if(! StringUtils.isBlank(userMessage)){
		 String userid =MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(userMessage), "accountId");
		    
		    Map params=new CaseInsensitiveMap();
	 		params.put("proVersion", getResources().getString(R.string.loginout_ver));
	 		params.put("accountId", userid);
	 		params.put("data", "");
	 		String jsonParams=JsonUtils.toJson(params);//json转换
	 	 
		    String url =UrlFactory.getInstance(this).getServicesURL().logOutURL();//获取请求路径
		    SpringPostTask task=new SpringPostTask("getLoginOutCallBack", this);//页面数据回调
		    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,jsonParams,url);
		}
		
	}
	
	/**
	 * Only an inner resultCode of 1 clears local data. The other known codes show their account
	 * message and leave the data in place.
	 */
	public void getLoginOutCallBack(String result) {
		Map resMap = JsonUtils.fromJsonToCaseInsensitiveMap(result); //解析json成Map
		int resultcode = MapUtils.getIntValue(resMap, "resultCode");
		if (resultcode == 0) {
			// The inner reply is JSON again and is parsed a second time to reach its own
			// resultCode.
			String resultContent = MapUtils.getString(resMap,"resultContent");
			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
            Map map2 = new HashMap<String, Object>();
			int resultCode = MapUtils.getIntValue(datMap, "resultCode");
		
			switch (resultCode) {
			case 1:
				
				cleanDatas();
				break;
			case 107:// 账户不存在
				Toast.makeText(SplashActivity.this, app_resultCode_107,
						Toast.LENGTH_LONG).show(); // 107 账户不存在

				break;
			case 110: // 账户被废弃
				Toast.makeText(SplashActivity.this, app_resultCode_110,
						Toast.LENGTH_LONG).show();
				break;
			case 111: // 账户被删除
				Toast.makeText(SplashActivity.this, app_resultCode_111,
						Toast.LENGTH_LONG).show();
				break;
			case 200:// 密码不匹配
				Toast.makeText(SplashActivity.this, app_resultCode_200,
						Toast.LENGTH_LONG).show();
				break;
			case 210:// 账户有效期不在有效年限内
				Toast.makeText(SplashActivity.this, app_resultCode_210,
						Toast.LENGTH_LONG).show();
				break;
			case 220:// 该账户密码错误次数达3次
				Toast.makeText(SplashActivity.this, app_resultCode_220,
						Toast.LENGTH_LONG).show();
				break;
			case 230:// 当前用户账户被锁定
				Toast.makeText(SplashActivity.this, app_resultCode_230,
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(SplashActivity.this, getResources().getString(R.string.loginout_logouterror),
							Toast.LENGTH_LONG).show();
				break;
			}
		} else if(resultcode == 3){
			Toast.makeText(SplashActivity.this, noNetworkStr, Toast.LENGTH_LONG)
			.show();
		} else {
			Toast.makeText(SplashActivity.this, requestFail, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * 退出登陆中清除数据
	 */
	private void cleanDatas()
	{
		// Path of the appbase preferences file in the app's private data directory, passed to
		// DataCleanManager after the same preferences have been cleared through the editor.
		String path = "/data/data/" + getPackageName() + "/shared_prefs/appbase"; 
		getSharedPreferences("appbase", MODE_PRIVATE).edit().clear().commit();
		DataCleanManager.cleanApplicationData(SplashActivity.this,path);//清除缓存的如图，基础数据
		DataCleanManager.cleanDatabaseByName(SplashActivity.this, "cty_car");//清除缓存的如图，基础数据
		// With first-load cleared, validateLoginMessage sends a user without stored details to the
		// login screen instead of the welcome screen.
		SystemConfigFactory.getInstance(this).getSystemConfig().setisFirstLoad(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(logTag + "onPause===", "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(logTag + "onStop===", "onStop()");
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// The countdown may still be pending; cancelling it stops it posting login after the
		// activity is gone.
		if (adTimer != null) {
			adTimer.cancel();
		}
		Log.e(logTag+"onDestroy===","onDestroy()");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.e(logTag+"onStart===","onStart()");
	}

	/**
	 * 计算判断是否显示引导页
	 */

	private void login() {
		// 获取配置文件中的用户名、密码、版本更新时间
		setSystemconfig(SystemConfigFactory.getInstance(SplashActivity.this).getSystemConfig());
		
		// 取当前时间
		String thedate = DateUtils.getData();
		// differentdate stays 0 when no login date is stored or the difference cannot be computed;
		// the failure is only printed.
		long differentdate = 0;
		try {
			// 最后一次登陆时间
			String loginDate = getSystemconfig().getLoginDate();
			if (StringUtils.isNotEmpty(loginDate)) {
				differentdate = DateUtils.getDifferentDate(loginDate, thedate);
				Log.d(logTag, "loginDate： " + loginDate);
				Log.d(logTag, "thedate： " + thedate);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Routing continues in validateLoginMessage with today's date and the day difference.
		validateLoginMessage(thedate, differentdate);
	}

	/***
	 * 判断是否自动登录
	 * 
	 * @param differentdate
	 */
	private void validateLoginMessage(String thedate, long differentdate) {
		try {
			Long.parseLong(sevenDaysStr);
			Long.parseLong(oneDayStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 获取用户信息
		getSystemconfig().getUserMessage();
		getSystemconfig().getVersion();
	
		// 如果用户信息不为空 ---- StringUtils.isNotEmpty
		if (StringUtils.isNotEmpty(getSystemconfig().getUserMessage())) {
			// 如果用户设置自动登录 就调用自动登录
			if (getSystemconfig().isAutoLogin()) {
				// With a stored user and auto-login on, the password state is checked first;
				// autoLogin runs only after that check allows it.
				getAccountPassState(); // 获取用户是否需要修改密码
				} else {
				// 如果不自动登录，跳登录页，登录页根据情况进行查询
				Intent intent = new Intent(this, LoginActivity.class);

				startActivity(intent);
				finish();
			}
		} else {
			Log.d(logTag, "不自动登录");
			// With no stored user, the welcome screen is shown on first load, then the flag is
			// cleared so later launches go to the login screen.
			if (SystemConfigFactory.getInstance(SplashActivity.this)
					.getSystemConfig().getisFirstLoad()) {
				SystemConfigFactory.getInstance(SplashActivity.this)
						.getSystemConfig()
						.setisFirstprompt(SystemConfigFactory.getInstance(SplashActivity.this)
								.getSystemConfig().getisFirstLoad());
				// Uses the field set in login(), which always runs before this method.
				systemconfig.setVersion(loadLocalVersion());

				Class activityClass = null;
				try {
					// The welcome class is loaded by name from another installed package file; if
					// the class is not found there, the login screen is opened instead.
					PathClassLoader dexClassLoader = new PathClassLoader("/data/app/net.zalnemex.iems.IemsAndroid.apk", getClassLoader());
					String name="com.cyleto.activity.WelcomeActivity";
					activityClass = dexClassLoader.loadClass(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					activityClass = LoginActivity.class;
				}
				Intent intent = new Intent(SplashActivity.this, activityClass);
				startActivity(intent);
				// Cleared after the welcome screen is started, so it appears at most once.
				SystemConfigFactory.getInstance(SplashActivity.this)
						.getSystemConfig().setisFirstLoad(false);
				finish();
			} else {
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);	
				startActivity(intent);
				finish();
			}

		}

	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// 根据用户信息获取密码、用户名
		String userMessage = getSystemconfig().getUserMessage();
		// The credentials come from the stored user message JSON; a missing key makes
		// MapUtils.getString return null for that entry.
		Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
		String userPass = MapUtils.getString(mapData, "userPass");
		String accountId = MapUtils.getString(mapData, "accountId");
		String accountName = MapUtils.getString(mapData, "accountName");

		Map data = new CaseInsensitiveMap();
		data.put("account", accountName);
		data.put("password", userPass);
		data.put("phoneType", Build.MODEL); // 手机型号
		data.put("platForm", "android"); // 手机类型
		data.put("sysVersion", CommonUtils.getVersionName(SplashActivity.this)); // 手机系统版本，传的是app的版本
		data.put("baiduID", getSystemconfig().getBaiDuUserId());
		data.put("bdChnId", getSystemconfig().getBaiDuChannelId());
		data.put("productsFlag", productsFlagStr); // 产品标识
		data.put("phNum", "");
		data.put("imeiNum", CommonUtils.getImei(SplashActivity.this));
		
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.loginin_ver));
		params.put("accountId", accountId);
		params.put("data", data);
		String jsonParams = JsonUtils.toJson(params);// json转换

		// The reply goes to afterLoginAction.
		LoginControlFactory.getControl().loginAction("afterLoginAction", this, jsonParams);
	}

	/**
	 * 检查软件是否有更新版本
	 */
	private void checkVersion() {
		// Same shape as the system check request, with the update proVersion and the push channel
		// id added to data; the reply goes to checkVersionCallBack.
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion",
				getResources().getString(R.string.autoupdate_ver));

		datas.put("accountId", "");

		Map<String, Object> map_data = new HashMap<String, Object>();
		try {
			map_data.put("appVersion", BaiduUtils.getVersionName(this));
			map_data.put("productsFlag",
					getResources().getString(R.string.productsFlag));
			map_data.put("phSystem", "Android");
			map_data.put("bdChnId", getSystemconfig().getBaiDuChannelId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		datas.put("data", map_data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("checkVersion====", jsonData + "");
		AutoUpdateFactory.getAutoUpdate().autoUpdate("checkVersionCallBack",
				this, jsonData);

	}
	/**
	 * A null result is only logged. Otherwise the outer resultCode decides: 0 reads the update
	 * answer, while 1, 2, 3 and any other value show a message and continue through toLogin.
	 */
	public void checkVersionCallBack(String result) {
		Log.e(logTag+"checkVersionCallBack====", result);
		if (result != null) {// 有返回结果resultCode
			Map result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			// A missing resultCode becomes -1 and falls to the default branch.
			int resultCode = MapUtils.getIntValue(result_data,
					"resultCode", -1);
			Log.e(logTag+" = su resultCode = ", resultCode + "");

			switch (resultCode) {
			case 0: // 抓访问正确
				Map resultContent = new HashMap<String, Object>();
				String resultConent = MapUtils.getString(result_data,
						"resultContent", "");
				// An empty resultContent carries no update information, so the launch continues to
				// the advert or login.
				if (resultConent.equals("")) {
					sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
					if(sp.getString("advshowtime", "").equals("")){
						handler.obtainMessage().sendToTarget();  
					}else{
						getImagesrc();
					}
				} else {

					resultContent = JsonUtils.fromJsonToHashMap(resultConent);
					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1: // 有更新版本
						Map data_json = new HashMap<String, Object>();
						data_json = (Map) MapUtils.getObject(resultContent,
								"data");
						// isFlag 1 means an update is offered; any other value continues the
						// launch as if there were none.
						final int isFlag = MapUtils.getIntValue(data_json,
								"isFlag");
						if(isFlag==1)
						{
						int isUpdate = MapUtils.getIntValue(data_json,
								"isUpdate");
						final String vesionContent = MapUtils.getString(
								data_json, "vesionContent");
						vesionAddr = MapUtils.getString(data_json,
								"vesionAddr", "");
						// For an address ending in app.apk and an eight-digit check day D, name
						// becomes appD.apk, so each day's download gets its own file.
						String [] str=vesionAddr.split("/");
						name=str[str.length-1];
						// currentTime is rewritten without slashes here, so the check day saved by
						// the decline buttons matches the form compared in checkSystemCallBack.
						currentTime=currentTime.replace("/", "");
						name=name.replace(".apk", currentTime+".apk");
						updateManager = new UpdateManager(SplashActivity.this, vesionAddr);
						Log.e("vesionContent = ", vesionContent + "");
			            String DOWNLOAD_FOLDER_NAME = "CLinkDownload";  
						// The package is looked for under external storage in the CLinkDownload
						// folder, under the dated file name.
						apkFilePath1 = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(name).toString();  
						
						switch (isUpdate) {
						// isUpdate 0 is optional. An already downloaded file is installed and the
						// launch continues; otherwise the package downloads in the background or
						// the user is asked.
						case 0:
							final File file1= new File(apkFilePath1);
							if(file1.exists()){
								updateManager.installApk(apkFilePath1);
								sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
								if(sp.getString("advshowtime", "").equals("")){
									handler.obtainMessage().sendToTarget();  
								}else{
									getImagesrc();
								}
							}else{
								SystemConfigFactory.getInstance(SplashActivity.this).getSystemConfig().setdianji("0");// 点击里面是否点击过
								String down = SystemConfigFactory.getInstance(
										SplashActivity.this).getSystemConfig()
										.getAutoXia();
								// When the stored auto-download value is "1" and the device is on
								// Wi-Fi, DownloadManagerService gets the address and file name,
								// and the launch continues without a prompt.
								if(down.equals("1")){
									if(net.zalnemex.bulb.ko.base.CommonUtils.isWifi(SplashActivity.this)){
										Intent intent = new Intent(SplashActivity.this,DownloadManagerService.class);
										Bundle bundle = new Bundle();
										bundle.putString("url", vesionAddr);
										bundle.putString("name", name);
										intent.putExtras(bundle);
										startService(intent);//启动服务
										
										sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
										String t=sp.getString("advshowtime", "");
										Log.e("***t***", t);
										if(t.equals("")){
											handler.obtainMessage().sendToTarget();  
										}else{
											getImagesrc();
										}
									}else{
										// The dialog cannot be cancelled, so the user must choose
										// between downloading now and later.
										AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
										builder.setTitle(getResources().getString(R.string.message));
										builder.setMessage(vesionContent);
										builder.setCancelable(false);
										builder.setPositiveButton(getResources().getString(R.string.xiazaianzhuang),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,int arg1) {
														// DiaActivity gets the file name and address; its
														// result returns to onActivityResult with request
														// code 1.
														Intent intent = new Intent(SplashActivity.this,DiaActivity.class);
														intent.putExtra("name", name);
														intent.putExtra("url", vesionAddr);
														startActivityForResult(intent, 1);
												}
											});
											builder.setNegativeButton(getResources().getString(R.string.zanbugengxin),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0,int arg1) {
												// Saving today's check day suppresses the update
												// prompt for the rest of the day before continuing
												// to the advert or login.
												SystemConfigFactory.getInstance(SplashActivity.this).getSystemConfig().setVerCheckTime(currentTime);
												sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
												if(sp.getString("advshowtime", "").equals("")){
													handler.obtainMessage().sendToTarget();  
												}else{
													getImagesrc();
												}
											}
										});
										builder.show();
								}
								}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
								builder.setTitle(getResources().getString(R.string.message));
								builder.setMessage(vesionContent);
								builder.setCancelable(false);
								builder.setPositiveButton(getResources().getString(R.string.xiazaianzhuang),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface arg0,int arg1) {
												Intent intent = new Intent(SplashActivity.this,DiaActivity.class);
												intent.putExtra("name", name);
												intent.putExtra("url", vesionAddr);
												startActivityForResult(intent, 1);
										}
									});
									builder.setNegativeButton(getResources().getString(R.string.zanbugengxin),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,int arg1) {
										SystemConfigFactory.getInstance(SplashActivity.this).getSystemConfig().setVerCheckTime(currentTime);
										sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
										if(sp.getString("advshowtime", "").equals("")){
											handler.obtainMessage().sendToTarget();  
										}else{
											getImagesrc();
										}
									}
								});
								builder.show();
								}
						}	
							break;
						// isUpdate 1 is mandatory: the dialog offers only install or quit, and
						// neither button continues the launch.
						case 1:
							AlertDialog.Builder builder_bi = new AlertDialog.Builder(SplashActivity.this);
							builder_bi.setTitle(getResources().getString(R.string.message));
							builder_bi.setMessage(vesionContent);
							builder_bi.setCancelable(false);
							builder_bi.setPositiveButton(getResources().getString(R.string.xiazaianzhuang),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,int arg1) {
											final File file1= new File(apkFilePath1);
											// Local data is cleared before the stored package is
											// installed or the download dialog is shown.
											cleanDatas();
											if(file1.exists()){
												updateManager.installApk(apkFilePath1);
											}else{
												updateManager.showDownloadDialog(name);
											}
									}
								});
								builder_bi.setNegativeButton(getResources().getString(R.string.quxiao),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									// Declining a mandatory update ends the process.
									System.exit(0);
								}
							});
							builder_bi.show();
							
							break;
						default:
							break;
						}
						}else{
							sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
							if(sp.getString("advshowtime", "").equals("")){
								handler.obtainMessage().sendToTarget();  
							}else{
								getImagesrc();
							}
							}
						

						break;
					
					// Account errors show their message, then continue to the advert or login
					// through toLogin.
					case 107:
						Toast.makeText(SplashActivity.this,
								app_resultCode_107, Toast.LENGTH_SHORT).show();
						// 跳转至登录也
						toLogin();
						break;

					case 110:
						Toast.makeText(SplashActivity.this, app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						// 跳转至登录也
						toLogin();
						break;
					case 111:
						Toast.makeText(SplashActivity.this, app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						// 跳转至登录也
						toLogin();
						break;
					case 230:
						Toast.makeText(SplashActivity.this, app_resultCode_230,
								Toast.LENGTH_SHORT).show(); // 该账号已被锁定
						// 跳转至登录也
						toLogin();
						break;
						
					// Unknown inner codes show the failure message and still continue to the
					// advert or login.
					default: 
						Toast.makeText(SplashActivity.this, requestFail,
									Toast.LENGTH_SHORT).show(); // 检查版本信息访问失败
						sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
						if(sp.getString("advshowtime", "").equals("")){
							handler.obtainMessage().sendToTarget();  
						}else{
							// 访问失败
							getImagesrc();
						}
						Log.e(logTag+" = su resultCode = ", resultCode + "");
						break;
					}
				}
				break;
			// Failures of the update call itself show a message and continue through toLogin.
			case 1: // 访问失败
				Toast.makeText(SplashActivity.this, requestFail,
						Toast.LENGTH_SHORT).show(); // 检查版本信息访问失败
				toLogin();
				break;
			case 2: // 访问失败
				Toast.makeText(SplashActivity.this, requestFail,
						Toast.LENGTH_SHORT).show(); // 检查版本信息访问失败
				toLogin();
				break;
			case 3: // 网络不稳定
				Toast.makeText(SplashActivity.this, noNetworkStr,
						Toast.LENGTH_SHORT).show(); // 检查版本信息访问失败
				toLogin();
				break;
			default:
				Toast.makeText(SplashActivity.this, requestFail,
						Toast.LENGTH_SHORT).show(); // 检查版本信息访问失败
				toLogin();
				break;
			}

		} else {
			Log.e("openBaiduPushActivity = result = ", "null");
		}
	}
	
	private void toLogin()
	{
		// Continues to the advert when a show time is cached, otherwise straight to login().
		sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
		if(sp.getString("advshowtime", "").equals("")){
			handler.obtainMessage().sendToTarget();  
		}else{
			getImagesrc();
		}
	}
	

	/**
	 * Created on the main thread, so every message, including those sent from timer threads, runs
	 * login() there; the message content is ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//正确
			login();
		};
	};

	/**
	 * Lets onCreate defer the advert request until after it returns.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getAd();
		};
	};


	public void getAd(){
		//得到用户ID
		String userMessage = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		// The advert request needs an accountId, so it is sent only when a user message is stored;
		// the reply goes to CurrentAdvDetailback.
		if(! StringUtils.isBlank(userMessage)){
		String accountId =MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(userMessage), "accountId");
				Map<String, Object> message = new HashMap<String, Object>();
				Map<String, Object> data = new HashMap<String, Object>();
				message.put("accountId", accountId);
				message.put("proVersion", getResources().getString(R.string.currentAdvDetail_ver));
				message.put("data", data);
				String param = JsonUtils.toJson(message);
		
				LoginControlFactory.getControl().currentAdvDetail("CurrentAdvDetailback", this,param);
		}
	}
	
	public void CurrentAdvDetailback(String jsonResult){
		Log.d("CurrentAdvDetailback", jsonResult.toString());
		// The reply is unwrapped twice: resultcontent is itself JSON, and the advert fields sit in
		// its data map.
		String result = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult), "resultcontent");
		Map resultcontent = JsonUtils.fromJsonToCaseInsensitiveMap(result);
		Map datas = MapUtils.getMap(resultcontent, "data");
		final String advShowTime = MapUtils.getString(datas, "advshowtime"); // 获取广告页展示时间
		final String advLink = MapUtils.getString(datas, "advlink"); // 获取广告页广告链接URL
		final String advLinTitle = MapUtils.getString(datas, "advlintitle"); // 获取广告页链接标题
		final String advVersion = MapUtils.getString(datas, "advversion"); // 获取广告版本，每次请求之前先判断版本
		final String advimagename = MapUtils.getString(datas, "advimagename"); // 获取广告页图片路径 
		final String advimagesize = MapUtils.getString(datas, "advimagesize"); // 获取广告页图片尺寸 
		
		sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
		//此版本中判断是否已经加载过图片了
		String advold = sp.getString("advversion", "");
		boolean hasload = sp.getBoolean("hasloadover", false);
		SharedPreferences.Editor editor = sp.edit();
		// When the image for this advert version was already downloaded, only the text fields are
		// refreshed; otherwise the image is fetched again.
		if(hasload&&!advold.equals("")&&advold.equals(advVersion)){
			//下载过
			if(advold.equals(advVersion)){
			editor.putString("advshowtime", advShowTime); // 现在直接自关闭
			editor.putString("advlink", advLink);
			editor.putString("advlintitle", advLinTitle);
			editor.putString("advimagename", advimagename);
			editor.putString("advimagesize", advimagesize);					
			editor.commit();
			}
		}else{
			//表示没有下载过
			editor.putBoolean("hasloadover", false);
			editor.commit();
			if(advimagename != null){
				// 广告图片工具尚未创建时先创建
				if(mImageutils == null){
					mImageutils = new ImageUtils();
				}
				// The listener saves hasloadover from the download result together with the
				// version and every field, so a failed download is tried again on the next reply.
				mImageutils.new Task(new ImageUtils.MyListener() {
						public void myListener(boolean isget, Bitmap bt) {
							SharedPreferences.Editor veditor = sp.edit();
							veditor.putBoolean("hasloadover", isget);
							veditor.putString("advversion", advVersion);
							veditor.putString("advshowtime", advShowTime); // 现在直接自关闭
							veditor.putString("advlink", advLink);
							veditor.putString("advlintitle", advLinTitle);
							veditor.putString("advimagename", advimagename);
							veditor.putString("advimagesize", advimagesize);					
							veditor.commit();
						}
				}).execute(advimagename);
			}
		}
	}
	
	
	
	/**
	 * Height taken from the cached advimagesize in init; 0 when no size is stored.
	 */
	int adImageHeight;
	private Timer adTimer; // the advert countdown, cancelled when the advert is skipped or opened
	
	/**
	 * 获取本地版本信息
	 * 
	 * @return 版本信息
	 */

	public String loadLocalVersion() {
		// Version name of the installed app, stored as the config version on first load.
		String localVersion = PackageManagerUtils.getInstance(this).getVersionName();
		Log.d(logTag, "Get the client version information");
		Log.d(logTag, localVersion);
		return localVersion;
	}
	@Override
	public void initGetDataFromParent() {

	}

	@Override
	public void initSetContentView() {

	}

	@Override
	public void initBindWidget() {

	}

	@Override
	public void initSetListener() {

	}

	@Override
	public void initSetData() {
		// Loads the messages shown by the callbacks; they stay null until this runs.
		sevenDaysStr = getResources().getString(R.string.sevendays);
		oneDayStr = getResources().getString(R.string.oneday);
		this.noNetworkStr = getResources().getString(R.string.nonetwork); //请检查网络，测试可以连接上后重试！
		this.requestFail = getResources().getString(R.string.requestLinkfail); //请检查连网测试网络可以连接上后重试
		accountNotExist = getResources().getString(R.string.login_ishave);
		islockStr = getResources().getString(R.string.login_islock);
		ispipeiStr = getResources().getString(R.string.login_ispipei);
		errortimesStr = getResources().getString(R.string.login_errortimes);
		titleStr = getResources().getString(R.string.login_title);
		yesStr = getResources().getString(R.string.yes);
		this.productsFlagStr = getResources().getString(
				R.string.productsFlag); // 产品标识
		app_resultCode_115 = getResources().getString(
				R.string.app_resultCode_115); // 请在验证答案10分钟后或24小时后修改密码
		app_resultCode_107 = getResources().getString(
				R.string.app_resultCode_107); // 账户不存在
		app_resultCode_110 = getResources().getString(
				R.string.app_resultCode_110); // 此账号已失效，请联系管理员
		app_resultCode_111 = getResources().getString(
				R.string.app_resultCode_111); // 账号已在别处登录
		app_resultCode_200 = getResources().getString(
				R.string.app_resultCode_200);// 密码不匹配
		app_resultCode_210 = getResources().getString(
				R.string.app_resultCode_210); // 账户有效期超出有效年限
		app_resultCode_220 = getResources().getString(
				R.string.app_resultCode_220); // 该账号密码错误次数已达3次
		app_resultCode_230 = getResources().getString(
				R.string.app_resultCode_230); // 当前账号已锁定

		this.systemneedupdate = getResources().getString(
				R.string.systemneedupdate); // 系统需要更新的提示
		
	}

	@Override
	public void initRefreshWidget() {
	}

	/**
	 * One-button notice using titleStr and yesStr from initSetData; the button has no action
	 * besides closing the dialog.
	 */
	public void showDialog(String message) {
		new AlertDialog.Builder(SplashActivity.this).setTitle(titleStr)
				.setMessage(message)
				.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.show();
	}


	public static SplashActivity spls(){
		return new SplashActivity();
	}

		
	/**
	 * Returns null until login() has run.
	 */
	public ISystemConfig getSystemconfig() {
			return systemconfig;
		}

		public void setSystemconfig(ISystemConfig systemconfig) {
			this.systemconfig = systemconfig;
		}

	    @Override
		protected void onRestart() {
			super.onRestart();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}

		@Override
		public void onClick(View view) {
			//广告图片点击
			if(view == ad_img){
				//判断此时有没有登录，登陆了的话可以直接获取存储的userid，没登陆的话，先进入自动登录吧
				String userMessage = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
				 if(! StringUtils.isBlank(userMessage)){
				 accountId =MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(userMessage), "accountId");
					sp = SplashActivity.this.getSharedPreferences("CurrentAdvDetail", MODE_PRIVATE);
					
					if(this.tv_login_copr.getVisibility() != View.VISIBLE){
						// Stops the countdown so it cannot also start login after the advert
						// opens.
						adTimer.cancel();
						startActivity(new Intent(SplashActivity.this,CurrentAdvDetailActivity.class));
						//发送请求统计广告展示次数
						Map<String, Object> data = new HashMap<String, Object>();
						// The click statistics carry the cached advert version and the account;
						// the reply is only logged in statClickTimesback.
						data.put("imageVersion",sp.getString("advversion", ""));
						Map<String, Object> message = new HashMap<String, Object>();
						message.put("accountId", accountId);
						data.put("appVer", "1");
						message.put("proVersion", getResources().getString(R.string.statClickTimes_ver));
						message.put("data", data);
						String param = JsonUtils.toJson(message);
						LoginControlFactory.getControl().statClickTimes("statClickTimesback", this,param);
								finish();
					}
					
				}
			}else if(view == myprogressbar){
				// The progress bar works as a skip button: the countdown stops and login starts at
				// once.
				adTimer.cancel();
		    	  handler.obtainMessage().sendToTarget();
			}
		}
		
		
		/**
		 * Reply to the advert click statistics; it is only logged.
		 */
		public void statClickTimesback(String result){
			Log.d("statClickTimesback", result);
		}

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		}

		public void showWaiting(){
			
		}
		
		public void closeWaiting(){
			
		}
		
		/**
		 * Handles the auto-login reply. Inner resultCode 1 stores the permission flags from data
		 * and routes by gesture lock; 240 and every other code go to the login screen.
		 */
		public void afterLoginAction(String jsonResult) {
			Log.i(logTag, "result: " + jsonResult);
			Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
			int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
			if (resultcode == 0) {
				String resultContent = MapUtils.getString(mapResult,"resultContent");
				Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
				int resultCode = MapUtils.getIntValue(datMap, "resultCode");
			
				switch (resultCode) {
				case 1:
					AppArmor.setFULLACCOUNT(MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(getSystemconfig().getUserMessage()), "accountName"));
					Map<String, Object> map = (Map<String, Object>) datMap.get("data");
					
					
					boolean isEdit = false;
					// Edit rights are set only when isEdit is exactly 1; a missing value counts as
					// 0.
					if(1==MapUtils.getIntValue(map, "isEdit", 0)){
						isEdit = true;
					}
					getSystemconfig().setIsEdit(isEdit);
					// 修改借阅权限
					myPreferences = getSharedPreferences("service", MODE_PRIVATE);
					// conditionsstate defaults to 1 when missing, so isBreak is true unless the
					// server sends another value; it is saved under isBreak in the service
					// preferences.
					int agreestate = MapUtils.getIntValue(map,"conditionsstate",1);// 获取是否同意借阅
					boolean isBreak;
					if (agreestate == 1) {
						isBreak = true;
					} else {
						isBreak = false;
					}
					myPreferences = getSharedPreferences("service", MODE_PRIVATE);
					SharedPreferences.Editor editor = myPreferences.edit();
					editor.putBoolean("isBreak", isBreak);
					editor.commit();
					
					// Missing permission flags default to 0 before being stored in the system
					// config.
					int isVclTeamMa = MapUtils.getIntValue(map, "isVclTeamMa", 0);
					int isFltCode = MapUtils.getIntValue(map, "isFltCode", 0);
					int isSvStation = MapUtils.getIntValue(map, "isSvStation", 0);
					String highOil_operate = MapUtils.getString(map, "highOil_operate", "");
					getSystemconfig().setisVclTeamMa(isVclTeamMa);
					getSystemconfig().setisFltCode(isFltCode);
					getSystemconfig().setisSvStation(isSvStation);

					//故障信息权限设置 0：无权限  1：有权限
					int isFault=MapUtils.getIntValue(map, "isFlt",0);
					getSystemconfig().setFaultPermission(isFault);

					Log.d("------------isVclTeamMa---isFltCode---isSvStation----", isVclTeamMa+"-------"+isFltCode+"-------"+isSvStation+"----------");
					
					Intent intent = null;
					Intent israil = null;
					Boolean GestureLockState = getSystemconfig().getGestureLockState();
					// With the gesture lock off, the target is chosen now. With isBreak, the home
					// class is loaded by name from another installed package file, falling back to
					// the login screen; without it, the service item screen opens.
					if (GestureLockState) {
						biaozhi = true;
					}else{
					     biaozhi = false;
						if (isBreak) {
							Class iemsActivity = null;
							try {
							PathClassLoader dexClassLoader = new PathClassLoader("/data/app/net.zalnemex.iems.IemsAndroid.apk", getClassLoader());
							String name="net.zalnemex.iems.main.ui.shouyeActivity";
							iemsActivity  = dexClassLoader.loadClass(name);
					    	 israil = new Intent(this, iemsActivity);
							}catch (ClassNotFoundException e) {
								e.printStackTrace();
								israil = new Intent(this, LoginActivity.class);
							}
					     } else
					    	 israil = new Intent(this, ServiceItemActivity.class);
						Bundle bundle = new Bundle();
						startActivity(israil);
						finish();
					}
					// With the lock on, a missing gesture password leads to GestureEditActivity to
					// create one, and a stored one leads to GestureVerifyActivity.
					if (biaozhi) {
						if (StringUtils.equals("",getSystemconfig().getGesturePwd())&& getSystemconfig().getGestureLockState()) {
							intent = new Intent(this, GestureEditActivity.class);
						} else if (!getSystemconfig().getGestureLockState()){
							if (isBreak) {
								
								Class iemsActivity = null;
								try {
								PathClassLoader dexClassLoader = new PathClassLoader("/data/app/net.zalnemex.iems.IemsAndroid.apk", getClassLoader());
								String name="net.zalnemex.iems.main.ui.shouyeActivity";
								iemsActivity  = dexClassLoader.loadClass(name);
						    	 intent = new Intent(this, iemsActivity);
								}catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
						     } else
						    	 intent = new Intent(this, ServiceItemActivity.class);
								} else{
							intent = new Intent(this, GestureVerifyActivity.class);
						}
						Bundle b = new Bundle();
						b.putBoolean("isotherpage", false);
						intent.putExtras(b); // 记得put进去，不然没传过去
						startActivity(intent);
						finish();
						
					}
					break;

				case 240:// 账号被锁定
					// 解决方法：请联系激活账号的客服人员
					Toast.makeText(SplashActivity.this,getResources().getString(R.string.login_islock), Toast.LENGTH_LONG).show();
					 // A locked account shows its message and opens the login screen.
					 Intent	intent1 = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent1);
					finish();
					break;

				default:
					Toast.makeText(SplashActivity.this, this.requestFail, Toast.LENGTH_LONG).show(); // 请求链接失败一
					Intent	loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					finish();
					break;
				}
			} else if(resultcode == 3){
				Toast.makeText(SplashActivity.this, noNetworkStr, Toast.LENGTH_LONG).show(); // 请求链接失败二
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else if (-1 == resultcode) {
				Toast.makeText(SplashActivity.this, this.requestFail,Toast.LENGTH_LONG).show(); // 请求链接失败三
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else{
				Toast.makeText(SplashActivity.this, this.requestFail,Toast.LENGTH_LONG).show(); // 请求链接失败四
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		
		public void getAccountPassState() {

			// Asks the server whether the stored account must change its password before
			// auto-login; the reply goes to getAccountPassStateCallBack.
			String umJson = SystemConfigFactory.getInstance(this)
					.getSystemConfig().getUserMessage();

			String accountId = MapUtils.getString(
					JsonUtils.fromJsonToCaseInsensitiveMap(umJson),
					"accountId");

			Map<String, Object> map_data = new HashMap<String, Object>();
			Map<String, Object> datas = new HashMap<String, Object>();

			datas.put("proVersion",
					getResources().getString(R.string.AccountPassState_ver)); // 读取xml中的防修改密码
																				// 接口
			datas.put("accountId", accountId);
			datas.put("data", map_data);
			String jsonData = JsonUtils.toJson(datas);
			LoginControlFactory.getControl().getpassState(
					"getAccountPassStateCallBack", this, jsonData);// 检查防修改密码是否需要来自动登陆等操作
		}

		public void getAccountPassStateCallBack(String jsonResult) {

			Log.i(logTag, "checkSystemCallBack" + jsonResult);
			Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
			int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
			Map map_data = new HashMap<String, Object>();
			String map3_String = MapUtils.getString(mapResult, "resultcontent");
			Map map = JsonUtils.fromJsonToCaseInsensitiveMap(map3_String);

			// Outer code 0 with inner code 1 and a pswdState of "0" continues to autoLogin. Any
			// other answer opens the login screen, with the no-network message for outer code 3.
			switch (resultcode) { // 抓取后台返回
			case 0: // 抓访问正确

				int code = MapUtils.getIntValue(map, "resultCode"); // 抓取返回数据的resultCode
				Map mapData = new HashMap<String, Object>();
				mapData = (Map) MapUtils.getObject(map, "data");
				switch (code) {
				// 1 同意提示内容 同意跳转页面 accountId
				case 1:
					// 请求接口调用成功
					String pswdState = MapUtils.getString(mapData, "pswdState"); // 返回是否需要修改密码的判断1需要0不需要
					if (pswdState.equals("0")) { // 不需要修改密码0
						autoLogin();
					}else {
									
						Intent intents = new Intent(this, LoginActivity.class);
						startActivity(intents);
						finish();	
					}
					break;

				default:
					Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
					startActivity(new Intent(this, LoginActivity.class));
					finish();
					break;
				}
				break;

			default:
				Toast.makeText(this, resultcode == 3 ? noNetworkStr : requestFail, Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				break;
			}
		}



}
