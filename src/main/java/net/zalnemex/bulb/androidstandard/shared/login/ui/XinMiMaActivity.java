/*
 * Runs the final step of password recovery: the user re-enters the account and sets a new
 * password. The account must equal the userName passed in by MiMaYZActivity. The password must be
 * at least eight characters, match its confirmation, and contain a letter, a digit and a listed
 * special character. forgetPwd then submits type 3 with the password. forgetPwdAction opens
 * LoginActivity on success, and the response parsing follows the other recovery screens. The field
 * type links the submit to the callback, so it must be set before forgetPwd runs.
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
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.ko.map.base.ToastUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class XinMiMaActivity extends BaseActivity {
	EditText chongmima;
	EditText mima;
	Button wancheng;
	/**
	 * Text from the three inputs, copied afresh on every click and used by both the checks and
	 * forgetPwd.
	 */
	private String mZhanghao; //账号
	private String mMima;    //新密码
	private String mChong;  //重新输入密码
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
    private String app_resultCode_200 ;
    private String app_resultCode_210;
    private String app_resultCode_220;
    private String app_resultCode_230;
    /**
     * Character class of the special characters the strength check accepts. Inside the brackets, ^
     * (not in first place) and . are literal, so the class matches any one of ~ ! @ # $ % ^ & * <
     * > and the dot.
     */
    private String regEx="[~!@#$%^&*<>.]";
    private String userName = "";
    /**
     * Request type shared by forgetPwd and forgetPwdAction. It decides which extra fields are sent
     * and what a success response does; the click handler sets it to 3 before submitting.
     */
    private int type = 0;
	EditText zhanghao;
	private String sysmCode="";
	
	@Override
	public void initSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xinmima);
		
	}

	@Override
	public void initBindWidget() {
		zhanghao = (EditText) findViewById(R.id.xinMima_et_shouji);
		mima = (EditText) findViewById(R.id.xinMima_et_mima);
		chongmima = (EditText) findViewById(R.id.xinMima_et_chongmima);
		wancheng = (Button) findViewById(R.id.xinMima_bt_register);

	}

	@Override
	public void initSetListener() {
		wancheng.setOnClickListener(this);
	}
	
	@Override
	public void initSetData(){
		// userName arrives from MiMaYZActivity after the code check. The typed account is compared
		// with it using equals, so case and spacing must match exactly.
		if(getIntent().getExtras()!=null){
			userName = getIntent().getStringExtra("userName");
		}
		app_resultCode_107=getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110=getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111=getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200=getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210=getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220=getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230=getResources().getString(R.string.app_resultCode_230);
	}

	/**************************点击事件**************************************************/
	
	public void onClick(View v) {
		
		// All three inputs are read before the view is tested, so any click refreshes these
		// fields.
		mZhanghao = zhanghao.getText().toString();

		mMima = mima.getText().toString();
		
		mChong = chongmima.getText().toString();

		if(v==wancheng){
			
			//账号不为空
		  if(StringUtils.isBlank(mZhanghao)){        
				Toast.makeText(this, R.string.login_username, 500).show();
				
				//密码不为空
				
			}else if(StringUtils.isBlank(mMima)){     
				
				Toast.makeText(this, R.string.login_password, 500).show();
				
		    }else if(!userName.equals(mZhanghao)){      
				
				Toast.makeText(this, R.string.account_error, 500).show();
				
		    }else if(mMima.length()<8){
				ToastUtil.show(this, R.string.need_more_security_password);
				
			  //两次密码必须一样
				}else if (!mChong.equals(mMima)) {
			
					Toast.makeText(this, R.string.password_not_equal, 500).show();

				//判断密码中是否有26个字母数字 特殊符号
			}else if(!Pattern.compile("(?i)[a-z]").matcher(mMima).find() || !Pattern.compile("[0-9]").matcher(mMima).find() || !Pattern.compile(regEx).matcher(mMima).find()){
				Toast.makeText(this, R.string.password_input_regular, 500).show();
				
				//然后提交后台
				}else{
					// Setting type to 3 before the call makes forgetPwd include the password and
					// makes forgetPwdAction treat success as a completed change.
					type = 3;
					forgetPwd();                     //数据提交后台
				}
				
		
			
		
			
		}
	}
	
	public void forgetPwd()
	{
		// Builds {proVersion, data:{accountName, type, ...}} and sends it with the
		// RegisterByself_ver version and the callback name "forgetPwdAction".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("accountName", mZhanghao);
		data.put("type", type);
		if(type==2){
			data.put("sysmCode", sysmCode);
		}
		if(type==3){
			// Type 3 carries the password as typed together with the fixed flagAPP value.
			data.put("password", mMima);
			data.put("flagAPP", "IEMSAPP");
		}
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("proVersion", getResources().getString(R.string.RegisterByself_ver));
		map.put("data", data);
		String jsonParams = JsonUtils.toJson(map);
		LoginControlFactory.getControl().forgetPwd(
				"forgetPwdAction", this, jsonParams);
	}
	
	/**
	 * The outer resultcode must be 0 (a missing key also reads as 0), and resultContent is parsed
	 * again for the inner resultCode. Blank input or blank content shows the connection error, and
	 * codes not listed show nothing.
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
					Map m = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
					int resultCode = MapUtils.getIntValue(m, "resultCode");
					switch (resultCode) {
		        	case 1:
		        		if(type==1){
		        		}
		        		if(type==2){
		        		}
		        		// On success with type 3, a confirmation toast is shown, LoginActivity
		        		// opens and this screen is finished.
		        		if(type==3){
		        			ToastUtil.show(this, R.string.password_has_modify);
		        			Intent intent = new Intent(this,LoginActivity.class);
							startActivity(intent);
							finish();
		        		}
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
						Toast.makeText(this, getString(R.string.app_resultCode_98), Toast.LENGTH_LONG).show();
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
	
	/**
	 * Shows the progress indicator from ProgressUtil; closeWaiting hides it.
	 */
	public void showWaiting()
	{
		ProgressUtil.show(this);
	}
	public void closeWaiting()
	{
		ProgressUtil.hide();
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

	
}
