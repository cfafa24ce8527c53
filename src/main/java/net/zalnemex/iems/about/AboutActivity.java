/*
 * Shows an about screen with the installed version name, links to a feature introduction and a
 * service-items screen, a manual update check, and a switch between release mode and beta mode.
 * The init hooks inflate the layout, bind the views, register this activity as the single click
 * listener, and load labels and result-code messages into fields that the later callbacks read.
 * The mode switch posts a logout request whose reply arrives in getLoginOutCallBack. If the server
 * accepts it, cleanDatas flips the stored beta flag, clears the login state and restarts at the
 * splash screen. The update check sends a JSON request whose reply lands in checkVersionCallBack,
 * which either offers to install an already downloaded APK or starts the download service.
 */
package net.zalnemex.iems.about;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.autoupdate.AutoUpdateFactory;
import net.zalnemex.bulb.androidstandard.baidu.BaiduUtils;
import net.zalnemex.bulb.androidstandard.download.DownloadManagerService;
import net.zalnemex.bulb.androidstandard.download.UpdateManager;
import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.main.ui.LeftMenuFragment;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private LinearLayout functionintroduct;
	private LinearLayout checkversion;
	private LinearLayout service;
	private ImageView imgBack;
	private TextView version;
	private TextView isbetaversion;
	private Dialog dialog_IsBetaVersion;
	private TextView isbetaversion_btn;
	private TextView cancle_btn;
	private TextView tv_newversion;
	private ISystemConfig systemconfig;
	/**
	 * Set once in initSetData with the pattern yyyy/MM/dd and used to stamp today's date into the
	 * downloaded file name.
	 */
	SimpleDateFormat formater;
	/**
	 * Holds today's date; checkVersionCallBack strips its slashes before using it in the file name
	 * and in the stored check time.
	 */
	String currentTime = null;
	//更新管理
	UpdateManager updateManager;
	
	// 页面名字
	private final String mPageName = "关于界面";
	
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_about);
	}
	
	/**
	 * A window feature has to be requested before any content view is set, so this call stays
	 * ahead of super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void initBindWidget() {
		imgBack = (ImageView) findViewById(R.id.about_back_img);
		functionintroduct = (LinearLayout) findViewById(R.id.lv_functionintroduct);
		checkversion = (LinearLayout) findViewById(R.id.lv_checkversion);
		service = (LinearLayout) findViewById(R.id.lv_service);
		tv_newversion = (TextView) findViewById(R.id.tv_newversion);
		version = (TextView) findViewById(R.id.version);
		isbetaversion = (TextView) findViewById(R.id.isbetaversion);
	}

	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		functionintroduct.setOnClickListener(this);
		checkversion.setOnClickListener(this);
		service.setOnClickListener(this);
		isbetaversion.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void initSetData() {
		// Caches the config in a field, though the rest of the class reads it fresh from the
		// factory each time.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		isbetaversion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// A beta version of 0 means release mode and appends the release suffix; any other value
		// appends the beta suffix.
		if (SystemConfigFactory.getInstance(AboutActivity.this).getSystemConfig().getBetaVersion()==0){
			// 这里获取安装的版本
			version.setText("C-LINK " + " " + getVersion()
					+ getString(R.string.zhengshi));
		}else{
			// 这里显示体验版本
			version.setText("C-LINK " + " " + getVersion()
					+ getString(R.string.beta));
		}
		// When the config reports that beta is not offered, this overwrites the label just set,
		// leaving only the version text with no suffix.
		if (!SystemConfigFactory.getInstance(AboutActivity.this)
				.getSystemConfig().getIsBeta()) {
			version.setText("C-LINK " + " " + getVersion());
		}
		//时间格式处理
		formater = new SimpleDateFormat("yyyy/MM/dd");
		Date curDate = new Date(System.currentTimeMillis());
		// For example, the pattern turns the current time into a string of the form yyyy/MM/dd.
		currentTime = formater.format(curDate);
		// The callbacks below read these messages, so they depend on initSetData having run first.
		connerrorStr = getResources().getString(R.string.loginout_connerror);
		logouterrorStr = getResources().getString(R.string.loginout_logouterror);
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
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

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page-start and resume calls here pair with the page-end and pause calls in onPause,
		// so the analytics agent can time this screen.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch compares the view by identity; the clicked view matches at most one of the
		// registered views.
		if (v == imgBack) {
			this.finish();
		}
		if (v == functionintroduct) {
			Intent intent = new Intent();
			intent.setClass(this, FunctionIntroActivity.class);
			startActivity(intent);
		}
		if (v == checkversion) {
			checkVersion();
		}
		if (v == service) {
			Intent intent = new Intent();
			intent.setClass(this, ServiceItemActivity.class);
			startActivity(intent);
		}
		if (v == isbetaversion) {
			MyAlertDialot();
		}
	}

	/**
	 * Builds the mode-switch dialog from a custom layout and keeps it in a field so that cancel
	 * and cleanDatas can close it. The confirm text names the mode the user would switch to, and
	 * confirming only sends the logout request.
	 */
	public void MyAlertDialot() {
		AlertDialog.Builder mybuilder = new AlertDialog.Builder(AboutActivity.this);
		RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_beta, null);
		cancle_btn = (TextView) vcinfowindows.findViewById(R.id.dialog_beta_btn_cancel);
		isbetaversion_btn = (TextView) vcinfowindows.findViewById(R.id.dialog_beta_btn);
		mybuilder.setView(vcinfowindows);
		dialog_IsBetaVersion = mybuilder.show();
		
		String value ;
		if (SystemConfigFactory.getInstance(AboutActivity.this).getSystemConfig().getBetaVersion()==0){
			value = getString(R.string.qiehuandaobeta);
		}else{
			value = getString(R.string.qiehuandaozhenghsi);
		}
		isbetaversion_btn.setText(value);
		isbetaversion_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoginOut();
			}
		});
		cancle_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog_IsBetaVersion.cancel();
			}
		});
	}
	
	/** =====================退出登录==============================*/
	private void LoginOut() {
		// If no user message is stored, nothing is sent and the dialog stays open.
		String userMessage = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		String accountId;
		if (!StringUtils.isBlank(userMessage)) {
			Map<String, Object> userMess = JsonUtils
					.fromJsonToCaseInsensitiveMap(userMessage);
			// The stored user JSON is parsed case-insensitively, so any casing of the accountId
			// key matches.
			accountId = MapUtils.getString(userMess, "accountId");
			Map<String, Object> datas = new CaseInsensitiveMap();
			datas.put("proVersion",
					getResources().getString(R.string.loginout_ver));
			datas.put("accountId", accountId);
			datas.put("data", "");
			String jsonData = JsonUtils.toJson(datas);
			String url = UrlFactory.getInstance(this).getServicesURL()
					.logOutURL();
			// The callback is named by a string, which must match the public method
			// getLoginOutCallBack.
			SpringPostTask task = new SpringPostTask("getLoginOutCallBack", this);
			// Uses the thread-pool executor so this request can run in parallel instead of waiting
			// in the default serial queue.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonData, url);
		}
	}

	private String connerrorStr, logouterrorStr,noNetworkStr
			,requestFail,app_resultCode_107,app_resultCode_110,app_resultCode_111
			,app_resultCode_200,app_resultCode_210,app_resultCode_220,app_resultCode_230;

	/**
	 * The reply is wrapped twice. An outer resultCode of 0 means the request went through, and
	 * resultContent then holds a second JSON string with the business code. For example,
	 * {"resultCode":0,"resultContent":"{\"resultCode\":107}"} shows the code-107 message. Because
	 * getIntValue yields 0 for a missing key, a reply without an outer code takes the success
	 * branch.
	 */
	public void getLoginOutCallBack(String result) {

		Map<String, Object> result_data;
		result_data = JsonUtils.fromJsonToCaseInsensitiveMap(result);
		int resultcode = MapUtils.getIntValue(result_data, "resultCode");
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(result_data,
					"resultContent");
			result_data = JsonUtils
					.fromJsonToCaseInsensitiveMap(resultContent);

			Map<String, Object> resultdatas = new HashMap<String, Object>();
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {
			// Only an inner code of 1 switches the mode; every other code leaves the stored state
			// unchanged.
			case 1:
				// 这里登出，先清理本地存储的基本信息，然后回到登录界面，重新登录。
				cleanDatas();				
				break;
			case 107:
				Toast.makeText(this,app_resultCode_107, Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(this,app_resultCode_110, Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(this,app_resultCode_111, Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(this,app_resultCode_200, Toast.LENGTH_LONG).show();
				break;
			case 210:
				Toast.makeText(this,app_resultCode_210, Toast.LENGTH_LONG).show();
				break;
			case 220:
				Toast.makeText(this,app_resultCode_220, Toast.LENGTH_LONG).show();
				break;
			case 230:
				Toast.makeText(this,app_resultCode_230, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, getResources().getString(R.string.loginout_logouterror), Toast.LENGTH_LONG).show();
				break;
			}
		} else if (resultcode == 3) {
			Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
		}
	}
	/** 此方法主要是清理信息，切换版本后跳到启动界面 */
	private void cleanDatas() {
		String userTablePath = "/data/data/"+getPackageName()+"/shared_prefs/appbase";
		// Stops the push service and turns off auto-login, so the splash screen starts without a
		// session.
		PushManager.stopWork(this);
		SystemConfigFactory.getInstance(this).getSystemConfig().setAutoLogin(false);
		SystemConfigFactory.getInstance(this).getSystemConfig().setisFirstLoad(false);
		// Toggles the mode: 0 becomes 1, and any other value becomes 0.
		if (SystemConfigFactory.getInstance(this).getSystemConfig().getBetaVersion()==0){
			SystemConfigFactory.getInstance(this).getSystemConfig().setBetaVersion(1);
		}else{
			SystemConfigFactory.getInstance(this).getSystemConfig().setBetaVersion(0);
		}
		dialog_IsBetaVersion.cancel();
		Intent intent = new Intent();
		intent.setClass(AboutActivity.this, SplashActivity.class);
		startActivity(intent);
		finish();
		// Also finishes the activity that hosts the left menu, held in that fragment's static
		// field, so the earlier screens are not left behind the splash screen.
		LeftMenuFragment.leftFragment.getActivity().finish();
	}
	/**
	 * 获取版本信息
	 */
	public String getVersion() {
		// Returns the version label followed by two spaces and the package's versionName. If the
		// package lookup throws, it falls back to the not-found string.
		String str = "";
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String versionName = pi.versionName;
			str = this.getString(R.string.versionName) + "  " + versionName;
		} catch (Exception e) {
			e.printStackTrace();
			str = this.getString(R.string.can_not_find_version_name);
		}
		return str;
	}
	
	/**
	 * ========== 此方法主要为检查版本 ===============
	 */
	private void checkVersion() {
		// Builds the request {"proVersion":…, "accountId":"", "data":{"appVersion",
		// "productsFlag", "phSystem":"Android"}}. If reading the version name throws, the data map
		// is sent without the remaining keys.
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion", getResources().getString(R.string.autoupdate_ver));
		datas.put("accountId", "");
		Map<String, Object> map_data = new HashMap<String, Object>();
		try {
			map_data.put("appVersion", BaiduUtils.getVersionName(AboutActivity.this));
			map_data.put("productsFlag", getResources().getString(R.string.productsFlag));
			map_data.put("phSystem", "Android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		datas.put("data", map_data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("jsonData = ", "" + jsonData);
		// The reply is delivered to checkVersionCallBack, named here by a string.
		AutoUpdateFactory.getAutoUpdate().autoUpdate("checkVersionCallBack", AboutActivity.this, jsonData);
	}
	//版本检查处理
	public void checkVersionCallBack(String result) {
		// A null reply is only logged; the user sees no message.
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			// The default of -1 sends a reply without a code to the silent default branch.
			int resultCode = MapUtils.getIntValue(result_data, "resultCode", -1);
			switch (resultCode) {
			case 0:
				Map<String, Object> resultContent = new HashMap<String, Object>();
				String resultConent = MapUtils.getString(result_data, "resultContent", "");		
				// An empty resultContent ends handling without any message.
				if (!resultConent.equals("")) {
					resultContent = JsonUtils.fromJsonToHashMap(resultConent);
					int result_code = MapUtils.getIntValue(resultContent, "resultCode");
						switch (result_code) {
						case 1:
							Map<String, Object> data_json = (Map<String, Object>) MapUtils.getObject(resultContent, "data");	
							// An isFlag of 1 means a newer version is offered; otherwise the label
							// reports that the app is up to date.
							int isFlag = MapUtils.getIntValue(data_json, "isFlag");
							if (isFlag == 1) {	
								int isUpdate = MapUtils.getIntValue(data_json,
										"isUpdate");
								String vesionContent = MapUtils.getString(
										data_json, "vesionContent");
								String vesionAddr = MapUtils.getString(data_json, "vesionAddr", "");
								// The file name is the last path segment of the download address;
								// for example, an address ending in /app.apk gives
								// app<yyyyMMdd>.apk after the next step.
								String[] str=vesionAddr.split("/"); //从/处拆分
								name=str[str.length-1];
								Log.e("vesionContent = ", vesionContent + "");
								// 文件名中加入当前日期
								currentTime = currentTime.replace("/", "");
								name = name.replace(".apk", currentTime+ ".apk");
								updateManager=new UpdateManager(this, vesionAddr);
								String DOWNLOAD_FOLDER_NAME = "CLinkDownload";
								// The APK path sits under a fixed download folder on external
								// storage, and the date in its name lets a file downloaded earlier
								// today be reused.
								apkFilePath1 = Environment.getExternalStorageDirectory().getAbsolutePath()
										+ File.separator + DOWNLOAD_FOLDER_NAME + File.separator + name;
								// An isUpdate of 0 offers install or later. An isUpdate of 1 shows
								// only the install button and finishes this screen after the
								// click. Other values show no dialog.
								switch (isUpdate) {
								case 0:
									AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
									builder.setTitle(getString(R.string.version_change));
									builder.setMessage(vesionContent);
									builder.setCancelable(false);
									builder.setPositiveButton(getString(R.string.xiazaianzhuang), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											// If today's file already exists it is installed
											// directly; otherwise the download service gets the
											// address and file name as extras.
											File file1 = new File(apkFilePath1);
											if(file1.exists()){
												updateManager.installApk(apkFilePath1);
											}else{
												Intent intent = new Intent(AboutActivity.this,DownloadManagerService.class);
												Bundle bundle = new Bundle();
												bundle.putString("url", vesionAddr);
												bundle.putString("name", name);
												intent.putExtras(bundle);
												startService(intent);
											}
										}
									});
									builder.setNegativeButton(getString(R.string.zanbugengxin), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											// 记录本次检查的日期
											SystemConfigFactory.getInstance(AboutActivity.this).getSystemConfig().setVerCheckTime(currentTime);
										}
									});
							builder.show();
									break;
								case 1:
									AlertDialog.Builder builder_bi = new AlertDialog.Builder(AboutActivity.this);
									builder_bi.setTitle(getString(R.string.version_change));
									builder_bi.setMessage(vesionContent);
									builder_bi.setCancelable(false);
									builder_bi.setPositiveButton(getString(R.string.xiazaianzhuang), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,int arg1) {	
														try {
															File file1 = new File(apkFilePath1);
															if(file1.exists()){																
																updateManager.installApk(apkFilePath1);																
															}else{
																//下载安装，调用下载服务	数据通过参数传递
																Intent intent = new Intent(AboutActivity.this,DownloadManagerService.class);
																Bundle bundle = new Bundle();
																bundle.putString("url", vesionAddr);
																bundle.putString("name", name);
																intent.putExtras(bundle);
																startService(intent);															
															}																																				
														} catch (Exception e) {
															e.printStackTrace();
														} finally {
														//退出当前界面
															finish();
														} 			   
													}
												});
									builder_bi.show();
									break;
								default:
									break;
								}
							} else {
								tv_newversion.setText(getString(R.string.yishizuixinbanben));
							}
							break;
						// These codes show their preloaded messages; any unlisted inner code shows
						// the generic failure.
						case 107:
							Toast.makeText(AboutActivity.this, app_resultCode_107, Toast.LENGTH_SHORT)
									.show();
							// 界面提示
							break;
						case 110:
							Toast.makeText(AboutActivity.this, app_resultCode_110, Toast.LENGTH_SHORT)
									.show();
							// 界面提示
							break;
						case 111:
							Toast.makeText(AboutActivity.this, app_resultCode_111, Toast.LENGTH_SHORT)
									.show();
							// 界面提示
							break;
						case 230:
							Toast.makeText(AboutActivity.this, app_resultCode_230, Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							Toast.makeText(AboutActivity.this,requestFail, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				break;
			// Outer codes 1 and 2 show the generic failure, 3 shows no network, and any other code
			// is ignored.
			case 1:
				Toast.makeText(AboutActivity.this, requestFail, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AboutActivity.this, requestFail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AboutActivity.this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} else {
			Log.e("openBaiduPushActivity = result = ", "null");
		}
	}
	/**
	 * These are fields because the dialog listeners read them at click time; a later check
	 * overwrites them.
	 */
	private String name = ""; // 文件名
	private String apkFilePath1 = ""; // 文件路径 
	
	/**
	 * Left empty, so no progress indicator appears while a request runs.
	 */
	public void showWaiting() {

	}

	public void closeWaiting() {

	}

}
