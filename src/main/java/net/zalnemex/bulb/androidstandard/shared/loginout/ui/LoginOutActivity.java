/*
 * Logout screen: the button sends a logout request for the stored account and, once the server
 * confirms, clears saved preferences and app data and returns to the login screen. LoginOut reads
 * accountId from the JSON user message of the system config set in initSetData, then posts the
 * request itself with SpringPostTask, naming getLoginOutCallBack as the receiver. That callback
 * hides the progress shown by LoginOut and decodes an outer resultCode and, when it is 0, an inner
 * one inside resultContent. Error toasts use strings loaded in initSetData, so that must run
 * before any click.
 */
package net.zalnemex.bulb.androidstandard.shared.loginout.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.ko.base.DataCleanManager;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class LoginOutActivity extends BaseActivity{
	private static String LOGTAG = LoginOutActivity.class.getSimpleName();
	private Button btnLoginOut;
	private ISystemConfig systemconfig;
	private String connerrorStr;
	private String logouterrorStr;
	private Dialog netDialog;
	private String noNetworkStr;
	private String requestFail;

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_loginout);
	}

	@Override
	public void initBindWidget() {
		btnLoginOut = (Button) findViewById(R.id.logout_btn_loginout);
	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void initSetListener() {
		btnLoginOut.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		// Source of the stored user message that LoginOut parses.
		this.setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		this.connerrorStr = getResources().getString(R.string.loginout_connerror);
		this.logouterrorStr = getResources().getString(R.string.loginout_logouterror);
		this.noNetworkStr =  getResources().getString(R.string.nonetwork);
		this.requestFail =  getResources().getString(R.string.requestLinkfail);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLoginOut) {
			LoginOut();
		}

	}

	private void LoginOut() {
		
		// Progress is shown first, so each exit must hide it: the early return below and
		// getLoginOutCallBack.
		ProgressUtil.show(this, R.string.loading);
		String userMessage = this.getSystemconfig().getUserMessage();
		// No stored user: nothing to log out, so no request is sent and no message is shown.
		if(StringUtils.isBlank(userMessage)){
			ProgressUtil.hide();
			return;
		}
		Map<String, Object> json = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
		String accountId = MapUtils.getString(json, "accountId");
		Map<String, Object> params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.loginout_ver));
		params.put("accountId", accountId);
		params.put("data", "");
		String jsonParams = JsonUtils.toJson(params);
		// http 地址
		String url = UrlFactory.getInstance(this).getServicesURL().logOutURL();
		// The name must match getLoginOutCallBack below, which receives the response string.
		SpringPostTask task = new SpringPostTask("getLoginOutCallBack", this);
		// 访问HTTP
		task.execute(new String[] { jsonParams, url });
	}

	// 调用网络接口后处理结果
	public void getLoginOutCallBack(String result) {
		ProgressUtil.hide();
		if (StringUtils.isBlank(result)) {
			// Blank result means the request produced no response; duration 1 equals
			// Toast.LENGTH_LONG.
			Toast.makeText(this, connerrorStr, 1).show();
		} else {
			Map<String, Object> resMap = JsonUtils.fromJsonToCaseInsensitiveMap(result);
			// 0 continues to the inner result, 3 shows the no-network message, and any other value
			// shows the request-failed message; a missing key reads as 0.
			int resultcode = MapUtils.getIntValue(resMap, "resultCode");
			switch (resultcode) {
			case 0:
				String resultContent = MapUtils.getString(resMap, "resultContent");
				// resultContent is itself JSON; only inner code 1 counts as a successful logout.
				Map<String, Object> datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
				Map<String, Object> map = new HashMap<String, Object>();
				int resultCode = MapUtils.getIntValue(datMap,"resultCode");
				switch (resultCode) {
				case 1:// 退出成功
					// 清除本页的数据
					cleanDatas();
					break;
				default:
					Toast.makeText(this, logouterrorStr, 1).show();
					break;
				}
				break;
			case 3:
				//没网络的提示
				Toast.makeText(this, noNetworkStr, 1).show();
				break;
			default:
				
				Toast.makeText(this, requestFail, 1).show();
				break;
			}
		}
	}

	// 清除本页的数据
	private void cleanDatas() {

		// Path of the "appbase" preferences file under this package's data directory, handed to
		// DataCleanManager after the same preferences are cleared and committed.
		String masServices = "/data/data/"+getPackageName()+"/shared_prefs/appbase";//包名
		getSharedPreferences("appbase", Context.MODE_PRIVATE).edit().clear().commit();
        DataCleanManager.cleanApplicationData(this, masServices);
		// The login screen is opened and this one finished, so back does not return to the logout
		// page.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();

	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	/**
	 * Listener callbacks this screen takes no action on are left empty.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void initGetDataFromParent() {
		
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
	}

	/**
	 * Empty: this screen drives progress directly through ProgressUtil.
	 */
	public void showWaiting() {
		
	}

	public void closeWaiting() {
		
	}
}
