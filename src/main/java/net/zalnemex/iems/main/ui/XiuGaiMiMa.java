/*
 * Android screen where a logged-in user changes their password. initSetData reads the account id
 * from the stored user message JSON. A submit click checks the three fields locally, and only then
 * does getChangePas send the old and new passwords through a control, naming getChangePasCallBack
 * as the callback. A result code of 1 shows a message and starts LoginOut, which posts a logout
 * request. When getLoginOutCallBack sees success at both levels of its response, cleanDatas opens
 * SplashActivity and closes this screen.
 */
package net.zalnemex.iems.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalnemex.bulb.androidstandard.shared.login.ui.SplashActivity;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.http.task.SpringPostTask;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.main.control.SaveVclCacheControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

//修改密码
public class XiuGaiMiMa extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by initSetData and used to build the change request, so it stays null if the stored
	 * user message has no accountId.
	 */
	private String accountId ;
	private String et_xinmima;
	private String et_jiumiam;
	private TextView jiumima;
	private TextView xinmima;
	private TextView querenmima;
	private String  et_querenmima;
	private Button tijiao;
	private ImageView fanhui_IV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}
	@Override
	public void initSetContentView() {
		setContentView(R.layout.xiugaimima);	
	}
	/**
	 * 获取修改密码cache接口数据
	 */
	private void getChangePas() {
		// The fields are read again rather than trusting the values cached by onClick; only the
		// old and new passwords go into the request, while the confirmation is used for local
		// checking alone.
		et_jiumiam = jiumima.getText().toString().trim();
		et_xinmima = xinmima.getText().toString().trim();
		et_querenmima= querenmima.getText().toString().trim();
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("newPassword", et_xinmima);
		message.put("password", et_jiumiam);
			// The account id and the version string from resources wrap the password map into the
			// JSON body the control sends.
			String		mapStr =IOUtils.wrapToJson(accountId,getResources().getString(R.string.chanPassword_ver),message);
			SaveVclCacheControlFactory.getControl().getchanPassword("getChangePasCallBack",this,mapStr);
		
	}
	/**
	 * Holds the resultCode from the most recent change-password response.
	 */
	private int code;
	/**
	 * 修改密码cache回调
	 * @param jsonObject
	 */
	public void getChangePasCallBack(String jsonObject) {
		// A null map means no usable response, and then nothing is shown.
		Map map = IOUtils.unwrapToMap(XiuGaiMiMa.this,jsonObject);
		if(map!=null){
			code=MapUtils.getIntValue(map, "resultCode");

			// Code 1 means the password changed, so the user is told and logged out.
			if(code==1){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.weilexitonganquan), Toast.LENGTH_LONG).show();
				LoginOut();
			}else if(code==143){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.jiumimabuyizhi), Toast.LENGTH_LONG).show();
			}else{
				ToastUtils.showDataError(XiuGaiMiMa.this, code);
				
			}
		}
		
	}
	@Override
	public void initBindWidget() {
		jiumima = (TextView)findViewById(R.id.jiumima);
		xinmima = (TextView)findViewById(R.id.xinmima);
		querenmima = (TextView)findViewById(R.id.querenmima);
		tijiao = (Button)findViewById(R.id.tijiao_tv);
		fanhui_IV=(ImageView) findViewById(R.id.xiugaimima_back_img);
	}

	@Override
	public void MapinitBindWidget(Bundle arg0) {

	}

	@Override
	public void initSetListener() {
		tijiao.setOnClickListener(this);
		fanhui_IV.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		String jsonStr = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(jsonStr), "accountId");
	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void onClick(View view) {
		//返回
		if(view==fanhui_IV){
			this.finish();
		}
		//提交
		if(view==tijiao){
			et_jiumiam = jiumima.getText().toString().trim();
			et_xinmima = xinmima.getText().toString().trim();
			et_querenmima= querenmima.getText().toString().trim();
			// Lookaheads reject input made only of letters and digits, input with no letter, and
			// input with no digit, and the whole length must be 8 to 30. For example, "abc12345"
			// fails because it is all alphanumeric, while "abc1234!" passes.
			String eps="^(?![a-zA-Z0-9]+$)(?![^a-zA-Z]+$)(?![^0-9]+$).{8,30}$";
			Pattern p=Pattern.compile(eps);
			Matcher m=p.matcher(et_xinmima);
			boolean ruselt=m.matches();
			if(StringUtils.isBlank(et_jiumiam)||StringUtils.isBlank(et_xinmima)||StringUtils.isBlank(et_querenmima)){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.mimabunengweikong), Toast.LENGTH_LONG).show();
			}else if(et_xinmima.length()<8){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.xinmimachangdu), Toast.LENGTH_LONG).show();
			}else if(!ruselt){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.xinmimabixubaokuo), Toast.LENGTH_LONG).show();
			}else if(!et_xinmima.equals(et_querenmima)){
				Toast.makeText(XiuGaiMiMa.this, getResources().getString(R.string.xinmimabuyizhi), Toast.LENGTH_LONG).show();
			}else{
				getChangePas();
			}
		}
	}
	private void cleanDatas() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}
	private void LoginOut() {
		
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		// With no stored user message, no logout request is sent and the screen stays open.
		if (!StringUtils.isBlank(umJson)) {
			String accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
			
			CaseInsensitiveMap params = new CaseInsensitiveMap();
			params.put("proVersion", getResources().getString(R.string.loginout_ver));
			params.put("accountId", accountId);
			// Logout needs only the version and account id, so the data field is empty.
			params.put("data", "");
			String requestParams = JsonUtils.toJson(params);
			String urlStr = UrlFactory.getInstance(this).getServicesURL().logOutURL();
			
			SpringPostTask task = new SpringPostTask("getLoginOutCallBack", this);
			task.execute(requestParams, urlStr);
		}
	}
	public void getLoginOutCallBack(String response) {
		Map map = JsonUtils.fromJsonToCaseInsensitiveMap(response);
		// The response has two layers: an outer resultCode of 0, then a JSON string in
		// resultContent with its own resultCode.
		int RCode = MapUtils.getIntValue(map, "resultCode");
		if (RCode==0) {
			String strResult = MapUtils.getString(map, "resultContent");
			Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(strResult);
			HashMap mapDatas = new HashMap();
			int result = MapUtils.getIntValue(mapResult, "resultCode");
			switch (result) {
			// Only an inner code of 1 leaves this screen; any other value keeps the user here.
			case 1:
				cleanDatas();
				break;
			default:

				break;
			}
		}
	}
}
