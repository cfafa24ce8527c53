/*
 * Shows one vehicle and the service stations near it on an AMap map. A one-shot network location
 * fix (reqDingWei, onLocationChanged, with run as a 10-second timeout) fills lat and lng and calls
 * getTelSations. Its callback, getTelSationsAction, fills Fuwulist, the spinner's factory list
 * Chulist and one marker per station. Picking a vehicle in the search screen leads to
 * onActivityResult, which replaces the car marker and calls getdata. afterGetData then
 * reverse-geocodes the car through getAddress and onRegeocodeSearched, and may load stations
 * through getSvaInfo, getFacNgame, SearchSta and afterGetServStaData. The lat and lng strings, the
 * marker lists, regeoMarker and isDing are shared by all of these paths.
 */
package net.zalnemex.iems.map.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.map.control.CheliangControlFactory;
import net.zalnemex.iems.map.model.FuwuzhanAdapter;
import net.zalnemex.iems.map.model.LocationInfo;
import net.zalnemex.iems.map.model.MarkerCluster1;
import net.zalnemex.iems.map.model.SpFuwuzhanAdapter;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.servestation.control.SerStationControlFactory;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.AMapUtil;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.Location;
import net.zalnemex.iems.utils.NativeDialog;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class FuwuzhanActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener,
		AMap.OnMarkerClickListener,AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener,AMap.OnMarkerDragListener,AMap.InfoWindowAdapter,
		AMapLocationListener,
		AMap.OnMapClickListener,AdapterView.OnItemSelectedListener,Runnable,AdapterView.OnItemClickListener{

	/**
	 * Used as the log tag and as the page key for the analytics page start and end calls.
	 */
	private final String mPageName = "地图-单车";
	private MapView mapView;
	
	//经纬度
	public static final double rect_china_s = 	0.8293;  //中国最南的经纬度
	public static final double rect_china_n = 	55.8271;  //中国最北的经纬度
	public static final double rect_china_w = 	72.004;   //中国最西的经纬度
	public static final double rect_china_e = 	137.8347;  //中国最东的经纬度
	
	//服务站地图
	private AMap aMap;
	/**
	 * Also taken from mapView, in MapinitBindWidget. The device-location marker and the camera
	 * moves after a fix go through this field, while car and station markers go through aMap.
	 */
	private AMap mAMap;
	private LocationManagerProxy aMapLocManager=null;
	private String fatoryName="";
	private String statype="";
	private String facName;
	private ImageView servesta_img;
	private ImageView refresh_img;
	private Spinner spin_fuwu;
	private ListView danche_listView;
	private Button danche_kaiji;
	private Button danche_guanji;
	private ImageView btn_back;
	//服务车列表后台提供的服务站接口信息
	private ArrayList<Marker> listmarkers= new ArrayList<Marker>();
	/**
	 * Options of every station marker added so far, kept so that getSvaInfo can put removed
	 * markers back with addMarkers instead of asking the server again.
	 */
	private ArrayList<MarkerOptions> listoptions=new ArrayList<MarkerOptions>();
	/**
	 * Station rows shown by the list adapter. Each row is a map with keys such as lat, lng,
	 * staname, staaddr and statel.
	 */
	private ArrayList<Map<String,Object>> Fuwulist=new ArrayList<Map<String,Object>>();
	/**
	 * Spinner entries. When getTelSationsAction rebuilds it, index 0 is the localized "all" label
	 * and the rest are the keys of the response's data map.
	 */
	private ArrayList<String> Chulist=new ArrayList<String>();
	private ImageView jiantou_img;
	private LinearLayout danche_yitiao_ll;
	/**
	 * Whether the station markers loaded by getSvaInfo are on the map, so that later calls to
	 * getSvaInfo toggle them.
	 */
	private boolean isshow=false;
	/**
	 * Whether the station list panel is expanded. It chooses the arrow drawable and which way the
	 * panel toggles on the next tap.
	 */
	private boolean isOpen=false;
	/**
	 * While true, the next getTelSationsAction rebuilds Chulist and the spinner. onItemSelected
	 * clears it, so filtering by one factory keeps the full factory list in the spinner.
	 */
	private boolean isSp = true;
	/**
	 * Chooses the navigation start point: true after reqDingWei (the device fix Dangloc_now),
	 * false after getdata (the vehicle position loc_now).
	 */
	private boolean isDing = true;
	//一条服务站信息
	ImageView mChebiao;
	TextView mMingcheng;
	ImageView mDaohang;
	TextView mDizhi;
	TextView mDianhua;
	private RelativeLayout map_fuwuzhan_lay;
	/**
	 * Copied from the search screen's result. Only the value 1 makes afterGetData load stations
	 * for the vehicle.
	 */
	private int sva = 0;
	
	// 无网络、请求失败、请求链接失败
	private String noNetworkStr, requestFail, requestLinkFail, NoData;
	private String app_resultCode_107, app_resultCode_110, app_resultCode_111;
	private String app_resultCode_200, app_resultCode_210, app_resultCode_220, app_resultCode_230,
			app_resultCode_112, app_resultCode_113, app_resultCode_114, app_resultCode_116;
	
	// 导航
	private Location Dangloc_now;
	private Location loc_end;
	private Location loc_now;
	NativeDialog msgDialog;
	/**
	 * Coordinates of the first station in the last getTelSations result, used by the navigation
	 * icon of the single-station panel.
	 */
	private double oneLng;
	private double oneLat;
	
	//地图单车
	private Marker regeoMarker;
	private Marker marker;
	String state;
	String chesu;
	String time;
	String chepai;
	/**
	 * Fault permission from the system config. 0 hides the fault button in the car's info window,
	 * and any other value shows it.
	 */
	int faultFlag;
	private boolean isType = true;
	private Marker markercar;
	//获取车辆位置需要的信息
	Timer timer = null;//声明一个Timer
	/**
	 * Counts the messages of type 1 that handler receives from MyTimerTask.
	 */
	int mTime = 0;
	public MyTimerTask mTimerTask = null;
	private ArrayList<LocationInfo> mLocationInfos = new ArrayList<LocationInfo>();
	private ImageView marker_daohang;
	
	/**
	 * Runs this activity's run() 10 seconds after reqDingWei, as the location timeout.
	 */
	private Handler handlerdingwei = new Handler();
	
	/**
	 * Latest device fix, where onCameraChangeFinish draws the location marker.
	 */
	LatLng myLatLng;
	private Marker dingweiMarker;
	
	MarkerCluster1 markerCluster;
	private String angle;
	/**
	 * Vehicle id from the search result. It is sent with the vehicle, report and station requests
	 * and passed to the detail screens.
	 */
	private int vclId;
	
	// 定义要显示的信息框变量
	private MarkerOptions options;// 用于定义Marker的一些属性
	private LatLng latLng;
	
	//地理位置 转换
	private LatLonPoint latLonPoint;
	/**
	 * Coordinates as strings: either the last device fix or the vehicle position, whichever
	 * arrived last. getTelSations and SearchSta send them as the search centre.
	 */
	private String lat, lng, addressName;
	private GeocodeSearch geocoderSearch;
	/**
	 * These views belong to the info window most recently inflated by getInfoWindow. onClick
	 * compares views by identity, so only buttons of that newest window match.
	 */
	private LinearLayout marker_info_view,marker_guiji,marker_rizhi,marker_guzhang,marker_close;
	private TextView marker_chepai,marker_weizhi,marker_shijian,marker_chesu, marker_staaddress,marker_statel,marker_staname;
	private Button marker_danchexinxi;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private LinearLayout marker_stainfo_view,marker_close1;
	
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_map_fuwu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置标题栏信息
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initBindWidget() {
	}

	@Override
	public void initSetListener() {
		// 绑定服务站图标点击事件
		setonclicklistener();
	}

	/**
	 * Builds {proVersion, accountId, data:{keySta:"", vclId}} and asks the vehicle control to call
	 * afterGetData by name with the response. Clearing isDing first makes navigation start from
	 * the vehicle rather than from the device fix.
	 */
	private void getdata(){
		isDing = false;
		//车辆信息获取
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		String account_info = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, String> args = new HashMap<String, String>();
		String accountId = MapUtils.getString(JsonUtils
				.fromJsonToCaseInsensitiveMap(account_info), "accountId");
		map.put("keySta", "");// 车辆状态
		map.put("vclId", vclId);// 车辆Id
		jsonmap.put("proVersion",
				getResources().getString(R.string.vclMapList_ver));
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.i(mPageName,
				"getdata" + JsonUtils.toJson(jsonmap));
		CheliangControlFactory
				.getCheliangControl()
				.getDanche("afterGetData", this,
						JsonUtils.toJson(jsonmap));
	}

	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	
	/**
	 * Parses the vehicle response. When resultCode is 1, only the first row of data is used; an
	 * empty list gives a "no data" toast and any other code goes to showDataError. The row
	 * supplies position, time, speed, plate and key state, and a missing vclDrct gives angle 0.
	 */
	public void afterGetData(String jsonResult) {
		Log.i(mPageName,
				"afterGetData" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		LocationInfo locationInfo=new LocationInfo();
		String[] veicons=new String[]{"Tuk_Hvy_lv.png","Tuk_Hvy_hong.png","Tuk_Hvy_huang.png"};
		if (content != null) {
			int code=MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				ArrayList<Map<String,Object>> map = (ArrayList<Map<String, Object>>) MapUtils.getObject(content, "data");
				if(map.size()<1){
					ToastUtils.show(this, NoData);
				}
				else{
					Map<String,Object> data=map.get(0);
					CaseInsensitiveMap dancheinfo = new CaseInsensitiveMap(data);
					// Kept in a field because onRegeocodeSearched reads it to move the camera and
					// the car marker once the address arrives.
					latLonPoint =  new LatLonPoint(MapUtils.getDouble(dancheinfo, "lat"), 
							MapUtils.getDouble(dancheinfo, "lng"));
					lat=MapUtils.getString(dancheinfo, "lat");
					lng=MapUtils.getString(dancheinfo, "lng");
					LatLonPoint requestPoint = new LatLonPoint(Double.parseDouble(lat),
							Double.parseDouble(lng));
					time = MapUtils.getString(dancheinfo, "posTime");
					chesu = MapUtils.getString(dancheinfo, "vclSpd");
					chepai = MapUtils.getString(dancheinfo, "vclNum");
					state = MapUtils.getString(dancheinfo, "keySta");
					angle = MapUtils.getString(dancheinfo, "vclDrct", "0");
					locationInfo.setVehicleNumber(chepai);//车牌号
					locationInfo.setTime(time);
					locationInfo.setChesu(chesu);
					locationInfo.setAngle(Float.valueOf(angle));
					// Key state "1" picks the first icon name; any other value, such as "0", picks
					// the second.
					if(state.equals("1")){
						locationInfo.setVeicon(veicons[0]);
					}
					else{
						locationInfo.setVeicon(veicons[1]);
					}
					// The icon is built from locationInfo, so the name, angle and plate set above
					// have to be filled in before this line.
					markerCluster=new MarkerCluster1(this, locationInfo); 
					if(state.equals("1")){
						// markercar must already exist; init and onActivityResult both add it
						// before any vehicle data arrives.
						markercar.setIcon(markerCluster.getIcon(locationInfo));
					}
					else{
						markercar.setIcon(markerCluster.getIcon(locationInfo));
					}
					// Only points inside the bounding box are reverse geocoded. Outside it, the
					// car marker is not moved and loc_now is not set.
					if (isWithinChina(requestPoint)) {
						getAddress(requestPoint);
					}
					else {
						ToastUtils.show(this, getResources().getString(R.string.coord_out_of_china));
					}
					// Stations for the vehicle are loaded, near its position, only when the search
					// screen returned sva == 1.
					if (sva == 1) {
						getSvaInfo();
					}
				}
			}
			else{
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
	/**
	 * Rectangle test on the constants above, with the edges counted as inside because the
	 * comparisons are strict. Example: latitude 31.2 and longitude 121.5 pass both checks, while a
	 * longitude of 140 is above 137.8347 and returns false.
	 */
	private boolean isWithinChina(LatLonPoint requestPoint) {
		boolean isWithinChina = true;
		if (requestPoint.getLatitude() < rect_china_s||requestPoint.getLatitude() > rect_china_n ){
			isWithinChina = false;
		}
		if (requestPoint.getLongitude() < rect_china_w||requestPoint.getLongitude() > rect_china_e) {
			isWithinChina = false;
		}	
		return isWithinChina;
	}
	
	//初始化信息
	private void initmarker(){
		servesta_img = (ImageView) findViewById(R.id.fuwu_loc_mine);
		refresh_img = (ImageView) findViewById(R.id.danche_img_refresh);
		danche_kaiji= (Button) findViewById(R.id.danche_kaiji);
		danche_guanji = (Button) findViewById(R.id.danche_guanji);
		btn_back = (ImageView) findViewById(R.id.danche_img_back);
		spin_fuwu = (Spinner) findViewById(R.id.fuwu_sp_liebiao);
		danche_listView = (ListView) findViewById(R.id.danche_listView);
		jiantou_img = (ImageView) findViewById(R.id.danche_jiantou_img);
		danche_yitiao_ll = (LinearLayout) findViewById(R.id.danche_yitiao_ll);
		mChebiao = (ImageView) findViewById(R.id.danche_fuwuchebiao_img);
		mMingcheng= (TextView) findViewById(R.id.danche_mingcheng_text);
		mDaohang = (ImageView) findViewById(R.id.danche_daohang_img);
		mDizhi = (TextView) findViewById(R.id.fuwu_dizhi_text);
		mDianhua = (TextView) findViewById(R.id.fuwu_dianhua_text);
		spin_fuwu.setOnItemSelectedListener(this);
		map_fuwuzhan_lay = (RelativeLayout) findViewById(R.id.map_fuwuzhan_lay);
		//服务车adapter适配器--------------------
		adapter = new FuwuzhanAdapter(this,Fuwulist);
		danche_listView.setAdapter(adapter);
	}
	
	//绑定监听事件
	private void setonclicklistener(){
		btn_back.setOnClickListener(this);
		servesta_img.setOnClickListener(this);
		refresh_img.setOnClickListener(this);
		map_fuwuzhan_lay.setOnClickListener(this);
		mDaohang.setOnClickListener(this);
		spin_fuwu.setOnItemSelectedListener(this);
	}
	
	/**
	 * The null guard registers the map listeners and adds the car marker only once. The car
	 * marker's title "car" is what onMarkerClick and getInfoWindow use to tell it apart from
	 * station markers, whose title is "". The geocoder and the progress dialog are recreated on
	 * every call.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMarkerDragListener(this);
			aMap.setOnMapClickListener(this);
			// 添加marker
			regeoMarker = markercar = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.title("car").perspective(true));
			UiSettings settings=aMap.getUiSettings();
			settings.setRotateGesturesEnabled(false);//关闭地图的旋转手势
		}
		//地址转换
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(this);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		JournalRecordutils.setdata(this,getString(R.string.service_station));
    	//重新绘制加载地图
    	mapView.onResume();
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(this);
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		mapView.onPause();
		//页面统计
		MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	mapView.onSaveInstanceState(outState);
    }
	
	@Override
	protected void onDestroy() {
		// Removes the pending timeout first, so run() cannot fire after the activity is gone.
		// Location updates are stopped before the map is destroyed.
		handlerdingwei.removeCallbacks(this);
		stopLocation();
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * 显示进度条
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
		progDialog.setIndeterminate(false);// 设置进度条是否为不明确 false 就是不设置为不明确
		progDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		progDialog.setMessage(getResources().getString(R.string.zhengzaihuoqudizhi));
		progDialog.show();
	}
	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		showDialog();// 展示进度条
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数
		// 表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	
	// 逆地理编码回调
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.d(mPageName,"onRegeocodeSearched" + result);
		dismissDialog();// 隐藏对话框
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ getResources().getString(R.string.fujin);
//				显示解析后的地址
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 10));
				markercar
						.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				regeoMarker = markercar;
				
				// Hiding and showing again forces getInfoWindow to run and pick up the new
				// addressName. The car window reads that field, not the snippet, so setting the
				// snippet afterwards does not matter for it.
				markercar.hideInfoWindow();
				markercar.showInfoWindow();
				Log.d("-------------addressName------------", addressName);
				markercar.setSnippet(addressName);
				loc_now = new Location(Double.parseDouble(lat),Double.parseDouble(lng));
				markercar.setDraggable(true);
			} else {
				ToastUtils.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtils.show(this,R.string.error_network);
		} else if (rCode == 32) {
			ToastUtils.show(this, R.string.error_key);
		} else {
			ToastUtils.show(this, getString(R.string.error_other) + rCode);
		}
	}
	
	//事件侦听绑定
	@Override
	public void onClick(View v) {
		// A row's "show on map" control: its tag is read as the row position, which selects the
		// station marker in listmarkers whose info window is shown. The list panel then collapses.
		if (v.getId()==R.id.adapter_daohang_ll) {
			int position=(Integer)v.getTag();
			regeoMarker=listmarkers.get(position);
			regeoMarker.showInfoWindow();
			danche_listView.setVisibility(View.GONE);
			danche_yitiao_ll.setVisibility(View.GONE);
			jiantou_img.setImageDrawable(getResources().getDrawable(
					R.drawable.xiangshang));
			isOpen = false;
		}
		
		if (v.getId() == R.id.map_fuwuzhan_lay) {
			if (isOpen) {
				danche_listView.setVisibility(View.GONE);
				danche_yitiao_ll.setVisibility(View.GONE);
				jiantou_img.setImageDrawable(getResources().getDrawable(
						R.drawable.xiangshang));
				isOpen = false;
			} else {
				danche_listView.setVisibility(View.VISIBLE);
				danche_yitiao_ll.setVisibility(View.GONE);
				jiantou_img.setImageDrawable(getResources().getDrawable(
						R.drawable.xiangxia));
				isOpen = true;
			}
		}
		
		if (v == danche_kaiji) {
			
		}
		if (v == danche_guanji) {
			
		}
		// The marker_* fields hold the buttons of the latest info window, so a match here means a
		// button in the open car window.
		if (v == marker_guiji) {
			Intent intent = new Intent(this,TrackQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", chepai);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == marker_guzhang) {
			Intent intent = new Intent(this,
					SingleCarFaultWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);//车辆Id
			bundle.putString("vclNum", chepai);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == marker_rizhi) {
			Intent intent = new Intent(this,WorkLogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);//车辆Id
			bundle.putString("vclNum", chepai);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		if (v == btn_back) {
			finish();
		}
		if (v == marker_danchexinxi) {
			Intent intent = new Intent(this, SingleCarRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 重新定位
		if (v == servesta_img) {
			isSp = true;
			reqDingWei();
			for (Marker mop : listmarkers) {
				mop.remove();
				isshow = false;
			}
		}
		if (v == marker_close) {
			regeoMarker.hideInfoWindow();
		}
		if (v == marker_close1) {
			regeoMarker.hideInfoWindow();
		}
		// Navigation to the marker whose window is open. The start point is the device fix while
		// isDing is set, otherwise the vehicle position.
		if(v == marker_daohang){
			regeoMarker.hideInfoWindow();
			LatLng markerPos = regeoMarker.getPosition();
			double lat = markerPos.latitude;
			double lng = markerPos.longitude;
			loc_end = new Location(lat,lng);
			// 如果定位 弹出的点就是定位点 如果搜索 弹出的点就是带定位点
			if (isDing) {
				msgDialog = new NativeDialog(this,Dangloc_now, loc_end);
			} else {
				msgDialog = new NativeDialog(this,loc_now, loc_end);
			}
			msgDialog.show();
		}
		if(v.getId() == R.id.adapter_daohang_img){
			int position=(Integer)v.getTag();
			// The position comes from the view's tag and is checked against Fuwulist before use,
			// so a stale row cannot index past the list.
			if (position < Fuwulist.size()) {
				Map<String, Object> map = Fuwulist.get(position);
				double lat = MapUtils.getDoubleValue(map, "lat");
				double lng = MapUtils.getDoubleValue(map, "lng");
				loc_end = new Location(lat,lng);
				// 如果定位 弹出的点就是定位点 如果搜索 弹出的点就是带定位点
				if (isDing) {
					msgDialog = new NativeDialog(this,Dangloc_now, loc_end);
				} else {
					msgDialog = new NativeDialog(this,loc_now, loc_end);
				}
				msgDialog.show();
			}
		}
		if(v == mDaohang){
			loc_end = new Location(oneLat,oneLng);
			// 如果定位 弹出的点就是定位点 如果搜索 弹出的点就是带定位点
			if (isDing) {
				msgDialog = new NativeDialog(this,Dangloc_now, loc_end);
			} else {
				msgDialog = new NativeDialog(this,loc_now, loc_end);
			}
			msgDialog.show();
		}
		// Opens the vehicle search with state 5 and request code 1. onActivityResult handles the
		// vehicle chosen there.
		if (v == refresh_img) {
			Intent intent = new Intent(this, SearchCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("facName", facName);
			bundle.putInt("state", 5);// 进入搜索页面的状态值为 5
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * When no station options are cached, it fetches them: through getFacNgame when facName is
	 * still empty, which later calls SearchSta, or through SearchSta directly. Once cached, each
	 * call toggles: it removes the markers if they are shown, or re-adds them from listoptions.
	 * onActivityResult empties listoptions, so a new vehicle always triggers a fetch.
	 */
	private void getSvaInfo() {
		if (listoptions.size() == 0) {
			if (StringUtils.isEmpty(facName)) {
				getFacNgame();
			} else {
				SearchSta();
			}
			isshow = true;
		} else {
			if (isshow) {
				for (Marker mop : listmarkers) {
					mop.remove();
					isshow = false;
				}
			} else {
				listmarkers = aMap.addMarkers(listoptions, true);
				isshow = true;
			}
		}
	}

	// 获取车辆对应的 组装厂和 名字
	public void getFacNgame() {
		Map vcdata = new CaseInsensitiveMap();
		vcdata.put("vclId", vclId);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.report_ver));
		String account_info = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, String> args = new HashMap<String, String>();
		String accountId = MapUtils.getString(JsonUtils
				.fromJsonToCaseInsensitiveMap(account_info), "accountId");
		params.put("accountId", accountId);
		params.put("data", vcdata);
		String jsonParams = JsonUtils.toJson(params);
		ReportControlFactory.getControl().getvcdata("callbackgetvcdata", this,
				jsonParams);
	}

	// 车辆对应的组装厂请求返回结果----
	public void callbackgetvcdata(String resultData) {
		Map resultmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		Log.d("ReportActivity", resultData);
		int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);// 判断返回的resultCode
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(resultmap,
					"resultContent", "");
			Map contentmap = JsonUtils
					.fromJsonToCaseInsensitiveMap(resultContent);
			if (MapUtils.getIntValue(contentmap, "resultCode") == 1) {
				Map chadata = new CaseInsensitiveMap();
				chadata = (Map) contentmap.get("data");
				facName = MapUtils.getString(chadata, "facname",
						"");
				if (StringUtils.isEmpty(facName)) {
					Toast.makeText(this,getResources().getString(R.string.noservesta_data), 0).show();
				} else {
					SearchSta();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.noservesta_data), 0)
						.show();
			}
		}
	}
	
	// 点击地图中车辆信息显示
	@Override
	public boolean onMarkerClick(Marker marker) {
		regeoMarker = marker;
		if ("car".equals(marker.getTitle())) {
			// 不用做什么直接当弹出文字onInfoWindowClick
			this.marker = marker;
		} else {
			this.marker = marker;
			Map<String, Object> map = JsonUtils
					.fromJsonToCaseInsensitiveMap(marker.getSnippet());

			staname = MapUtils.getString(map, "staname", "");
			staaddress = MapUtils.getString(map, "staaddr", "");
			statype = MapUtils.getString(map, "statype", "2");
			// Type "1" gets the host-manufacturer label; anything else, including the default "2"
			// for a missing type, gets the engine-manufacturer label.
			if (statype.equals("1")) {
				statype = "主机生产厂家";
			} else {
				statype = "发动机生产厂家";
			}
			statel = MapUtils.getString(map, "statel", "");
			// Addresses longer than 15 characters get a line break after the 16th character.
			// Example: a 20-character address becomes 16 characters, a newline, then 4 characters.
			if (staaddress.length() > 15) {
				staaddress = staaddress.substring(0, 16) + "\n"
						+ staaddress.substring(16);
			}
			// Only with more than three comma-separated parts: the first line is parts 0 to 2,
			// and the second line is the rest of the original string after them.
			if (statel.split(",").length > 3) {
				String statel1 = statel.split(",")[0] + ","
						+ statel.split(",")[1] + "," + statel.split(",")[2];
				// The +1 skips the comma that followed the third part. Example: "a,b,c,d,e"
				// becomes "a,b,c" + newline + "d,e".
				statel = statel1 + "\n" + statel.substring(statel1.length() + 1);
			}
		}
		return false;
	}
	
	@Override
	public void onMarkerDrag(Marker marker) {

	}
	@Override
	public void onMarkerDragEnd(Marker marker) {

	}
	@Override
	public void onMarkerDragStart(Marker marker) {
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	// 点击地图出现弹框
	@SuppressLint("InflateParams")
    @Override
	public View getInfoWindow(Marker marker) {
		marker_stainfo_view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_serstation_info, null);
		marker_staname = (TextView) marker_stainfo_view.findViewById(R.id.dialog_serstation_staname);
		marker_daohang = (ImageView) marker_stainfo_view.findViewById(R.id.dialog_serstation_daohang);
		marker_staaddress = (TextView) marker_stainfo_view.findViewById(R.id.dialog_serstation_staaddress);
		marker_statel = (TextView) marker_stainfo_view.findViewById(R.id.dialog_serstation_statel);
		marker_close1 = (LinearLayout) marker_stainfo_view.findViewById(R.id.dialog_serstation_close);
		marker_info_view = (LinearLayout) getLayoutInflater().inflate(R.layout.infowindowuserdefined, null);
		marker_chepai = (TextView) marker_info_view
				.findViewById(R.id.marker_tv_chepai);
		marker_weizhi = (TextView) marker_info_view
				.findViewById(R.id.marker_tv_weizhi);
		marker_shijian = (TextView) marker_info_view
				.findViewById(R.id.marker_tv_shijian);
		marker_chesu = (TextView) marker_info_view
				.findViewById(R.id.marker_tv_chesu);
		marker_danchexinxi = (Button) marker_info_view.findViewById(R.id.marker_btn_danchexinxi);
		marker_guiji = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guiji);
		marker_rizhi = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_rizhi);
		marker_guzhang = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guzhang);
		marker_close  = (LinearLayout) marker_info_view.findViewById(R.id.close_tv_ll);
		if (faultFlag == 0) {
			marker_guzhang.setVisibility(View.GONE);
		} else {
			marker_guzhang.setVisibility(View.VISIBLE);
		}
//		绑定语言
		if(CommonUtils.isEn(this).equals("1")){
			marker_danchexinxi.setText("Vehicle Info");
		}
		else {
			marker_danchexinxi.setText("单车信息");
		}
		//判断有无单车轨迹权限
		if(SystemConfigFactory.getInstance(this).getSystemConfig().hasAccessToTrack()){
			marker_guiji.setVisibility(View.VISIBLE);
		}
		else {
			marker_guiji.setVisibility(View.GONE);
		}
		//绑定事件按钮
		marker_guzhang.setOnClickListener(this);
		marker_guiji.setOnClickListener(this);
		marker_rizhi.setOnClickListener(this);
		marker_danchexinxi.setOnClickListener(this);
		marker_close.setOnClickListener(this);
		marker_close1.setOnClickListener(this);
		marker_daohang.setOnClickListener(this);
		if (marker.getTitle().equals("car")) {
			marker_weizhi.setText(addressName + " ");
			// Example: chesu "45" gives the localized speed label, then "45", the km unit string
			// and "/h".
			marker_chesu.setText(getResources().getString(R.string.chesuNo)
					+ chesu + getResources().getString(R.string.km) + "/h");
			marker_shijian.setText(getResources().getString(R.string.shijianNo)
					+ time);
			marker_chepai.setText(chepai);
			return marker_info_view;
		} else {
			Map<String, Object> map = JsonUtils
					.fromJsonToCaseInsensitiveMap(marker.getSnippet());

			staname = MapUtils.getString(map, "staname", "");
			staaddress = MapUtils.getString(map, "staaddr", "");
			statype = MapUtils.getString(map, "statype", "2");
			if (statype.equals("1")) {
				statype = "主机生产厂家";
			} else {
				statype = "发动机生产厂家";
			}
			statel = MapUtils.getString(map, "statel", "");
			if (staaddress.length() > 15) {
				staaddress = staaddress.substring(0, 16) + "\n"
						+ staaddress.substring(16);
			}
			if (statel.split(",").length > 3) {
				String statel1 = statel.split(",")[0] + ","
						+ statel.split(",")[1] + "," + statel.split(",")[2];
				statel = statel1 + "\n" + statel.substring(statel1.length() + 1);
			}
			marker_staaddress.setText(staaddress);
			marker_staname.setText(staname + "(" + statype + ")");
			marker_statel.setText(statel);
			return marker_stainfo_view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				vclId = bundle.getInt("vclId");
				facName = bundle.getString("facName", "");
				sva = bundle.getInt("sva");
				spin_fuwu.setVisibility(View.GONE);
				listoptions.clear();
				if (dingweiMarker != null) {
					dingweiMarker.remove();
				}
				for (Marker mop : listmarkers) {
					mop.remove();
					isshow = false;
				}
				listmarkers.clear();
				if (markercar != null) {
					markercar.remove();
				}
				regeoMarker = markercar = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.title("car").perspective(true));
				getdata();
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		if (myLatLng != null) {
			dingweiMarker = mAMap.addMarker(new MarkerOptions()
					.anchor(0.2f, 0.2f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.my_loc))
					.position(myLatLng).title("loc"));
		}
	}
	@Override
	public void initSetData() {
		// 读取提示文字
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		requestLinkFail = getResources().getString(R.string.requestLinkfail);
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
		app_resultCode_112 = getResources().getString(
				R.string.app_resultCode_112);
		app_resultCode_113 = getResources().getString(
				R.string.app_resultCode_113);
		app_resultCode_114 = getResources().getString(
				R.string.app_resultCode_114);
		app_resultCode_116 = getResources().getString(
				R.string.app_resultCode_116);
		NoData = getResources().getString(R.string.no_data);
		String account_info1 = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, String> args = new HashMap<String, String>();
		int isVclTeamMa = MapUtils.getIntValue(JsonUtils
				.fromJsonToCaseInsensitiveMap(account_info1),
				"isVclTeamMa", 2);
		if (isVclTeamMa == 0) {
			refresh_img.setVisibility(View.GONE);
		}
		faultFlag = SystemConfigFactory.getInstance(this).getSystemConfig()
				.getFaultPermission();
		reqDingWei();
	}

	/**
	 * Clearing aMapLocation lets the timeout in run() tell whether a fix arrived. Updates come
	 * from the network provider at most every 2000 ms or every 10 m. onLocationChanged stops
	 * updates after the first usable fix, so a single position is taken.
	 */
	private void reqDingWei() {
		isDing = true;
		isType = false;
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 网络定位，最短间隔2000毫秒，距离间隔10米
		aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10,this);
		handlerdingwei.postDelayed(this, 10000);// 超过10秒还没有定位到就停止定位
	}

	// 获取服务站
	public void getTelSations(String fatoryName) {
		showLoading();
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		String account_info = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, String> args = new HashMap<String, String>();
		String accountId = MapUtils.getString(JsonUtils
				.fromJsonToCaseInsensitiveMap(account_info), "accountId");
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("factoryName", fatoryName);
		map.put("AppLan", CommonUtils.isEn(this));
		jsonmap.put("proVersion", getResources().getString(
				R.string.getTelSations_ver));
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.e("serv", JsonUtils.toJson(jsonmap));
		CheliangControlFactory
				.getCheliangControl()
				.getTelSations("getTelSationsAction", this,
						JsonUtils.toJson(jsonmap));
	}

	private Map<String, Object> cheduilist;
	private FuwuzhanAdapter adapter;
	
	// 服务站数值返回
	public void getTelSationsAction(String jsonparams) {
		closeWaiting();
		Map<String, Object> serallinfo = new HashMap<String, Object>();
		serallinfo = JsonUtils.fromJsonToHashMap(jsonparams);
		int resultcode = MapUtils.getIntValue(serallinfo, "resultCode");
		if (resultcode == 0) {
			// 解析resultContent
			cheduilist = new HashMap<String, Object>();
			Map<String, Object> maplist = new HashMap<String, Object>();
			String infostring = MapUtils.getString(serallinfo, "resultContent");
			maplist = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
			int resultCode = MapUtils.getIntValue(maplist, "resultCode");
			switch (resultCode) {
			case 1:
				Fuwulist.clear();
				listoptions.clear();
				for (Marker mop : listmarkers) {
					mop.remove();
				}
				listmarkers.clear();
				if (isSp) {
					Chulist.clear();
					Chulist.add(getResources().getString(R.string.all_item));
				}
				cheduilist.clear();
				cheduilist = (Map<String, Object>) MapUtils.getObject(maplist,
						"data");
				Iterator<Entry<String, Object>> iterator = cheduilist.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					String key = next.getKey();
					if (isSp) {
						Chulist.add(key);
					}
					List<Map<String, Object>> value = (List<Map<String, Object>>) next
							.getValue();
					Fuwulist.addAll(value);
				}
				for (Map<String, Object> map : Fuwulist) {
					addmarkertomap(map);
				}
				// The first station fills the single-station panel, and its coordinates feed the
				// mDaohang navigation. The phone text is wrapped the same way as in onMarkerClick.
				if (!Fuwulist.isEmpty()) {
					Map<String, Object> map = Fuwulist.get(0);
					String staName = MapUtils
							.getString(map, "staname", "");
					String staAddr = MapUtils.getString(map, "staaddr",
							"");
					String statel = MapUtils.getString(map, "statel", "");
					oneLat = MapUtils.getDoubleValue(map, "lat");
					oneLng = MapUtils.getDoubleValue(map, "lng");
					if (statel.split(",").length > 3) {
						String statel1 = statel.split(",")[0] + ","
								+ statel.split(",")[1] + "," + statel.split(",")[2];
						statel = statel1 + "\n" + statel.substring(statel1.length() + 1);
					}
					mMingcheng.setText(staName);
					mDizhi.setText(staAddr);
					mDianhua.setText(statel);
				}
				adapter.notifyDataSetChanged(Fuwulist);
				if (isSp) {
					SpFuwuzhanAdapter spAdapter = new SpFuwuzhanAdapter(this,
							Chulist);
					spin_fuwu.setAdapter(spAdapter);
				}
				break;
			case 107:
				Toast.makeText(this, app_resultCode_107, Toast.LENGTH_LONG)
						.show();
				break;
			case 110:
				Toast.makeText(this, app_resultCode_110, Toast.LENGTH_LONG)
						.show();
				break;
			case 111:
				Toast.makeText(this, app_resultCode_111, Toast.LENGTH_LONG)
						.show();
				break;
			case 230:
				Toast.makeText(this, app_resultCode_230, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				Toast.makeText(this,
						getResources().getString(R.string.requestLinkfail),
						Toast.LENGTH_LONG).show();
				break;
			}
		} else if (3 == resultcode) {
			Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.requestLinkfail),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void initRefreshWidget() {
	}
	
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		mapView = (MapView)findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mAMap = mapView.getMap();
		mAMap.getUiSettings().setScaleControlsEnabled(true);
		// 初始化地图控制器对象
		init();
		initmarker();
	}
	
	private String staname;
	private String staaddress;
	private String statel;
	
	// 获取服务站数据
	public void SearchSta() {
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		String account_info = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, String> args = new HashMap<String, String>();
		String accountId = MapUtils.getString(JsonUtils
				.fromJsonToCaseInsensitiveMap(account_info), "accountId");
		map.put("facName", facName);
		map.put("vclId", vclId);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("AppLan", CommonUtils.isEn(this));
		jsonmap.put("proVersion", getResources()
				.getString(R.string.svSta_ver));
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.e("serv", JsonUtils.toJson(jsonmap));
		SerStationControlFactory
				.getControl()
				.getSerStation("afterGetServStaData", this,
						JsonUtils.toJson(jsonmap));
	}

	
	/**
	 * Here data is a plain list of stations. Each row becomes a marker and a Fuwulist entry in the
	 * same order, and an empty list shows the "no station data" toast, then refreshes the adapter
	 * with the emptied list. The call is only reached through getSvaInfo while listoptions is
	 * empty, so these markers start the cached set.
	 */
	public void afterGetServStaData(String jsonparams) {
		Map<String, Object> serallinfo = new HashMap<String, Object>();
		serallinfo = JsonUtils.fromJsonToHashMap(jsonparams);
		int resultcode = MapUtils.getIntValue(serallinfo, "resultCode");
		if (resultcode == 0) {
			// 解析resultContent
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> maplist = new HashMap<String, Object>();
			String infostring = MapUtils.getString(serallinfo, "resultContent");
			maplist = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
			int resultCode = MapUtils.getIntValue(maplist, "resultCode");
			switch (resultCode) {
			case 1:
				Fuwulist.clear();
				// ----------------------获取数据成功-----------------------
				list = (ArrayList<Map<String, Object>>) MapUtils.getObject(
						maplist, "data");
				if (list.size() < 1) {
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.noservesta_data),
							Toast.LENGTH_SHORT).show();
					Log.e("serv", "" + jsonparams);
				} else {
					for (Map<String, Object> data : list) {
						addmarkertomap(data);
						Fuwulist.add(data);
					}
				}
				adapter.notifyDataSetChanged(Fuwulist);
				break;
			case 107:
				Toast.makeText(this, app_resultCode_107, Toast.LENGTH_LONG)
						.show();
				break;
			case 110:
				Toast.makeText(this, app_resultCode_110, Toast.LENGTH_LONG)
						.show();
				break;
			case 111:
				Toast.makeText(this, app_resultCode_111, Toast.LENGTH_LONG)
						.show();
				break;
			case 230:
				Toast.makeText(this, app_resultCode_230, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				Toast.makeText(this,
						getResources().getString(R.string.requestLinkfail),
						Toast.LENGTH_LONG).show();
				break;
			}
		} else if (3 == resultcode) {
			Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.requestLinkfail),
					Toast.LENGTH_LONG).show();
		}
	}

	// 设置服务站标点
	private void addmarkertomap(Map<String, Object> data) {
		CaseInsensitiveMap serStainfo = new CaseInsensitiveMap(data);
		//标记地图服务站
		latLng = new LatLng(MapUtils.getDouble(serStainfo, "lat"),
				MapUtils.getDouble(serStainfo, "lng"));

		options = new MarkerOptions();
		options.anchor(0.5f, 0.5f).title("").position(latLng)
				.snippet(JsonUtils.toJson(serStainfo))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.biaoji));
		Marker marker_sta = aMap.addMarker(options);
		listoptions.add(options);
		listmarkers.add(marker_sta); 
	}
	
	@Override
	public void onMapClick(LatLng point) {
		danche_listView.setVisibility(View.GONE);
		danche_yitiao_ll.setVisibility(View.GONE);
		isOpen = false;
	}

	public Bitmap getViewBitmap(LocationInfo veicon) {
		View view = getLayoutInflater().inflate(R.layout.view_map_point, null);
		ImageView markerImg = (ImageView) view.findViewById(R.id.marker_img);
		TextView txt = (TextView) view.findViewById(R.id.marker_no);
		txt.setText(veicon.getVehicleNumber());
		return null;

	}
	/**
	 * Removes this listener and destroys the manager. Nulling the field makes a second call, for
	 * example the timeout after a successful fix, do nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	@Override
	public void run() {
		if (aMapLocation == null) {
			closeWaiting();
			ToastUtil.show(this, getResources().getString(R.string.huoqudangqianweizhishibai));
			stopLocation();// 销毁定位
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Log.e("location", location.getAddress());
			if (location.getLatitude() != 0 || location.getLongitude() != 0) {
				closeWaiting();
				aMapLocation = location;
				Double geoLat = location.getLatitude(); // 获取纬度
				Double geoLng = location.getLongitude(); // 获取经度
				lat = Double.toString(geoLat);
				lng = Double.toString(geoLng);
				Dangloc_now = new Location(geoLat, geoLng);
				myLatLng = new LatLng(geoLat, geoLng);
				mAMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(myLatLng, 10, 0,
								0)), 300, null);
				if (dingweiMarker != null) {
					dingweiMarker.remove();
				}
				dingweiMarker = mAMap.addMarker(new MarkerOptions()
						.anchor(0.2f, 0.2f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.my_loc))
						.position(myLatLng).title("loc"));
				ToastUtil.show(this, location.getAddress());
				getTelSations("");
				stopLocation();// 销毁定位
			}
		}
	}

	// 只定位一次，定位成功后，销毁定位
	private AMapLocation aMapLocation;// 用于判断定位超时

	/**
	 * Runs on a Timer thread, so it only posts a message. handler then counts it on the thread
	 * that created handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message); // 告诉主线程执行任务
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mTime++;
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		isSp = false;
		String fatoryName = Chulist.get(position);
		for (Marker mop : listmarkers) {
			mop.remove();
			isshow = false;
		}
		if (fatoryName.equals(getResources().getString(R.string.all_item))) {
			getTelSations("");
		} else {
			getTelSations(fatoryName);
		}
		
	}
	@Override
	public void onLocationChanged(android.location.Location location) {

	}
	@Override
	public void onProviderDisabled(String provider) {

	}
	@Override
	public void onProviderEnabled(String provider) {		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
