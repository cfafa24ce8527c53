/*
 * Registration screen that both requests an SMS verification code and submits the new account,
 * using one click handler and one server call. onClick captures the four input fields and sets the
 * shared type field to 1 for a code request or 2 for submission. It then validates and calls
 * registerByself, which wraps the phone number (plus code and password for type 2) in a JSON
 * envelope and hands it to the login control with the callback name registerByselfAction. That
 * callback unwraps an outer and an inner result code: inner code 1 starts a 60-second resend
 * countdown for type 1 or opens the login screen for type 2, and other listed codes show a
 * message. The callback reads type and mShoujihao from fields, so it sees the values set by the
 * latest click.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.ko.map.base.ToastUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 注册
 */
public class ZhuCeActivity extends BaseActivity {

	/**
	 * Messages for server result codes 107 to 230, read once in initSetData and shown by
	 * registerByselfAction.
	 */
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	/**
	 * Field text captured at the start of each click and read later by registerByself and the
	 * response callback.
	 */
	private String mFuwuYanzheng,mShoujihao,mYanzhengma,mMima,mChong;
	/**
	 * The running resend countdown; the old one is cancelled before a new one replaces it, and
	 * onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * Character class of special characters; a password must contain at least one of these as well
	 * as a letter and a digit.
	 */
	private String regEx="[~!@#$%^&*<>.]";
	/**
	 * 1 requests a verification code, 2 submits registration; sent as "type" and used by the
	 * callback to pick the success action.
	 */
	private int type=0;
	private String verCode="";
	@Override
	public void initSetContentView() {
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuce);
	}
	EditText shoujihao,yanzhengma,mima,chongmima;
	TextView huoquma;
	Button wancheng;
	@Override
	public void initBindWidget() {
		shoujihao=(EditText) findViewById(R.id.checktel_et_shouji);
		huoquma=(TextView) findViewById(R.id.checktel_bt_yzm);
		yanzhengma=(EditText) findViewById(R.id.checktel_et_yanzheng);
		mima=(EditText) findViewById(R.id.checktel_et_mima);
		chongmima=(EditText) findViewById(R.id.checktel_et_chongmima);
		wancheng=(Button) findViewById(R.id.register_bt_register);
	}

	@Override
	public void initRefreshWidget() {
		
	}

	@Override
	public void initSetListener() {
		huoquma.setOnClickListener(this);
		wancheng.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		app_resultCode_107 = getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110 = getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200 = getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210 = getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220 = getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230 = getResources().getString(R.string.app_resultCode_230);
	}

	
	
	@Override
	public void onClick(View v) {
		mShoujihao=shoujihao.getText().toString();//手机号
		mYanzhengma=yanzhengma.getText().toString();//验证码
		mMima=mima.getText().toString();//密码
		mChong=chongmima.getText().toString();//重新输入密码
		
		//获取验证码
		if(v==huoquma){
			// Set before validation, so a rejected phone number still leaves type at 1.
			type=1;
			if(StringUtils.isBlank(mShoujihao)){
				Toast.makeText(this, R.string.please_input_phone, 500).show();
			}else{
				// Only the first character and the length are checked: an 11-character entry
				// beginning with 1 passes, while a 10-character one or one beginning with 2 is
				// rejected.
				if(mShoujihao.startsWith("1")&&shoujihao.length()==11){
					registerByself();
					
				}else{
					ToastUtil.show(this, "请输入正确的手机号");
				}
				
			}
		}
		//完成注册
		if(v==wancheng){
			type=2;
			if(StringUtils.isBlank(mShoujihao)){
				ToastUtil.show(this, R.string.please_input_phone);
			}else{
				//验证验证码
				if(StringUtils.isBlank(mYanzhengma)){
					ToastUtil.show(this, R.string.verifycode_null_tips);
				}else{
					
					//验证密码是否为空
					if(StringUtils.isBlank(mMima)){
						ToastUtil.show(this, R.string.login_password);
					}else{
						//验证密码长度
						if(mMima.length()<8){
							ToastUtil.show(this, R.string.password_regular);
						}else{
							//判断两次输入密码是否相等
							if(!mChong.equals(mMima)){
								ToastUtil.show(this, R.string.password_not_equal);
							}else{
								// Each find() needs only one match anywhere, so "abcdef1!" passes
								// with a letter, a digit and '!', while "abcdefg1" fails for lack
								// of a special character.
								Pattern p1 = Pattern.compile("(?i)[a-z]");
								Matcher m = p1.matcher(mMima);
								Pattern p2 = Pattern.compile("[0-9]");
								Matcher m2 = p2.matcher(mMima);
								Pattern p3 = Pattern.compile(regEx);
								Matcher m3 = p3.matcher(mMima);
								if(m.find()&&m2.find()&&m3.find()){
									// 提交注册
									registerByself();
									}else{
										// 提示密码不符合要求，请重新输入
										ToastUtil.show(this, R.string.password_input_regular);
									}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 自助注册
	 */
	public void registerByself() {
		// A code request sends only teleNum and type; the code and password are added just for
		// submission.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("teleNum", mShoujihao);
		data.put("type", type);
		if (type == 2) {
			data.put("sysmCode", mYanzhengma);
			data.put("passWord", mMima);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("proVersion", getResources().getString(R.string.RegisterByself_ver));
		map.put("data", data);

		String jsonParams = JsonUtils.toJson(map);
		// The first argument names the method on this activity that receives the response string.
		LoginControlFactory.getControl().registerByself("registerByselfAction", this, jsonParams);
	}
	
	/**
	 * Blank input means no response and shows the connection error. The outer "resultcode" must be
	 * 0, and a missing key also reads as 0 through getIntValue; resultContent is a second JSON
	 * string whose own resultCode decides the outcome, and codes not listed show nothing.
	 */
	public void registerByselfAction(String jsonResult) {

		if (StringUtils.isBlank(jsonResult)) {
			Toast.makeText(this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
		} else {
			Map<String, Object> mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
			int resultCodeResult = MapUtils.getIntValue(mapResult, "resultcode");
			if (resultCodeResult == 0) {
				String resultContent = MapUtils.getString(mapResult, "resultContent", "");
				if (StringUtils.isBlank(resultContent)) {
					Toast.makeText(this, getResources().getString(R.string.loginout_connerror), Toast.LENGTH_LONG).show();
				} else {
					Map<String, Object> map = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
					int resultCode = MapUtils.getIntValue(map, "resultCode");
					switch (resultCode) {
					case 1:
						if (type == 1) {
							// 启动定时器
							if (time != null) {
								time.cancel();
							}
							// 60 000 ms in total with a tick every 1 000 ms, so the button counts
							// down for one minute.
							time = new TimeCount(60000, 1000);
							time.start();
							// Last four characters of the 11-character number, indices 7 to 10,
							// shown in the "code sent" message.
							String weihao = mShoujihao.substring(7, 11);
							String tips = String.format(getResources().getString(R.string.has_send_verifycode), weihao);
							ToastUtil.show(this, tips);
						}
						if (type == 2) {
							// 跳转到登陆界面
							ToastUtil.show(this, R.string.register_compplete);
							Intent intent=new Intent(ZhuCeActivity.this,LoginActivity.class);
							intent.putExtra("Zhuce", 0);
							startActivity(intent);
							ToastUtil.show(this, "注册成功");
							// Finishing removes this form, so going back from the login screen
							// does not return to it.
							finish();
						}
						break;
					case 951:
						// These codes look up their string resource when the response arrives
						// rather than using the fields cached in initSetData.
						Toast.makeText(this, getString(R.string.app_resultCode_951), Toast.LENGTH_LONG).show();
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
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button unclickable and shows whole seconds left; 45 300 ms remaining
			// displays as 45.
			huoquma.setClickable(false);
			huoquma.setText(getResources().getString(R.string.re_send_verifycode) + "(" + millisUntilFinished / 1000 + getResources().getString(R.string.second_unit) + ")");
			// 重新获取验证码
		}

		@Override
		public void onFinish() {
			// Countdown over: restore the original label and allow another code request.
			huoquma.setText(R.string.send_verifycode);
			huoquma.setClickable(true);
			// 发送验证码
		}
	}
	
	public void showWaiting() {
		ProgressUtil.show(this);

	}

	public void closeWaiting() {
		ProgressUtil.hide();

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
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

}
