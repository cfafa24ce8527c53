/*
 * Runs the second step of password recovery: it checks the code sent by SMS and can ask for a new
 * code. The launching intent supplies the account, phone number and a mode in init. The isYzm flag
 * records which button was pressed, forgetPwd sends the matching request, and forgetPwdAction
 * reads the same flag when the response arrives. If the check succeeds, the flow moves on to
 * XinMiMaActivity. TimeCount disables the resend control for sixty seconds after each code
 * request. The last TimeCount is cancelled in onDestroy.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.ko.map.base.ToastUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class MiMaYZActivity extends BaseActivity {
	ImageView mFanhui;
	TextView mShouji;
	Button mXiayibu;
	TextView mYzm;   //验证码按钮
	EditText mYanzheng;
	LinearLayout mBuju;
	RelativeLayout mLianxi;
	/**
	 * Messages for inner result codes 107 through 230. They are read from resources once in
	 * initSetData and shown as they are by forgetPwdAction. The other codes look up their string
	 * when the toast is built.
	 */
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
    private String app_resultCode_200 ;
    private String app_resultCode_210;
    private String app_resultCode_220;
    private String app_resultCode_230;
    /**
     * Holds the most recently started countdown. It stays null unless init is 1 or a code request
     * succeeds, which is why onDestroy checks it before cancelling.
     */
    private TimeCount time;       //倒计时
	private String userName = "";
	private String tel ="";
	/**
	 * Mode taken from the launching intent. A value of 1 shows the code entry and starts the
	 * countdown at once; 2 hides the entry and shows only mLianxi. Any other value, including the
	 * default 0 when the extra is missing, leaves the layout's own visibility.
	 */
	private int init = 0;
	
	/**
	 * Set in onClick just before forgetPwd and read again in forgetPwdAction, so each response is
	 * handled according to whatever button was pressed last.
	 */
	private boolean isYzm = true;   //false 为点击下一步时
	
	@Override
	public void initSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mimayz);
		
	}

	@Override
	public void initBindWidget() {
		mXiayibu = (Button) findViewById(R.id.mimayz_tv_xiayibu);   //下一步
		mBuju = (LinearLayout) findViewById(R.id.mimayz_ll_you);    //短信动态码  
		mYanzheng = (EditText) findViewById(R.id.mimayz_et_yanzheng);
		mLianxi = (RelativeLayout) findViewById(R.id.mimayz_ll_lianxi);
		mShouji = (TextView) findViewById(R.id.mimayz_tv_shouji);
		mYzm = (TextView) findViewById(R.id.mimayz__bt_yzm);      //验证码
		mFanhui = (ImageView) findViewById(R.id.carlist_img);
		

	}

	@Override
	public void initSetListener() {
		mXiayibu.setOnClickListener(this);
		mYzm.setOnClickListener(this);
		mFanhui.setOnClickListener(this);

	}

	@Override
	public void initSetData() {
		// Extras are read only when the intent has some; otherwise userName and tel keep their
		// empty defaults and init stays 0.
		if(getIntent().getExtras()!=null){
			userName = getIntent().getStringExtra("userName");
			tel = getIntent().getStringExtra("tel");
			init = getIntent().getIntExtra("init", 0);
		}
		// Only the characters at indexes 7 to 10 are shown. For an 11-digit number, the hint ends
		// with its last four digits.
		if(StringUtils.isNotBlank(tel)){
			String weihao = tel.substring(7, 11);
			mShouji.setText(getResources().getString(R.string.please_input_your_message)+"("+weihao+")");
		}
		app_resultCode_107=getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110=getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111=getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200=getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210=getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220=getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230=getResources().getString(R.string.app_resultCode_230);
		
		//判断是从第一个界面的验证码赋值，还是从修改密码界面赋值
		if(init==1){
			mXiayibu.setVisibility(View.VISIBLE);
			mBuju.setVisibility(View.VISIBLE);
			mLianxi.setVisibility(View.GONE);
//*****************************程序一进入界面就得有倒计时**********************************//
			
				time = new TimeCount(60000, 1000);
				time.start();
		}
		if(init==2){
			
			mXiayibu.setVisibility(View.GONE);
			mBuju.setVisibility(View.GONE);
			mLianxi.setVisibility(View.VISIBLE);

		}
	}

	/*****************************定义点击事件*******************************************/
	
	public void onClick(View v) {    //如果要进行先定义监听器则要用到 implements OnClickListener

		//下一步，跳转修改密码界面
		if(v==mXiayibu){
			// A check request sends type 2 and the text typed in mYanzheng; a request for a new
			// code sends type 1 without it.
			isYzm = false;
			forgetPwd();
		}
		
		//发送验证码
		if(v==mYzm){
			isYzm = true;
			forgetPwd();
		}
		
		//跳出此界面
		if(v==mFanhui){
			finish();
		}
	}
	
	/***********************验证码*****************************/
	
	public void forgetPwd()
	{
		// Builds {proVersion, data:{accountName, type[, sysmCode]}} with type as an Integer and
		// serializes it with JsonUtils. The login control gets the result together with this
		// activity and the name of the callback method below, so that name must stay in step with
		// forgetPwdAction.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("accountName", userName);
		if(isYzm){
			data.put("type", 1);
		}else{
			data.put("type", 2);
			data.put("sysmCode", mYanzheng.getText().toString());
		}
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("proVersion", getResources().getString(R.string.RegisterByself_ver));
		map.put("data", data);
		String jsonParams = JsonUtils.toJson(map);
		LoginControlFactory.getControl().forgetPwd(
				"forgetPwdAction", this, jsonParams);
	}
	
	/**
	 * Reads the response in two layers. The outer map must hold resultcode 0; MapUtils.getIntValue
	 * also yields 0 when the key is missing or not numeric. Its resultContent is a second JSON
	 * string whose resultCode selects the reaction. A blank response or blank resultContent shows
	 * the connection error. A non-zero outer code and any unlisted inner code show nothing.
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
		        		// On success after a code request, a fresh countdown replaces the
		        		// reference in time and the four-character tail of tel is toasted. After a
		        		// code check, the account is passed to XinMiMaActivity and this screen
		        		// closes.
		        		if(isYzm){
		        			time = new TimeCount(60000, 1000);
		        			time.start();
							String weihao = tel.substring(7, 11);
							String tips = String.format(getResources().getString(R.string.has_send_verifycode), weihao);
							ToastUtil.show(this, tips);
		        		}else{
		        			Intent intent = new Intent(this,XinMiMaActivity.class);
							intent.putExtra("userName", userName);
							startActivity(intent);
							finish();
		        		}
		        		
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
						Toast.makeText(this, getString(R.string.app_resultCode_98), Toast.LENGTH_LONG).show();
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

	@Override
	public void onDestroy() {
		// Cancelling stops further onTick calls from touching mYzm once the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**************************************倒计时*****************************************************/
	
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			
			super(millisInFuture, countDownInterval);
			
		}
		
		@Override
		
		public void onFinish() {
			
			// After the full sixty seconds the control gets its original label back and can be
			// tapped again to request another code.
			mYzm.setText(getResources().getString(R.string.send_verifycode));
			
			mYzm.setClickable(true);
			
		}
		
		@Override
		
		public void onTick(long millisUntilFinished) {
			
			mYzm.setClickable(false);
			
			// Example: with 42300 ms left, integer division by 1000 gives 42, so the label reads
			// the resend text followed by 42 and the seconds unit in brackets.
			mYzm.setText(getResources().getString(R.string.re_send_verifycode)+"(" + millisUntilFinished / 1000l + getResources().getString(R.string.second_unit)+")");
			
		}
		
	}





}
