/*
 * Account-settings screen. Rows open XiuGaiMiMa, run a confirm-then-request flow, or log out. Two
 * switches update the stored config, and one of them also posts its value to the server. The
 * screen also shows the stored weixin name. Setup runs through the BaseActivity hooks:
 * initBindWidget finds the views, initSetListener wires the clicks, and initSetData loads strings,
 * the account id and the switch states, then queries the binding. Requests carry the public
 * callback's method name as a string, and the named method parses resultCode and shows toasts for
 * errors. The confirm dialog and the zhuxiao row both end in LoginOut, whose callback clears local
 * data on success.
 */
package net.zalnemex.iems.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.database.DataBaseDAO;
import net.zalnemex.bulb.ko.base.DataCleanManager;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.control.SaveVclCacheControlFactory;
import net.zalnemex.iems.tools.net.NetWorkUtils;
import net.zalnemex.iems.tools.net.NetworkResult;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.web.modul.WebUtilPath;
import net.zalnemex.iems.web.ui.ActWeb;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class ZhangHuSheZhi extends BaseActivity implements OnClickListener {
	private ImageView fanhui_iv;
	private LinearLayout ll_xiugaimima, ll_jiebang, ll_zhuxiao;
	private TextView vclid_tv;
	/**
	 * Filled by LoginOut with the raw stored user-message JSON each time it runs.
	 */
	private String userMessage;
	/**
	 * Set once in initSetData and sent with the getClanBangDing and getWifiKaiGuan requests;
	 * checkBangWeixin and LoginOut read their own local copy instead.
	 */
	private String accountId;
	private Button quxiao_btn, queren_btn;

	private String connerrorStr;
	// 代表退出的异常
	private String logouterrorStr;
	// 代表没有网络
	private String noNetworkStr;
	// 代表访问服务器异常
	private String requestFail;
	/**
	 * Server-supplied texts for the known result codes, loaded in initSetData; both
	 * checkBangWeixin and getLoginOutCallBack toast them.
	 */
	private String app_resultCode_107, app_resultCode_110, app_resultCode_111,
			app_resultCode_200, app_resultCode_210, app_resultCode_220,
			app_resultCode_230;
	/**
	 * The dialog shown most recently by MyAlertDialot; getClanBangDingCallBack dismisses it on
	 * success, so it must have been shown before that callback runs.
	 */
	private Dialog dialog;
	private TextView guanbi;
	private Switch wifiSwitch;

	private Switch shoushiSwitch;
	/**
	 * Mirrors the wifi switch: "1" when on, "0" when off; the listener stores it as the autoXia
	 * setting.
	 */
	private String type = "1";
	/**
	 * Last result codes seen by the two control callbacks; they are only compared and toasted
	 * here.
	 */
	private int code;
	private int wificode;

	private void getClanBangDing() {
		String cmd = getResources().getString(R.string.cleanBanging_ver);
		Map<String, Object> data = new HashMap<String, Object>();
		// The payload is empty; only the account id and the command from the cleanBanging_ver
		// resource identify the request.
		String apiParam = IOUtils.wrapToJson(accountId, cmd, data);
		// The string is the name of the public callback below, so the two must be renamed
		// together.
		SaveVclCacheControlFactory.getControl().getchanBangDing(
				"getClanBangDingCallBack", this, apiParam);
	}

	/**
	 * Logging out needs both resultCode 1 and data.state "1". For example, resultCode 1 with state
	 * "0" toasts a data error for code 1 and leaves the dialog open. A null map from unwrapToMap
	 * does nothing.
	 */
	public void getClanBangDingCallBack(String resultStr) {
		Map<String, Object> map = IOUtils.unwrapToMap(this, resultStr);
		if (map != null) {
			Map<String, Object> data = (Map<String, Object>) MapUtils.getObject(map, "data");
			String state = MapUtils.getString(data, "state");
			code = MapUtils.getIntValue(map, "resultCode");
			if (code == 1) {
				if (state.equals("1")) {
					dialog.dismiss();
					LoginOut();
				} else {
					ToastUtils.showDataError(this, code);
				}
			} else {
				ToastUtils.showDataError(this, code);
			}

		}
	}

	private void getWifiKaiGuan() {

		String cmd = getResources().getString(R.string.sysSwitch_ver);
		Map<String, Object> data = new HashMap<String, Object>();
		// The value sent is read back from config, so the switch listener must call setAutoXia
		// before this method, or the old value would go out.
		data.put("type", SystemConfigFactory.getInstance(this)
				.getSystemConfig().getAutoXia());
		String apiParam = IOUtils.wrapToJson(accountId, cmd, data);
		SaveVclCacheControlFactory.getControl().getWifiKaiGuan(
				"getWifiKaiGuanCallBack", this, apiParam);
	}

	/**
	 * Only failures are reported. The local switch and stored setting keep the value the user
	 * chose even when the server returns a code other than 1.
	 */
	public void getWifiKaiGuanCallBack(String resultStr) {
		Map<String, Object> map = IOUtils.unwrapToMap(this, resultStr);
		if (map != null) {
			wificode = MapUtils.getIntValue(map, "resultCode");
			if (wificode != 1) {
				ToastUtils.showDataError(this, wificode);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The value 1 is Window.FEATURE_NO_TITLE. Window features must be requested before any
		// content view is set, so this call precedes super.onCreate.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initSetContentView() {
		this.setContentView(R.layout.zhanghu);
	}

	@Override
	public void initBindWidget() {

		// initSetListener and initSetData dereference these fields, so they must be bound first.
		ll_xiugaimima = (LinearLayout) findViewById(R.id.xiugaimima);
		ll_jiebang = (LinearLayout) findViewById(R.id.jiechubangding);
		ll_zhuxiao = (LinearLayout) findViewById(R.id.zhuxiao);
		wifiSwitch = (Switch) findViewById(R.id.wifiswitch);
		shoushiSwitch = (Switch) findViewById(R.id.mimaswitch);
		fanhui_iv = (ImageView) findViewById(R.id.zhanghushezhi_back_img);
	}

	/**
	 * Asks the server, through the "isOrbangWeiChat" function, whether the account is bound. The
	 * tv_weixin text is replaced only when resultCode is 1 and state is "1"; otherwise the
	 * layout's text stays. onClick later compares that text against the weibangding string.
	 */
	public void checkBangWeixin() {
		// Reads the account id from config here rather than using the field.
		String userMessage = SystemConfigFactory.getInstance(
				getApplicationContext()).getSystemConfig().getUserMessage();
		Map<String, Object> userMessageMap = JsonUtils
				.fromJsonToCaseInsensitiveMap(userMessage);
		String accountId = MapUtils.getString(userMessageMap, "accountId");
		Map<String, Object> paramMap = new CaseInsensitiveMap();
		paramMap.put("accountId", accountId);
		paramMap.put("proVersion", getResources()
				.getString(R.string.weixinbangding));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("fucation", "isOrbangWeiChat");
		map.put("data", paramMap);
		map.put("style", "public");
		new NetWorkUtils(this).upBySpringPost(map, new NetworkResult() {
			@Override
			public void sucess(Map<String, Object> resultMap, String jsonStr) {
				Log.i("网络请求返回数据", jsonStr);

				// The result code may arrive as a number or a string, so it is turned into text
				// and parsed back to an int.
				int i = Integer.valueOf(String.valueOf(resultMap
						.get("resultCode")));
				switch (i) {
				case 1:
					Map<String, Object> backDataMap = (Map<String, Object>) resultMap
							.get("data");
					String state = String.valueOf(backDataMap.get("state"));
					if (state.equals("1")) {
						TextView textView = (TextView) findViewById(R.id.tv_weixin);
						String wei = String.valueOf(backDataMap.get("weiname"));
						textView.setText(wei);
					}
					break;
				case 107:
					Toast.makeText(getApplicationContext(),
							app_resultCode_107, Toast.LENGTH_LONG).show();
					break;
				case 110:
					Toast.makeText(getApplicationContext(),
							app_resultCode_110, Toast.LENGTH_LONG).show();
					break;
				case 111:
					Toast.makeText(getApplicationContext(),
							app_resultCode_111, Toast.LENGTH_LONG).show();
					break;
				case 200:
					Toast.makeText(getApplicationContext(),
							app_resultCode_200, Toast.LENGTH_LONG).show();
					break;
				case 210:
					Toast.makeText(getApplicationContext(),
							app_resultCode_210, Toast.LENGTH_LONG).show();
					break;
				case 220:
					Toast.makeText(getApplicationContext(),
							app_resultCode_220, Toast.LENGTH_LONG).show();
					break;
				case 230:
					Toast.makeText(getApplicationContext(),
							app_resultCode_230, Toast.LENGTH_LONG).show();
					break;
				// Any code without its own message, such as 0 or 300, falls back to the generic
				// caozuoyouwu text.
				default:
					Toast.makeText(getApplicationContext(),
							getString(R.string.caozuoyouwu), Toast.LENGTH_LONG)
							.show();
					break;
				}

			}

			@Override
			public void failed(Object err) {
				Toast.makeText(getApplicationContext(), String.valueOf(err),
						Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initSetListener() {

		ll_xiugaimima.setOnClickListener(this);
		ll_jiebang.setOnClickListener(this);
		ll_zhuxiao.setOnClickListener(this);
		fanhui_iv.setOnClickListener(this);
		// This row has no field, so onClick matches it by view id instead of by reference.
		findViewById(R.id.ll_bangding).setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		connerrorStr = getResources().getString(R.string.loginout_connerror);
		logouterrorStr = getResources().getString(R.string.loginout_logouterror);
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		app_resultCode_107 = getResources().getString(
				R.string.app_resultCode_107);
		app_resultCode_110 = getResources().getString(
				R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(
				R.string.app_resultCode_111);
		app_resultCode_200 = getResources().getString(
				R.string.app_resultCode_200);
		app_resultCode_210 = getResources().getString(
				R.string.app_resultCode_210);
		app_resultCode_220 = getResources().getString(
				R.string.app_resultCode_220);
		app_resultCode_230 = getResources().getString(
				R.string.app_resultCode_230);

		// The account id comes from the stored user-message JSON. A case-insensitive map lets keys
		// such as "AccountId" match as well.
		String umJson = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, Object> accountMap = JsonUtils
				.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(accountMap, "accountId");
		// The stored states are applied before the listeners are attached, so this initial
		// setChecked does not fire a server request or rewrite the config.
		wifiSwitch.setChecked(SystemConfigFactory.getInstance(this)
				.getSystemConfig().getSwitch());
		shoushiSwitch.setChecked(SystemConfigFactory.getInstance(this)
				.getSystemConfig().getGestureLockState());
		wifiSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches differ only in the type value; each stores type and the checked
				// flag, then posts the new value.
				if (isChecked) {
					type = "1";

					SystemConfigFactory.getInstance(ZhangHuSheZhi.this)
							.getSystemConfig().setAutoXia(type);
					SystemConfigFactory.getInstance(ZhangHuSheZhi.this)
							.getSystemConfig().setSwitch(isChecked);
					getWifiKaiGuan();

				} else {

					type = "0";
					SystemConfigFactory.getInstance(ZhangHuSheZhi.this)
							.getSystemConfig().setAutoXia(type);
					SystemConfigFactory.getInstance(ZhangHuSheZhi.this)
							.getSystemConfig().setSwitch(isChecked);
					getWifiKaiGuan();

				}

			}
		});

		shoushiSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches store the checked flag; this switch never contacts the
						// server.
						if (isChecked) {

							SystemConfigFactory.getInstance(
									ZhangHuSheZhi.this).getSystemConfig()
									.setGestureLockState(isChecked);
						} else {
							SystemConfigFactory.getInstance(
									ZhangHuSheZhi.this).getSystemConfig()
									.setGestureLockState(isChecked);
						}
					}
				});
		// Called last, because its error toasts use the app_resultCode strings loaded above.
		checkBangWeixin();
	}

	@Override
	public void initRefreshWidget() {
	}

	@Override
	public void onClick(View v) {
		// These checks are independent ifs rather than an else chain; each compares the clicked
		// view against a bound field.
		if (v == ll_xiugaimima) {
			Intent intent = new Intent(ZhangHuSheZhi.this, XiuGaiMiMa.class);

			startActivity(intent);
		}
		if (v == ll_jiebang) {
			MyAlertDialot();

		}
		if (v == ll_zhuxiao) {
			// The record is written before LoginOut, which deletes all reports once the server
			// accepts the logout.
			JournalRecordutils
					.setdata(ZhangHuSheZhi.this, "关闭");
			LoginOut();
		}
		if (v == fanhui_iv) {
			finish();
		}
		if (v.getId() == R.id.ll_bangding) {
			TextView textView = (TextView) findViewById(R.id.tv_weixin);
			String trim = textView.getText().toString().trim();
			// The web binding page opens only while the label still shows the weibangding text.
			// After checkBangWeixin writes a name there, tapping the row does nothing.
			if (trim.equals(getResources().getString(R.string.weibangding))) {
				ActWeb.start(this, getString(R.string.bangdingweixin),
						WebUtilPath.getWeiShow(this));
			}

		}
	}

	/**
	 * Inflates a fresh jiebangdia layout on every call and overwrites the button and dialog
	 * fields. The close and cancel controls only cancel the dialog. Confirm sends the request but
	 * leaves the dialog open; getClanBangDingCallBack dismisses it on success.
	 */
	public void MyAlertDialot() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.jiebangdia, null);
		quxiao_btn = (Button) vcinfowindows.findViewById(R.id.quxiao_btn);
		queren_btn = (Button) vcinfowindows.findViewById(R.id.queren_btn);
		guanbi = (TextView) vcinfowindows.findViewById(R.id.guanbi_tv);
		vclid_tv = (TextView) vcinfowindows.findViewById(R.id.vclid_tv);

		builder.setView(vcinfowindows);
		dialog = builder.show();
		guanbi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		quxiao_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		queren_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getClanBangDing();
			}
		});

	}

	/**
	 * With a blank user message nothing is sent. Reports and local session data are cleared only
	 * later, in getLoginOutCallBack.
	 */
	private void LoginOut() {

		userMessage = SystemConfigFactory.getInstance(ZhangHuSheZhi.this)
				.getSystemConfig().getUserMessage();
		Map<String, Object> userMap = null;
		// Declared here, so this local hides the field of the same name.
		String accountId = "";
		if (!StringUtils.isBlank(userMessage)) {
			userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userMap, "accountId");
			Map<String, Object> infoMap = new CaseInsensitiveMap();
			Map<String, Object> dataMap = new CaseInsensitiveMap();
			// The server receives the device IMEI under data.imeiNum, with proVersion from
			// loginout_ver identifying the command.
			dataMap.put("imeiNum", CommonUtils.getImei(this));
			infoMap.put("proVersion", getResources().getString(R.string.loginout_ver));
			infoMap.put("accountId", accountId);
			infoMap.put("data", dataMap);
			String json = JsonUtils.toJson(infoMap);
			String url = UrlFactory.getInstance(ZhangHuSheZhi.this).getServicesURL().logOutURL();
			SpringPostTask msptt = new SpringPostTask("getLoginOutCallBack", ZhangHuSheZhi.this);
			// The task takes the JSON body first and the URL second. It runs on the shared
			// thread-pool executor, and the method named in its constructor receives the reply.
			msptt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { json, url });
		}
	}

	/**
	 * The reply is read at two levels. An outer resultCode of 0 means the request got through; the
	 * inner code then comes from the JSON string in resultContent. For example, outer 0 with inner
	 * 1 runs cleanDatas. Outer 3 shows the no-network text, and any other outer code shows
	 * requestFail.
	 */
	public void getLoginOutCallBack(String result) {
		Map<String, Object> resMap = JsonUtils
				.fromJsonToCaseInsensitiveMap(result);
		int resultcode = MapUtils.getIntValue(resMap, "resultCode");
		if (resultcode == 0) {
			// 请求连接成功
			String resultContent = MapUtils.getString(resMap, "resultContent");
			Map<String, Object> datMap = JsonUtils
					.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(datMap, "resultCode");
			switch (resultCode) {
			case 1:
				cleanDatas();
				break;
			case 107:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_107,
						Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_110,
						Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_111,
						Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_200,
						Toast.LENGTH_LONG).show();
				break;
			case 210:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_210,
						Toast.LENGTH_LONG).show();
				break;
			case 220:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_220,
						Toast.LENGTH_LONG).show();
				break;
			case 230:
				Toast.makeText(ZhangHuSheZhi.this, app_resultCode_230,
						Toast.LENGTH_LONG).show();
				break;
			// An inner code with no message of its own, such as 0, shows logouterrorStr.
			default:
				// 异常
				Toast.makeText(ZhangHuSheZhi.this, logouterrorStr,
						Toast.LENGTH_LONG).show();
				break;
			}
		} else if (resultcode == 3) {
			// 网络异常
			Toast.makeText(ZhangHuSheZhi.this, noNetworkStr, Toast.LENGTH_LONG)
					.show();
		} else {
			// 访问服务器异常
			Toast.makeText(ZhangHuSheZhi.this, requestFail, Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 方法描述：清空用户信息以及数据库的数据
	 */
	private void cleanDatas() {
		// Deletes every stored report; the logout record from onClick is written before the
		// request, so it is removed here too.
		DataBaseDAO dbDAO = new DataBaseDAO(ZhangHuSheZhi.this);
		dbDAO.deleteAllReports();
		// 清空安卓本地存储的数据
		String path = "/data/data/" + getPackageName() + "/shared_prefs/"
				+ "appbase";
		// commit writes synchronously, so the file is already cleared before cleanApplicationData
		// runs.
		getSharedPreferences("appbase",
				Context.MODE_PRIVATE).edit().clear().commit();
		SharedPreferences sp = getSharedPreferences("CurrentAdvDetail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The ad keys are set to empty strings rather than removed, so the keys still exist with
		// blank values.
		editor.putString("advversion", "");
		editor.putString("advshowtime", "");
		editor.putString("advlink", "");
		editor.putString("advlintitle", "");
		editor.putString("advimagename", "");
		editor.putString("advimagesize", "");
		editor.commit();
		DataCleanManager.cleanApplicationData(this, path);
		// 清空已读取车型展示的数据库
		String CarInfoTableName = "cty_car";
		DataCleanManager.cleanDatabaseByName(this, CarInfoTableName);
		// These config writes come after the clearing steps, so nothing later in this method
		// clears them. The stored version becomes the installed version name.
		SystemConfigFactory.getInstance(ZhangHuSheZhi.this).getSystemConfig()
				.setisFirstLoad(false);
		SystemConfigFactory.getInstance(ZhangHuSheZhi.this).getSystemConfig()
				.setVersion(
						PackageManagerUtils.getInstance(ZhangHuSheZhi.this)
								.getVersionName());
		// After the splash screen starts, the two broadcasts ask the main and shouye activities to
		// close, and finish closes this one.
		Intent intent = new Intent(ZhangHuSheZhi.this, SplashActivity.class);
		startActivity(intent);
		sendBroadcast(new Intent(MainActivity.MAIN_ACTIVITY_FINISH));
		sendBroadcast(new Intent(shouyeActivity.SHOU_ACTIVITY_FINISH));
		finish();
	}

	/**
	 * Shows a progress indicator with this activity as context; closeWaiting hides it through the
	 * same utility.
	 */
	public void showWaiting() {
		ProgressUtil.show(this);
	}

	public void closeWaiting() {
		ProgressUtil.hide();
	}

	/**
	 * Only logs the raw response under the JournalRecordBroadcast tag; nothing else reads it.
	 */
	public void VisitLogRecordback(String resultStr) {
		Log.i("JournalRecordBroadcast", resultStr);
	}
}
