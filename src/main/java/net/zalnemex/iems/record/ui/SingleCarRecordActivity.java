/*
 * An Android screen that shows one vehicle's record: it reads the vehicle id from the launching
 * intent, then on every resume asks a control object for the vehicle's details, passing the name
 * of callBackCarMessage, which fills labels, a brand icon and the owner contact from the reply.
 * onResume also loads a chart web page sized to the screen. Fields filled from the reply are later
 * packed into bundles by onClick for the map, work log, fault, track and edit screens, or used to
 * dial the owner. The follow toggle flips isAtn before sending its request and flips it back
 * through revertAtn when the reply fails. While that request runs, ischangestate stops the loading
 * indicator from showing.
 */
package net.zalnemex.iems.record.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.control.SingleCarRecordControlFactory;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.ShowWebView;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
* @ClassName: SingleCarRecordActivity 
* @Description: 单车档案
*/
public class SingleCarRecordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Used both as the log tag and as the page name reported to the analytics agent in onResume
	 * and onPause.
	 */
	private final String mPageName = "单车档案";
	private ImageView imgBack,imgTuBiao,tel_iv;//返回键

	/**
	 * Each row opens a separate screen for this vehicle from onClick; llFault and llTravelTrack
	 * are shown or hidden by permission values from the system config.
	 */
	private LinearLayout llNewPosition,llWorkLog,llFault,llTravelTrack;//最新位置，工作日志，历史轨迹
	/**
	 * txtChePaiHao is filled with the owner's name, not with vclNum, and tapping it behaves like
	 * tel_iv (dial or edit).
	 */
	private TextView txtChePaiHao,txtFacName,txtDriveType,txtEsnType,
		txtMileage,txtOil,txtPingJunYouHao,txtEsnNum,txtGuanzhu;//车牌号，发动机或驱动电机，车类型，累计里程，使用油耗，平均油耗,设备号,关注
	TextView bianji;
	private WebView webview;
	//品牌品种
	private String brandDongFengStr;
	private String brandFuTianStr;
	private String brandShanQiStr;//陕汽
	private String brandJiangHuaiStr;//江淮
	private String brandTongYunZhongGongStr;//同运重工
	private String brandLiaoNingShuGuangStr;//辽宁曙光
	/**
	 * Set first from the intent extras, then overwritten by "vclid" from the server reply, so
	 * later screens get the server's value.
	 */
	private int vclId;
	private String url = "";
	private String accountId = "";
	/**
	 * Holds "1" (followed) or "0" from the reply; changeCarstate flips it before the request and
	 * revertAtn flips it back when the request fails.
	 */
	private String isAtn="";//单车状态
	private String vclNum="";//车牌号
	private String lng ="";//最后位置坐标
	private String lat ="";
	private String facName ="";//品牌品种
	/**
	 * Unit suffix from resources, appended to the mileage and fuel-per-distance labels.
	 */
	private String km="";//km
	private String tolKm="";//总里程
	private  String tolOil="";//总油耗
	private String tolPerKmOil="";//每公里平均油耗
	/**
	 * True while a follow/unfollow request is in flight, so showWaiting and closeWaiting skip the
	 * loading indicator during it.
	 */
	private  boolean ischangestate=false;
	private TextView leijilichengzhi,leijiyouhaozhi,leijigongzuoxiaoshizhi;
	private ISystemConfig systemconfig;
	boolean hasTruk;
	String driveType="";//驱动类型
	String esnNum="";//发动机号
	String esnType="";//发动机型号
	String rearar="";//后桥速比
	/**
	 * 0 hides the fault row; any other value shows it.
	 */
	int faultFlag = 0;//标识

	private TextView txtTransmission,txtRearAxle,txtSizeTire,top_tv;//变速器,后桥,轮胎
	
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_singlecarrecord);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initBindWidget() {
		imgBack=(ImageView) findViewById(R.id.singlecarrecord_img_back);
		txtChePaiHao=(TextView) findViewById(R.id.singlecarrecord_txt_chepaihao);
		txtFacName=(TextView) findViewById(R.id.singlecarrecord_facName_txt);
		txtDriveType=(TextView) findViewById(R.id.singlecarrecord_driveType_txt);
		txtMileage=(TextView) findViewById(R.id.singlecarrecord_txt_mileage);
		txtGuanzhu=(TextView) findViewById(R.id.singglecarrecord_tv_guanzhu);
		txtOil=(TextView) findViewById(R.id.singlecarrecord_txt_oil);
		txtPingJunYouHao=(TextView) findViewById(R.id.singlecarrecord_txt_pingjunyouhao);
		llNewPosition=(LinearLayout) findViewById(R.id.singlecarrecord_ll_newposition);
		llWorkLog=(LinearLayout) findViewById(R.id.singlecarrecord_ll_worklog);
		llFault=(LinearLayout) findViewById(R.id.singlecarrecord_ll_fault);
		llTravelTrack=(LinearLayout) findViewById(R.id.singlecarrecord_ll_traveltrack);
		txtEsnNum = (TextView) findViewById(R.id.singlecarrecord_esnNum_txt);
		txtEsnType = (TextView) findViewById(R.id.singlecarrecord_esnType_txt);
		webview=(WebView) findViewById(R.id.singlecarrecord_webview);
		imgTuBiao=(ImageView) findViewById(R.id.singlecarrecord_tubiao_img);
		bianji = (TextView) findViewById(R.id.bianji);
		tel_iv = (ImageView) findViewById(R.id.singlecarrecord_img_contact);
		top_tv = (TextView) findViewById(R.id.textView11);
		faultFlag = SystemConfigFactory.getInstance(this).getSystemConfig().getFaultPermission();
		if(faultFlag == 0) {
			llFault.setVisibility(View.GONE);
		}else {
			llFault.setVisibility(View.VISIBLE);
		}
		leijilichengzhi = (TextView) findViewById(R.id.activity_singlecarrecord_totalkm);
		leijiyouhaozhi = (TextView) findViewById(R.id.activity_singlecarrecord_totalOil);
		leijigongzuoxiaoshizhi = (TextView) findViewById(R.id.activity_singlecarrecord_totalWork);
		
		txtTransmission = (TextView) findViewById(R.id.singlecarrecord_transmission_txt);
		txtRearAxle = (TextView) findViewById(R.id.singlecarrecord_rearaxle_txt);
		txtSizeTire = (TextView) findViewById(R.id.singlecarrecord_tires_txt);
	}
	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		llNewPosition.setOnClickListener(this);
		llWorkLog.setOnClickListener(this);
		llFault.setOnClickListener(this);
		llTravelTrack.setOnClickListener(this);
		txtGuanzhu.setOnClickListener(this);
		bianji.setOnClickListener(this);
		tel_iv.setOnClickListener(this);
		txtChePaiHao.setOnClickListener(this);
	}
	@Override
	public void initSetData() {
		// Stored first because the permission check and the user message below both read it
		// through getSystemconfig.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		hasTruk=getSystemconfig().hasAccessToTrack();
		if(hasTruk){//有权限
			llTravelTrack.setVisibility(View.VISIBLE);
		}else{//无权限
			llTravelTrack.setVisibility(View.GONE);
		}
		// Read once at setup; if the extras lack the "vclId" key, getInt yields 0.
		vclId = this.getIntent().getExtras().getInt("vclId");//得到车id
		brandDongFengStr=getResources().getString(R.string.singlecarrecord_dongfeng);
		brandFuTianStr=getResources().getString(R.string.singlecarrecord_futian);
		brandShanQiStr=getResources().getString(R.string.singlecarrecord_shanqi);
		brandJiangHuaiStr=getResources().getString(R.string.singlecarrecord_jianghuai);
		brandTongYunZhongGongStr=getResources().getString(R.string.singlecarrecord_tongyunzhonggong);
		brandLiaoNingShuGuangStr=getResources().getString(R.string.singlecarrecord_liaoningshuguang);

		km = getResources().getString(R.string.km);
		// onResume appends query parameters straight onto this string without adding a separator.
		url = UrlFactory.getInstance(this).getServicesURL().tuBiaoUrl()
				+ getString(R.string.tubiao);
		// accountId stays "" when no user message is stored, and that empty value is then sent in
		// every request and in the chart URL.
		String userMessage = this.getSystemconfig().getUserMessage();
		if (StringUtils.isNotBlank(userMessage)) {
			final CaseInsensitiveMap userdata = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userdata, "accountId");
		}
		// isEdit also decides whether tapping an empty contact opens the editor in onClick.
		isEdit = SystemConfigFactory.getInstance(this).getSystemConfig().getIsEdit();
		if(isEdit){
			bianji.setVisibility(View.VISIBLE);
		}else{
			bianji.setVisibility(View.GONE);
		}
	}
	@Override
	public void initRefreshWidget() {
	}
	
	/**
	 * Builds the request from vclId and the language flag, wraps it with accountId and the record
	 * version resource, and sends it. Called from onResume, so every return to this screen reloads
	 * the data.
	 */
	public void getData(){
		Map message= new  CaseInsensitiveMap();
		
		message.put("vclId", vclId);
		message.put("AppLan", CommonUtils.isEn(this));
		//json串
		String jsonParams=IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclfiles_ver),message);
		Log.i(mPageName, "refreshWidget"+jsonParams);
		SingleCarRecordControlFactory.getControl().getCarMessage("callBackCarMessage", this, jsonParams);
	}
	
	public void callBackCarMessage(String jsonResult){
		Log.i(mPageName, "checkIfAttendedCallback" + jsonResult);
		// A null result leaves every field and label unchanged; a resultCode other than 1 only
		// shows an error toast.
		final Map jsonMap = IOUtils.unwrapToMap(this, jsonResult);
		if (jsonMap != null) {
			int resultCode =MapUtils.getIntValue(jsonMap, "resultCode");
			if (resultCode == 1) {// 判断返回值
				//内部结构
				final CaseInsensitiveMap carmessageData = new CaseInsensitiveMap(MapUtils.getMap(jsonMap, "data"));
				vclId = MapUtils.getIntValue(carmessageData,"vclid");//车辆id
				vclNum  = MapUtils.getString(carmessageData,"vclnum");//车辆编号
				lng = MapUtils.getString(carmessageData,"lng");//经度
				lat =  MapUtils.getString(carmessageData,"lat");//纬度
				tolKm = MapUtils.getString(carmessageData,"tolKm");//总公里
				tolOil = MapUtils.getString(carmessageData,"toloil");//总油耗
				tolPerKmOil = MapUtils.getString(carmessageData,"tolperKmoil");//每公里平均油耗
				facName= MapUtils.getString(carmessageData,"facname");//品牌品种
				driveType= MapUtils.getString(carmessageData,"drivetype");
				esnNum= MapUtils.getString(carmessageData,"esnnum");
				esnType= MapUtils.getString(carmessageData,"esntype");
				name= MapUtils.getString(carmessageData,"carowner");
				tele= MapUtils.getString(carmessageData,"carownerphone");
				rearar = MapUtils.getString(carmessageData, "rearar");
				isAtn = MapUtils.getString(carmessageData, "isAtn");
				String transmission = MapUtils.getString(carmessageData, "transmission");
				String rearAxle = MapUtils.getString(carmessageData, "rearaxle");
				String tires = MapUtils.getString(carmessageData, "tires");
				// These three totals are shown as received, with no "--" placeholder, unlike the
				// labels below.
				leijilichengzhi.setText(MapUtils.getString(carmessageData,"totalkm"));
				leijigongzuoxiaoshizhi.setText(MapUtils.getString(carmessageData,"totalwork"));
				leijiyouhaozhi.setText(MapUtils.getString(carmessageData,"totaloil"));
				// A blank value shows "--" instead of an empty label.
				if(StringUtils.isNotBlank(transmission)){
					txtTransmission.setText(transmission);
				}else{
					txtTransmission.setText("--");
				}
				
				if(StringUtils.isNotBlank(rearAxle)){
					txtRearAxle.setText(rearAxle);
				}else{
					txtRearAxle.setText("--");
				}
				
				if(StringUtils.isNotBlank(tires)){
					txtSizeTire.setText(tires);
				}else{
					txtSizeTire.setText("--");
				}
				if(isAtn.equals("1")){
					txtGuanzhu.setText(getResources().getString(R.string.yiguanzhu));
				}else{
					txtGuanzhu.setText(getResources().getString(R.string.guanzhu1));
				}
				
				// DongFeng and FuTian are matched by substring, the other brands only by exact
				// equality, and the first match wins. So a facName made of the DongFeng string
				// plus a model suffix still gets the DongFeng icon, while the ShanQi string with
				// any extra text falls through to the default icon.
				if (StringUtils.isNotBlank(facName)) {
					if (StringUtils.contains(facName, brandDongFengStr)) {
						imgTuBiao.setImageResource(R.drawable.record_dongfeng);
					} else if (StringUtils.contains(facName,brandFuTianStr)) {
						imgTuBiao.setImageResource(R.drawable.record_foton);
					} else if(StringUtils.equals(brandShanQiStr,facName)) {
						imgTuBiao.setImageResource(R.drawable.record_default1);
					}else if(StringUtils.equals(brandJiangHuaiStr, facName)){
						imgTuBiao.setImageResource(R.drawable.record_jianghuai);
					}else if (StringUtils.equals(brandLiaoNingShuGuangStr, facName)) {
						imgTuBiao.setImageResource(R.drawable.record_liaoningshuguang);
					}else if(StringUtils.equals(brandTongYunZhongGongStr,facName)) {
						imgTuBiao.setImageResource(R.drawable.record_tongyunzhonggong);
					}else {
						imgTuBiao.setImageResource(R.drawable.record_default1);
					}
					txtFacName.setText(facName);
				}else{
					imgTuBiao.setImageResource(R.drawable.record_default1);
					txtFacName.setText("--");
				}
				
				if (StringUtils.isNotBlank(driveType)) {
					txtDriveType.setText(driveType);
				}else {
					txtDriveType.setText("--");
				}
				
				if (StringUtils.isNotBlank(esnType)) {
					txtEsnType.setText(esnType);
				}else {
					txtEsnType.setText("--");
				}
				
				if(StringUtils.isNotBlank(esnNum)){
					txtEsnNum.setText(esnNum);
				}else{
					txtEsnNum.setText("--");
				}
				
				// "--" becomes the marker for "no phone": a grey icon here, and in onClick a tap
				// opens the editor instead of dialing.
				if(StringUtils.isBlank(tele)){
					tele ="--";
				}
				if(tele.equals("--")){
					tel_iv.setImageDrawable(getResources().getDrawable(R.drawable.tel_grey));
				}else{
					tel_iv.setImageDrawable(getResources().getDrawable(R.drawable.tel_blue));
				}
				// Same placeholder for the owner name, shown in grey when missing and in blue
				// otherwise.
				if(StringUtils.isBlank(name)){
					name ="--";
				}
				if(name.equals("--")){
					txtChePaiHao.setText(name);
					txtChePaiHao.setTextColor(getResources().getColor(R.color.grey));
				}else{
					txtChePaiHao.setText(name);
					txtChePaiHao.setTextColor(getResources().getColor(R.color.background_blue));
				}
				top_tv.setText(vclNum);
				// Example: tolKm "1200" with km "km" shows "1200km", and tolPerKmOil "8.5" shows
				// "8.5L/100km".
				txtMileage.setText(tolKm+km);//重置数据
				txtOil.setText(tolOil+"L");//重置数据
				txtPingJunYouHao.setText(tolPerKmOil+"L/100"+km);//重置数据
		}else {
			ToastUtils.showDataError(this, resultCode);
		}

	}
	}
	
	/**
	 * Each widget is checked in its own if block with no else, so the view that was clicked
	 * matches exactly one branch.
	 */
	@Override
	public void onClick(View v) {
		// finish() does not return from the method; the checks below still run, but none of them
		// match imgBack.
		if(v==imgBack){
			finish();
		}
		
		if(v == llNewPosition){
			JournalRecordutils.setdata(this, "最新位置");
			Intent intent = new Intent(this, DancheActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId",vclId);
			bundle.putString("lat",lat);
			bundle.putString("lng",lng);
			bundle.putString("facName",facName);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if(v == llWorkLog){
			JournalRecordutils.setdata(this, "工作日志");
			Intent intent = new Intent(this,WorkLogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v == llFault) {
			JournalRecordutils.setdata(this, "单车现行故障");
			Intent intent = new Intent(this, SingleCarFaultWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == llTravelTrack) {
			JournalRecordutils.setdata(this, "行驶轨迹");
			Intent intent = new Intent(this, TrackQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vclNum", vclNum);
			bundle.putInt("vclId", vclId);
			bundle.putString("tolKm", tolKm);
			bundle.putString("tolOil", tolOil);
			bundle.putString("tolPerKmOil",tolPerKmOil);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		// Sends the follow/unfollow request; the label changes only after afterCarstateChange gets
		// a successful reply.
		if(v == txtGuanzhu){
			changeCarstate();
		}
		
		// Passes the current record to BianJi under that screen's own keys; the refresh in
		// onResume picks up any changes on return.
		if (v == bianji) {
			JournalRecordutils.setdata(this, "单车档案-编辑");
			Intent intent = new Intent(this, BianJi.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("shebeihao",vclNum);
			bundle.putString("fadongjihao",esnNum );
			bundle.putString("houqiaosubi",rearar);
			bundle.putString("qudongleixing",driveType);
			bundle.putString("lianxiren",name);
			bundle.putString("phoneNum",tele);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 联系人电话
		if (v == tel_iv && tele != null) {
			// tele stays null until the first successful reply, so contact taps before then are
			// ignored. With "--" and no edit permission, a tap does nothing.
			if (tele.equals("--")) {
				if(isEdit){
					Intent intent = new Intent(this, BianJi.class);
					Bundle bundle = new Bundle();
					bundle.putInt("vclId", vclId);
					bundle.putString("shebeihao", vclNum);
					bundle.putString("fadongjihao", esnNum);
					bundle.putString("houqiaosubi", rearar);
					bundle.putString("qudongleixing", driveType);
					bundle.putString("lianxiren", name);
					bundle.putString("phoneNum", tele);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} else {
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				JournalRecordutils.setdata(this, "单车档案-呼叫联系人");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + tele));
				startActivity(intent);
			}
		}
		// 联系人名字
		if (v == txtChePaiHao && tele != null) {
			// Same branching as the contact icon: edit when there is no phone and isEdit is set,
			// otherwise dial.
			if (tele.equals("--")) {	
				if(isEdit){
					Intent intent = new Intent(this, BianJi.class);
					Bundle bundle = new Bundle();
					bundle.putInt("vclId", vclId);
					bundle.putString("shebeihao", vclNum);
					bundle.putString("fadongjihao", esnNum);
					bundle.putString("houqiaosubi", rearar);
					bundle.putString("qudongleixing", driveType);
					bundle.putString("lianxiren", name);
					bundle.putString("phoneNum", tele);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} else {
				JournalRecordutils.setdata(this, "单车档案-呼叫联系人");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + tele));
				startActivity(intent);
			}
		}
	
	}
	/**
	 * Assigned only in callBackCarMessage, and normalised there to "--" when blank.
	 */
	private String  name;
	private String  tele;
    boolean isEdit;
	/**
    * @Title: changeCarstate
    * @Description: 关注/取消关注
    */
	private void changeCarstate(){
		// Set before the request, so the loading indicator stays hidden; afterCarstateChange
		// clears it.
		ischangestate=true;
		Map<String,Object> message=new HashMap<String, Object>();
		// Any value other than "1" or "0" is left as it is and sent unchanged as the type.
		if(isAtn.equals("1")){
			isAtn="0";
			JournalRecordutils.setdata(this, "取消关注");
		}
		else if (isAtn.equals("0")){
			isAtn="1";
			JournalRecordutils.setdata(this, "添加关注");
		}
		message.put("vclId", vclId);
		message.put("type", isAtn);
		// Uses the follow-request version resource rather than the record version used by getData.
		String jsonParams=IOUtils.wrapToJson(accountId, getResources().getString(R.string.atnFtn_ver),message);
		Log.i(mPageName, "changeCarstate"+jsonParams);
		SingleCarRecordControlFactory.getControl().changeCarstate("afterCarstateChange",this,jsonParams);
	}
	
	public void afterCarstateChange(String jsonResult){
		ischangestate=false;
		Log.i(mPageName, "afterCarstateChange" + jsonResult);
		final Map jsonMap = IOUtils.unwrapToMap(this, jsonResult);
		if (jsonMap != null) {
			int resultCode = MapUtils.getIntValue(jsonMap,"resultCode");
			if (resultCode == 1) {// 判断返回值：成功
                // isAtn was already flipped in changeCarstate, so on success the label only
                // catches up with it. The record-change flag is written to the shared system
                // config.
                if(isAtn=="0"){
                	txtGuanzhu.setText(getResources().getString(R.string.guanzhu1));
                }
                if(isAtn=="1"){
                	txtGuanzhu.setText(getResources().getString(R.string.yiguanzhu));
                }
                //通知列表刷新	
                SystemConfigFactory.getInstance(getApplication()).getSystemConfig().setRecordChangeState(true);
					} else {
					ToastUtils.showDataError(this, resultCode);
					// On a server error or an unreadable reply, isAtn is restored so it matches
					// the label again, which was never changed.
					revertAtn();
					}
				} else {
					revertAtn();
				}
	}

	/**
	 * Mirrors the flip in changeCarstate. Example: "1" becomes "0" before the request, and a
	 * failed reply turns it back to "1". Values other than "1" and "0" are left alone.
	 */
	private void revertAtn(){
		if("1".equals(isAtn)){
			isAtn="0";
		}else if("0".equals(isAtn)){
			isAtn="1";
		}
	}

	//加载
	public void showWaiting() {
		// Skipped during a follow request, so the loader only shows for the record fetch.
		if(!ischangestate){
		showLoading();
		}
	}
	//关闭
	public void closeWaiting() {
		if(!ischangestate){
			hideLoading();
		}
	}
	//统计
	protected void onResume() {
		super.onResume();
        // Refreshes on every resume, not only on first start, so edits made in BianJi appear on
        // return.
        getData();
        JournalRecordutils.setdata(this, "单车档案");
		int dm_width;
		int dm_height;

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: a 1080-pixel-wide display gets a 1000×650 chart, and a 720-pixel one gets
		// 700×650.
		if (dm.widthPixels > 1000) {
			dm_width = 1000;
			dm_height = 650;
		} else {
			dm_width = 700;
			dm_height = 650;
		}

		// Carries vehicle, account, chart size and language as query parameters on the chart page.
		String urlStr = url + "vclid=" + vclId + "&accountid=" + accountId + "&proVersion='2.0'&chartswidth=" + dm_width + "&chartsheight=" + dm_height +"&AppspLan=" + CommonUtils.isEn(this);

		Log.i(mPageName, "url: " + urlStr);

		ShowWebView.loadwebview(webview);
		ShowWebView.setWebpageView(urlStr, webview);
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	//统计
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); //统计页面
		MobclickAgent.onPause(this);        //统计时长
		// One-shot flag: the close event is logged once, then the flag is cleared so later pauses
		// do not log it again.
		if(MyApplication.flg){
			JournalRecordutils.setdata(this, "关闭");
			MyApplication.flg = false;
		}
		
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}
	/**
	 * Only writes the received string to the log under a fixed tag.
	 */
	public void VisitLogRecordback(String result) {
		Log.i("JournalRecordBroadcast",result);
	}


	/**
	 * Returns null until initSetData stores the config.
	 */
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}


	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	
}
