/*
 * Shows one vehicle's fault page in a WebView, with a native header around it. The vehicle ID and
 * plate number come from the launching intent, and the account ID comes from the stored user
 * message. Both go into the page URL's query string and into a vehicle-details request. Replies
 * arrive through the methods named in each request: callBackCarMessage fills the contact fields
 * and the shared static location fields, while getAtnFtn and getVclAttentionBack keep the isAtn
 * flag and the header icon in step. The attention state is fetched again on every onResume, and
 * the header icon toggles it through requestAtnFtn.
 */
package net.zalnemex.iems.singlecarfault.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.attention.control.AttentionFactory;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.control.SingleCarFaultControlFactory;
import net.zalnemex.iems.singlecarfault.module.SingCarFaultJavaScriptInterface;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Suppresses the lint warning for enabling JavaScript, which onCreate does so the page can call
 * the native objects it registers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SingleCarFaultWebActivity extends Activity implements View.OnClickListener {

	private WebView SingleCarFault_web;
	private ImageView singlecarfaultweb_back_img, singlecarfaultweb_server_img,
			singlecarfaultweb_refresh_img;
	private TextView singlecarfaultweb_chepaihao_txt;

	/**
	 * Starts as the intent extra "vclId" (Bundle.getInt gives 0 when absent) and is replaced by
	 * the server's vclid after a successful detail reply; attention requests and the record screen
	 * read it.
	 */
	private int vclId;
	/**
	 * Stays empty when no user message is stored, so requests then carry an empty accountId.
	 */
	private String accountId = "";
	private ISystemConfig systemconfig;
	private String userMessage;
	/**
	 * Holds 1 or 0; it picks the header icon and, in requestAtnFtn, the request type, and is
	 * flipped locally after a successful toggle.
	 */
	private int isAtn = 0;
	private int loadState = 1;

	private String chepaihaoStr;
	/**
	 * These three are static, so their last values are shared by every instance and readable by
	 * other classes without a reference to this activity.
	 */
	public static String flt_lat;
	public static String flt_lng;
	public static String facName;
	private String hosTelStr;
	private String cumTelStr;
	private String lianxTelStr;

	private String Url = "";

	/**
	 * Message texts are read once in init so the reply callbacks can show them without further
	 * resource lookups.
	 */
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_200;
	private String app_resultCode_230;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String requestLinkFail;
	private String noNetworkStr;
	private String app_resultCode_116;
	private String requestFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlecarfault_web);
		// Must run right after setContentView, because findViewById only works once the layout is
		// inflated, and the views are used further down in onCreate.
		init();

		Url = getResources().getString(R.string.public_t)
				+ "/CommonPageH5/pages/flt/singleHpFlt.html";

		/** 获取上个页面赋过来的值 */
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, since getExtras returns null when there are
		// none.
		vclId = bundle.getInt("vclId");
		singlecarfaultweb_chepaihao_txt.setText(bundle.getString("vclNum"));

		/** 获取用户数据 */
		userMessage = SystemConfigFactory.getInstance(SingleCarFaultWebActivity.this).getSystemConfig().getUserMessage();
		// With a blank user message, the accountId keeps its empty default.
		if (StringUtils.isNotBlank(userMessage)) {
			Map map = net.zalnemex.bulb.androidstandard.utils.JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(map, "accountId");
		}
		// Called only after accountId is read, because getdata puts accountId into its request.
		getdata();

		SingleCarFault_web.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认编码;
		SingleCarFault_web.getSettings().setJavaScriptEnabled(true);// 设置JavaScript可用
		SingleCarFault_web.getSettings().setUseWideViewPort(true);// 加载进来的页面自适应手机屏幕
		// 设置定位服务、q前台调用安卓原生方法服务类
		SingleCarFault_web.addJavascriptInterface(new SingCarFaultJavaScriptInterface(
				SingleCarFaultWebActivity.this), "AndroidServiceStation");
		// 设置联系电话、q前台调用安卓原生方法服务类
		SingleCarFault_web.addJavascriptInterface(new SingCarFaultJavaScriptInterface(
				SingleCarFaultWebActivity.this), "AndroidContactTel");
		// 设置医院电话、q前台调用安卓原生方法服务类
		SingleCarFault_web.addJavascriptInterface(new SingCarFaultJavaScriptInterface(
				SingleCarFaultWebActivity.this), "AndroidHosTel");
		// 设置联系电话、q前台调用安卓原生方法服务类
		SingleCarFault_web.addJavascriptInterface(new SingCarFaultJavaScriptInterface(
				SingleCarFaultWebActivity.this), "AndroidEgnTe");
		// 设置客户电话、q前台调用安卓原生方法服务类
		SingleCarFault_web.addJavascriptInterface(new SingCarFaultJavaScriptInterface(
				SingleCarFaultWebActivity.this), "AndroidCumTel");
		/**
		 * 传给页面的参数：
		 * 1 proversion:协议版本号
		 * 2 accountId:用户账号ID
		 * 3 sessionid:会话ID
		 * 4 isIOS：0:android,1:IOS
		 * 5 vclid:车辆ID
		 * 6 applan:语言
		 */
		Map<String, Object> message = new HashMap<String, Object>();
		// A HashMap is used, so the order of keys in the resulting query string is not fixed.
		message.put("proversion", "1.0");
		message.put("accountId", accountId);
		message.put("sessionid", "");
		message.put("isIOS", "0");
		message.put("vclid", vclId);
		// Stitchparameter turns whatever isEn returns into text by appending an empty string.
		message.put("applan", CommonUtils.isEn(SingleCarFaultWebActivity.this));

		// For example, with vclId 12 the URL ends in something like "?vclid=12&isIOS=0&…", in the
		// order the map iterates.
		String url = Url + Stitchparameter(message);
		System.out.println(url);
		Log.i("请求地址", "  " + url);
		SingleCarFault_web.loadUrl(url);
		singlecarfaultweb_back_img.setOnClickListener(this);
		singlecarfaultweb_server_img.setOnClickListener(this);
		singlecarfaultweb_refresh_img.setOnClickListener(this);

	}

	private void init() {
		SingleCarFault_web = (WebView) findViewById(R.id.singlecarfault_web);
		singlecarfaultweb_back_img = (ImageView) findViewById(R.id.singlecarfaultweb_back_img);
		singlecarfaultweb_chepaihao_txt = (TextView) findViewById(R.id.singlecarfaultweb_chepaihao_txt);
		singlecarfaultweb_refresh_img = (ImageView) findViewById(R.id.singlecarfaultweb_refresh_img);
		singlecarfaultweb_server_img = (ImageView) findViewById(R.id.singlecarfaultweb_server_img);
		app_resultCode_107 = getString(R.string.app_resultCode_107);
		app_resultCode_110 = getString(R.string.app_resultCode_110);
		app_resultCode_111 = getString(R.string.app_resultCode_111);
		app_resultCode_116 = getString(R.string.app_resultCode_116);
		app_resultCode_200 = getString(R.string.app_resultCode_200);
		app_resultCode_210 = getString(R.string.app_resultCode_210);
		app_resultCode_220 = getString(R.string.app_resultCode_220);
		app_resultCode_230 = getString(R.string.app_resultCode_230);
		requestLinkFail = getString(R.string.requestLinkfail);
		requestFail = getString(R.string.requestLinkfail);
		noNetworkStr = getString(R.string.nonetwork);
	}

	/**
	 * Builds a query string by appending "key=value&" for each entry and then dropping the last
	 * character. A null value becomes the text "null", and values are inserted as they are.
	 */
	public String Stitchparameter(Map<String, Object> paremt) {
		String url = "?";
		for (String key : paremt.keySet()) {
			String value = paremt.get(key) + "";
			url += key + "=" + value + "&";
		}
		// Removes the trailing "&". An empty map leaves only "?", so the result is then an empty
		// string.
		url = url.substring(0, url.length() - 1);
		return url;
	}

	// 获取网络请求车辆信息
	public void getdata() {

		// Case-insensitive maps are used here. vclid and AppLan sit under "data", while proVersion
		// and accountId sit at the top level.
		Map data = new CaseInsensitiveMap();
		data.put("vclid", vclId);

		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.fltCurList_ver));
		params.put("accountId", accountId);
		data.put("AppLan", CommonUtils.isEn(SingleCarFaultWebActivity.this));
		params.put("data", data);
		Log.d("**param**", "" + params);
		String jsonParams = JsonUtils.toJson(params);
		Log.e("单车故障", jsonParams);
		// The first argument names the method callBackCarMessage below, which receives the reply;
		// keep the two in step when renaming.
		SingleCarFaultControlFactory.getControl().getCarsMessage("callBackCarMessage", this, jsonParams);

	}

	/**
	 * Reads two levels of result code. The outer resultCode tells whether the exchange worked (0,
	 * 3 or -1 handled here), and the inner one inside resultContent tells whether the request
	 * succeeded (1) or carries an error code.
	 */
	public void callBackCarMessage(String jsonResult) {
		Log.e("单车故障", jsonResult);

		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		// MapUtils.getIntValue returns 0 when the key is missing or not numeric, so a reply
		// without resultCode takes the success branch.
		int resultcode = MapUtils.getIntValue(mapResult, "resultCode");
		if (resultcode == 0) {
			// 分别取出外传参数的返回值
			String resultContent = MapUtils.getString(mapResult, "resultContent");
			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(datMap,"resultCode");
			switch (resultCode) {
			case 1:
				// The data object is copied into a CaseInsensitiveMap, so keys such as "hosName"
				// or "VehicleContact" match whatever case the server uses.
				Map dataMap = new CaseInsensitiveMap(MapUtils.getMap(datMap, "data"));
				Log.d("**dataMap**", dataMap.toString());

				// Overwrites the intent's vehicle ID with the server's value. A missing vclid
				// gives 0.
				vclId = MapUtils.getIntValue(dataMap, "vclid");

				chepaihaoStr = MapUtils.getString(dataMap, "vclnum");
				float lng = MapUtils.getFloatValue(dataMap, "lng");
				float lat = MapUtils.getFloatValue(dataMap, "lat");
				hosTelStr = MapUtils.getString(dataMap, "hostel");

				String hosNameStr = MapUtils.getString(dataMap, "hosName");
				// Latitude and longitude are also kept as the server's text in the static fields,
				// separate from the float reads.
				flt_lat = MapUtils.getString(dataMap, "lat");
				flt_lng = MapUtils.getString(dataMap, "lng");
				facName = hosNameStr;

				String hosCode = MapUtils.getString(dataMap, "hosCode");
				cumTelStr = MapUtils.getString(dataMap, "cumtel");

				// Contact name and phone default to "" instead of null when absent.
				String lianxrStr = MapUtils.getString(dataMap, "VehicleContact", "");
				lianxTelStr = MapUtils.getString(dataMap, "VehicleChargedMobile", "");
				// Defaults to 0 when absent. Only 1 changes the icon here, so otherwise the icon
				// stays as the layout set it.
				isAtn = MapUtils.getIntValue(dataMap, "isAtn", 0);
				if (isAtn == 1) {
					singlecarfaultweb_server_img.setImageResource(R.drawable.guanzhu_540);
				}

				float faultLng = MapUtils.getFloatValue(dataMap, "lng");
				float faultLat = MapUtils.getFloatValue(dataMap, "lat");

				break;

			case 107:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_107, Toast.LENGTH_LONG).show();
				break;

			case 110:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_110, Toast.LENGTH_LONG).show();
				break;

			case 111:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_111, Toast.LENGTH_LONG).show();
				break;

			case 200:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_200, Toast.LENGTH_LONG).show();
				break;

			case 210:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_210, Toast.LENGTH_LONG).show();
				break;

			case 220:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_220, Toast.LENGTH_LONG).show();
				break;

			case 230:
				Toast.makeText(SingleCarFaultWebActivity.this, app_resultCode_230, Toast.LENGTH_LONG).show();
				break;

			// Any inner code not listed above shows the generic connection-failure text.
			default:
				// 服务器连接失败
				Toast.makeText(SingleCarFaultWebActivity.this, requestLinkFail, Toast.LENGTH_LONG).show();
				break;

			}
		} else if (3 == resultcode) {
			// 网络连接失败
			Toast.makeText(SingleCarFaultWebActivity.this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			// 请求失败
			Toast.makeText(SingleCarFaultWebActivity.this, requestFail, Toast.LENGTH_LONG)
					.show();
		} else {
			/** 服务器连接失败 */
			Toast.makeText(SingleCarFaultWebActivity.this, requestLinkFail, Toast.LENGTH_LONG)
					.show();
		}

	}

	  @Override
	  public void onClick(View v) {
	    // Three header views share this listener: back closes the screen, the server icon toggles
	    // attention, and the refresh icon opens the record screen.
	    switch (v.getId()) {
	      case R.id.singlecarfaultweb_back_img:
	        finish();
	        break;
	      case R.id.singlecarfaultweb_server_img:
	        // Passes the current field values. The method parameters shadow the fields of the same
	        // names.
	        requestAtnFtn(isAtn, vclId);
	        break;
	      case R.id.singlecarfaultweb_refresh_img:
	        Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        intent.setClass(this,SingleCarRecordActivity.class);
	        bundle.putInt("vclId", vclId);
	        // chepaihaoStr is only set by a successful detail reply, so before that the record
	        // screen receives a null plate number.
	        bundle.putString("vclNum", chepaihaoStr);
	        intent.putExtras(bundle);
	        startActivity(intent);
	        break;
	    }

	  }

	  // 加关注/取消关注
	  public void requestAtnFtn(int isAtn,int vclId){
	    // 获取用户数据
	      String userMessage_AtnFtn = SystemConfigFactory.getInstance(SingleCarFaultWebActivity.this).getSystemConfig().getUserMessage();
	      // Reads the account ID again from the stored user message instead of using the field.
	      String accountId_AtnFtn = "";
	      if (StringUtils.isNotBlank(userMessage_AtnFtn)) {
	        Map map_AtnFtn = net.zalnemex.bulb.androidstandard.utils.JsonUtils.fromJsonToCaseInsensitiveMap(userMessage_AtnFtn);
	        accountId_AtnFtn = MapUtils.getString(map_AtnFtn, "accountId");
	      }
	      
	      // Maps the current state to the request type: isAtn 1 sends type "0", isAtn 0 sends type
	      // "1", and any other value keeps the default 0.
	      int type = 0; 
	      if(isAtn == 1){
	        type = 0;
	      }else if(isAtn == 0){
	        type = 1;
	      }
	      
	      /** data数据 */
	      Map data = new CaseInsensitiveMap();
	      data.put("vclId", vclId);
	      data.put("type", String.valueOf(type));
	      
	      /** params数据 */
	      Map params = new CaseInsensitiveMap();
	      params.put("proVersion", getResources().getString(R.string.atnFtn_ver));
	      params.put("accountId", accountId_AtnFtn);
	      params.put("data", data);
	      
	      loadState = 2;
	      
	      Log.d("-------requestAtnFtn----------------",JsonUtils.toJson(params));
	      
	      /** 添加车辆关注故障 */
	      FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this, JsonUtils.toJson(params));
	  }

	  @SuppressWarnings("unchecked")
	  public void getAtnFtn(String result){
	    Log.d("-------getAtnFtn----------------",String.valueOf(result));
	    // A null reply is ignored without any message.
	    if(result != null){
	      Map<String, Object> result_data = new HashMap<String, Object>();
	          result_data = JsonUtils.fromJsonToHashMap(result);
	      
	      int resultCode = MapUtils.getIntValue(result_data,"resultCode");
	      switch (resultCode) {
	        case 0:
	          String result_content = MapUtils.getString(result_data,"resultContent", "");
	          // An empty resultContent ends the handling with no toast and no state change.
	          if (!result_content.equals("")) {
	            Map result_content_Map = JsonUtils.fromJsonToHashMap(result_content);
	            CaseInsensitiveMap result_content_CaseInsensitiveMap = new CaseInsensitiveMap(result_content_Map);
	            int result_code = MapUtils.getIntValue(result_content_CaseInsensitiveMap, "resultCode");
	            
	            switch (result_code) {
	              case 1:
	                // On success the flag and icon flip from the current local value; the reply's
	                // data is not read to decide the new state.
	                if(isAtn == 0){
	                  isAtn = 1;
	                  singlecarfaultweb_server_img.setImageResource(R.drawable.guanzhu_540);
	                  ToastUtils.show(SingleCarFaultWebActivity.this, R.string.yiguanzhu);
	                }else{
	                  isAtn = 0;
	                  singlecarfaultweb_server_img.setImageResource(R.drawable.weigu_540);
	                  ToastUtils.show(SingleCarFaultWebActivity.this, R.string.cancelattention);
	                }
	                break;
	              case 107:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_107,Toast.LENGTH_SHORT).show();
	                break;
	              case 110:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_110,Toast.LENGTH_SHORT).show();
	                break;
	              case 111:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_111,Toast.LENGTH_SHORT).show();
	                break;
	              case 116:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_116,Toast.LENGTH_SHORT).show();
	                break;    
	              case 230:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_230,Toast.LENGTH_SHORT).show();
	                break;
	              default:
	                Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	                break;
	            }
	          }
	          break;

	        // Outer codes 1, 2 and any unlisted value show the connection-failure text, while 3
	        // shows the no-network text.
	        case 1:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	        case 2:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	        case 3:
	          Toast.makeText(SingleCarFaultWebActivity.this,noNetworkStr,Toast.LENGTH_SHORT).show();
	          break;
	        default:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	      }
	    }
	  }
	  
	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Runs after onCreate and again whenever the screen returns to the foreground, such as
	    // after leaving the record screen, so the icon is refreshed from the server each time.
	    updateVclAtn();
	  }
	  
	  private void updateVclAtn(){
	    // 获取用户数据
	    String userMessage_VclAtn = SystemConfigFactory.getInstance(SingleCarFaultWebActivity.this).getSystemConfig().getUserMessage();
	    String accountId_VclAtn = "";
	    if (StringUtils.isNotBlank(userMessage_VclAtn)) {
	      Map map_VclAtn = net.zalnemex.bulb.androidstandard.utils.JsonUtils.fromJsonToCaseInsensitiveMap(userMessage_VclAtn);
	      accountId_VclAtn = MapUtils.getString(map_VclAtn, "accountId");
	    }
	    /** 获取网络请求参数 */
	    Map<String, Object> datas = new HashMap<String, Object>();
	    Map<String, Object> data = new HashMap<String, Object>();
	    
	    datas.put("proVersion",
	        getResources().getString(R.string.vclList_ver));
	    datas.put("accountId", accountId_VclAtn);
	    data.put("vclId", vclId);
	    // Sends type 0 with the vehicle ID to ask for this vehicle's attention state; the reply
	    // goes to getVclAttentionBack.
	    data.put("type", 0);
	    datas.put("data", data);
	    
	    loadState = 2;

	    /** 获取当前车辆状态，判断是否已关注 */
	    AttentionFactory.getDataOfAttention().isVclAtn("getVclAttentionBack",this, JsonUtils.toJson(datas));
	  }
	  
	  @SuppressWarnings("unchecked")
	  public void getVclAttentionBack(String result){
	    if(result != null){
	      Map<String, Object> result_data = new HashMap<String, Object>();
	      result_data = JsonUtils.fromJsonToHashMap(result);
	      int resultCode = MapUtils.getIntValue(result_data,"resultCode");
	      switch (resultCode) {
	        case 0:
	          String resultContents = MapUtils.getString(result_data,"resultContent", "");
	          if (!resultContents.equals("")) {
	            Map resultContent = JsonUtils.fromJsonToHashMap(resultContents);
	            CaseInsensitiveMap resultContent_new = new CaseInsensitiveMap(resultContent);
	            int result_code = MapUtils.getIntValue(resultContent_new, "resultCode");
	            switch (result_code) {
	              case 1:
	                Map data_new = MapUtils.getMap(resultContent_new, "data",new HashMap());
	                // When the reply has no isatn, the default 1 takes the else branch and sets
	                // isAtn to 0 with the second icon. A value of 0 sets isAtn to 1 with the first
	                // icon.
	                int state = MapUtils.getIntValue(data_new, "isatn",1);
	                if(state == 0){
	                  isAtn = 1;
	                  singlecarfaultweb_server_img.setImageResource(R.drawable.guanzhu_540);
	                }else{
	                  isAtn = 0;
	                  singlecarfaultweb_server_img.setImageResource(R.drawable.weigu_540);
	                }
	                break;
	              case 107:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_107,Toast.LENGTH_SHORT).show();
	                break;
	              case 110:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_110,Toast.LENGTH_SHORT).show();
	                break;
	              case 111:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_111,Toast.LENGTH_SHORT).show();
	                break;
	              case 200:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_200,Toast.LENGTH_SHORT).show();
	                break;
	              case 230:
	                Toast.makeText(SingleCarFaultWebActivity.this,app_resultCode_230,Toast.LENGTH_SHORT).show();
	                break;
	              default:
	                Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	                break;
	            }
	          }
	          break;
	        // The outer codes map to messages here the same way as in getAtnFtn.
	        case 1:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	        case 2:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	        case 3:
	          Toast.makeText(SingleCarFaultWebActivity.this,noNetworkStr,Toast.LENGTH_SHORT).show();
	          break;
	        default:
	          Toast.makeText(SingleCarFaultWebActivity.this,requestLinkFail,Toast.LENGTH_SHORT).show();
	          break;
	      }
	    }
	  }
}
