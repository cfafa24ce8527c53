/*
 * Runs the first step of password recovery. It takes an account name and asks the server to send a
 * verification code to the phone linked to it. forgetPwd posts the request through the login
 * control, and forgetPwdAction receives the reply by name. If the code was sent, the screen passes
 * the account and phone number to MiMaYZActivity in mode 1 and closes. For inner code 98 it opens
 * MiMaYZActivity in mode 2 and stays open underneath.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.ko.map.base.ToastUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class MiMaZhaoHuiActivity extends BaseActivity {
	ImageView mFanhui;
	EditText mZhanghao;
	Button mXiayiBu;
	/**
	 * Messages for inner result codes 107 through 230. They are loaded once in initSetData; the
	 * remaining codes fetch their strings when shown.
	 */
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
    private String app_resultCode_200 ;
    private String app_resultCode_210;
    private String app_resultCode_220;
    private String app_resultCode_230;

	
	@Override
	public void initSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mimazh);
		
	}

	@Override
	public void initBindWidget() {
		mXiayiBu = (Button) findViewById(R.id.mimazh_tv_zhanghu);
		mZhanghao = (EditText) findViewById(R.id.mimazh_et_zhanghu);
		mFanhui = (ImageView) findViewById(R.id.carlist_img);

	}

	@Override
	public void initSetListener() {
		mXiayiBu.setOnClickListener(this);
		mFanhui.setOnClickListener(this);

	}

	@Override
	public void initSetData() {
		app_resultCode_107=getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110=getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111=getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200=getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210=getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220=getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230=getResources().getString(R.string.app_resultCode_230);

	}

	/********************************** 点击事件 *********************************************/
	
	public void onClick(View v) {

		// 下一步
		if(v==mXiayiBu){
			forgetPwd();
		}
		
		//跳出此界面
		if(v==mFanhui){
			finish();
		}
		
	}
	
	/**
	 * Sends the typed account with type "1" as a String and the ForgetPwd_ver protocol version.
	 * The control is given this activity and the callback name "forgetPwdAction", which must match
	 * the method below.
	 */
	public void forgetPwd()
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("accountName", mZhanghao.getText().toString());
		data.put("type", "1");
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("proVersion", getResources().getString(R.string.ForgetPwd_ver));
		map.put("data", data);
		String jsonParams = JsonUtils.toJson(map);
		LoginControlFactory.getControl().forgetPwd(
				"forgetPwdAction", this, jsonParams);
	}
	
	/**
	 * Parses the response like the other recovery screens. The outer resultcode must be 0, and
	 * resultContent is parsed again to get the inner resultCode. Blank input or blank content
	 * shows the connection error, and unlisted codes do nothing.
	 */
	public void forgetPwdAction(String jsonResult){
		
		if(StringUtils.isBlank(jsonResult)){
			Toast.makeText(this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
		}else{
			Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
			int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
			if(resultcode==0){
				String resultContent = MapUtils.getString(mapResult, "resultContent", "");
				if(StringUtils.isBlank(resultContent)){
					Toast.makeText(this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
				}else{
					Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
					int resultCode = MapUtils.getIntValue(datMap, "resultCode");
					switch (resultCode) {
		        	case 1:
						Map<String, Object> map = new HashMap<String, Object>();
						// The phone number comes from the data object inside resultContent. Only
						// its characters at indexes 7 to 10 go into the toast; the full value is
						// passed on so MiMaYZActivity can show the same tail.
						String tel = MapUtils.getString(MapUtils.getMap(datMap, "data"), "teleNum", "");
						String weihao = tel.substring(7, 11);
						String tips = String.format(getResources().getString(R.string.has_send_verifycode), weihao);
						ToastUtil.show(this, tips);
						Intent intent = new Intent(this,MiMaYZActivity.class);
						// Mode 1 makes MiMaYZActivity show the code entry and start its
						// sixty-second countdown right away.
						intent.putExtra("init", 1);   //验证码传1，动态码传2
						intent.putExtra("userName", mZhanghao.getText().toString());
						intent.putExtra("tel", tel);
						startActivity(intent);
						// Closing here means the back key from the next step does not return to
						// the account entry.
						finish();
						break;
					case 2:
						Toast.makeText(this, getString(R.string.app_resultCode_2), Toast.LENGTH_LONG).show();
						break;
					case 95:
						Toast.makeText(this, getString(R.string.app_resultCode_95), Toast.LENGTH_LONG).show();
						break;
					case 96:
						Toast.makeText(this, getString(R.string.app_resultCode_96), Toast.LENGTH_LONG).show();
						break;
					case 97:
						Toast.makeText(this, getString(R.string.app_resultCode_97), Toast.LENGTH_LONG).show();
						break;
					case 98:
				    	// Mode 2 hides the code entry in MiMaYZActivity and shows only mLianxi. No
				    	// account or phone number is passed, and this screen is not finished.
				    	Intent it = new Intent(this,MiMaYZActivity.class);
						it.putExtra("init", 2);   //验证码传1，动态码传2
						startActivity(it);
						break;
					case 101:
						Toast.makeText(this, getString(R.string.app_resultCode_101), Toast.LENGTH_LONG).show();
						break;
					case 107:
					   	Toast.makeText(this, app_resultCode_107, Toast.LENGTH_LONG).show();
					  	break;
					case 110:
					   	Toast.makeText(this, app_resultCode_110, Toast.LENGTH_LONG).show();
					  	break;
					case 111:
					   	Toast.makeText(this, app_resultCode_111, Toast.LENGTH_LONG).show();
					   	break;
					case 200:
					   	Toast.makeText(this, app_resultCode_200, Toast.LENGTH_LONG).show();
					   	break;
					case 210:
					   	Toast.makeText(this, app_resultCode_210, Toast.LENGTH_LONG).show();
					   	break;
					case 220:
					   	Toast.makeText(this, app_resultCode_220, Toast.LENGTH_LONG).show();
					   	break;
					case 230:
					   	Toast.makeText(this, app_resultCode_230, Toast.LENGTH_LONG).show();
					   	break;

					default:
						break;
					}
				}
			}
		}
	}


	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void initGetDataFromParent() {

	}
	
	/**
	 * Shows the progress indicator from ProgressUtil; closeWaiting hides it again.
	 */
	public void showWaiting()
	{
		ProgressUtil.show(this);
	}
	public void closeWaiting()
	{
		ProgressUtil.hide();
	}


}
