/*
 * Shows one vehicle on an AMap map, with its address, speed and time in a custom info window, and
 * can overlay the service stations that belong to its manufacturer. getdata sends the vehicle
 * request built from the intent extras, and afterGetData reads the reply, sets the car icon and
 * starts reverse geocoding; onRegeocodeSearched then moves the car marker and opens its window.
 * Service stations come from SearchSta, after a manufacturer lookup when no facName was passed,
 * and getSvaInfo toggles them on and off. The callbacks share state through fields: getInfoWindow
 * and onClick read what afterGetData, onRegeocodeSearched and onMarkerClick have stored. The
 * refresh button is rate-limited by a Timer whose ticks reach the main thread through a Handler.
 */
package net.zalnemex.iems.map.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.map.control.CheliangControlFactory;
import net.zalnemex.iems.map.model.LocationInfo;
import net.zalnemex.iems.map.model.MarkerCluster1;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.servestation.control.SerStationControlFactory;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.AMapUtil;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.Location;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.NativeDialog;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 单车地图界面
 */ 
public class DancheActivity extends BaseActivity implements 
												GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnMarkerClickListener,
												AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
												AMap.InfoWindowAdapter,  AMap.OnMapClickListener{
	
	
	/**
	 * The single marker for the vehicle itself, created once in init with title "car". That title
	 * is how onMarkerClick and getInfoWindow tell it apart from station markers, whose title is
	 * "".
	 */
	private Marker regeoMarker;
	
	private AMap aMap;
	private ImageView btn_back;
	private MapView mapView;
	private Button danche_kaiji;
	private Button danche_guanji;
	private Marker marker;
	private AMap mAMap;
	private GeocodeSearch geocoderSearch;
	private LatLonPoint latLonPoint;
	private LatLng latLng;
	/**
	 * Built anew in afterGetData for each reply; it supplies the rotated car icon for regeoMarker.
	 */
	MarkerCluster1 markerCluster;
	private MarkerOptions options;
	
	
	private ImageView servesta_img;
	private ImageView refresh_img;
	
	private String lat;
	private String lng;
	private String statel;
	private int vclId;
	private String facName;
	
	private String angle;//角度
	
	
	private String noNetworkStr;
	private String requestFail;
	private String requestLinkFail;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_112;
	private String app_resultCode_113;
	private String app_resultCode_114;
	private String app_resultCode_116;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	private String NoData;
	private String staname;
	private String statype="";
	private String staaddress;
	
	
	private ProgressDialog progDialog = null;// 搜索时进度条
	
	private final String mPageName = "地图-单车";
	/**
	 * Latitude and longitude bounds of the rectangle isWithinChina checks before reverse
	 * geocoding; points outside it only get a toast.
	 */
	public static final double rect_china_n = 55.8271;
    public static final double rect_china_s = 0.8293;
    public static final double rect_china_w = 72.004;
    public static final double rect_china_e = 137.8347;
	private Marker markercar;
	private Location loc_now;
	private Location loc_end;
	NativeDialog msgDialog;
	/**
	 * Station markers currently on the map, in the same order as listoptions; getSvaInfo removes
	 * these to hide the stations.
	 */
	private List<Marker> listmarkers = new ArrayList<Marker>();
	/**
	 * Options of every station marker added so far, kept so hidden stations can be put back
	 * without a new request; an empty list means stations were never loaded.
	 */
	private ArrayList<MarkerOptions> listoptions = new ArrayList<MarkerOptions>();
	/**
	 * Whether station markers count as shown; getSvaInfo flips it, and getdata reads it to avoid a
	 * second station request.
	 */
	private boolean isshow=false;
	/**
	 * Extra from the caller; 1 makes getdata load the service stations along with the vehicle.
	 */
	private int sva=0;
	
	private View marker_stainfo_view;
	private TextView marker_staname;
	private TextView marker_staaddress;
	private ImageView marker_daohang;
	private TextView marker_statel;
	private LinearLayout marker_close1;
	
	private View marker_info_view;
	private TextView marker_chepai;
	private TextView marker_weizhi;
	private TextView marker_shijian;
	private TextView marker_chesu;
	private Button marker_danchexinxi;
	private LinearLayout marker_guiji;
	private LinearLayout marker_rizhi;
	private LinearLayout marker_guzhang;
	private LinearLayout marker_close;
	
	
	private String addressName;
   
	String time;
    String chesu;
    String chepai;
    String state;
	
    /**
     * Created on the first refresh tap and cancelled in onDestroy; while it exists, refresh taps
     * are rate-limited by mTime.
     */
    Timer timer = null;
    
	/**
	 * Roughly the seconds since the last refresh: reset to 1 on each refresh and incremented on
	 * the main thread by handler, once per timer tick.
	 */
	int mTime = 0;
	public MyTimerTask mTimerTask = null;
	
	
    /**
     * Never read in this class.
     */
    private List<LocationInfo> mLocationInfos = new ArrayList<LocationInfo>();
    
    
    
    /**
     * Reads vclId, lat, lng, facName and sva from the intent extras and sends the vehicle request;
     * the reply arrives in afterGetData. It is called from initSetData and again on each allowed
     * refresh, so station loading through getSvaInfo can also happen on refresh.
     */
    private void getdata() {
    	Bundle bundle = getIntent().getExtras();
    	vclId = bundle.getInt("vclId");
    	lat=bundle.getString("lat");
    	lng=bundle.getString("lng");
    	facName=bundle.getString("facName");
    	sva=bundle.getInt("sva");
    	// Request body: {proVersion, accountId, data: {keySta: "", vclId}}, with accountId taken
    	// from the stored user message JSON.
    	Map<String, Object> jsonmap = new HashMap<String, Object>();
    	Map<String, Object> map = new HashMap<String, Object>();
		String account_info = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
    	Map<String, Object> ac_map = new HashMap<String, Object>();
		ac_map = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		String accountId =  MapUtils.getString(ac_map,"accountId");
    	map.put("keySta", "");
    	map.put("vclId", vclId);
    	jsonmap.put("proVersion", getResources().getString(R.string.vclMapList_ver));
    	jsonmap.put("accountId", accountId);
    	jsonmap.put("data", map);
    	Log.i(mPageName, "getdata"+JsonUtils.toJson(jsonmap));
    	// The first argument is the name of the public afterGetData method below, which takes the
    	// JSON reply as a string.
    	CheliangControlFactory.getCheliangControl().getDanche("afterGetData", this, JsonUtils.toJson(jsonmap));
    	// When the caller passes sva=1, the service stations are requested as well unless they
    	// are already shown.
    	if (sva==1 && !isshow) {
    		getSvaInfo();
		}
    	
    }
   
    
    public void showWaiting(){
		showLoading();
	}
	
	public void closeWaiting(){
		hideLoading();
	}
    /**
     * Handles the vehicle reply. On resultCode 1 the first entry of data supplies position, time,
     * speed, plate, key state and direction; an empty list shows the no-data toast, and other
     * codes go to ToastUtils.showDataError. A null unwrap result ends the method silently.
     */
    public void afterGetData(String jsonResult){
    	Log.i(mPageName, "afterGetData"+jsonResult);
    	Map content = IOUtils.unwrapToMap(this, jsonResult);
    	LocationInfo locationInfo = new LocationInfo();
    	// Icon file names; keySta "1" picks index 0 and any other value picks index 1.
    	String[] veicons = new String[]{ "Tuk_Hvy_lv.png", "Tuk_Hvy_hong.png", "Tuk_Hvy_huang.png"};
    	if(content == null){
    		return;
    	}else{
    		int code = MapUtils.getIntValue(content, "resultCode");
    		if(code==1){
    			List<Map<String, Object>> map = (List<Map<String, Object>>) MapUtils.getObject(content, "data");
        		if(map.size()<1){
        			ToastUtils.show(DancheActivity.this, NoData);
        		}else{
        			Map<String, Object> data = map.get(0);
        			Map<String, Object> dancheinfo=new CaseInsensitiveMap(data);
        			// latLonPoint keeps this position for onRegeocodeSearched, which centres the
        			// camera and places the car marker with it.
        			latLonPoint=new LatLonPoint( MapUtils.getDouble(dancheinfo, "lat"),  MapUtils.getDouble(dancheinfo, "lng"));
        			lat=MapUtils.getString(dancheinfo, "lat");
        			lng=MapUtils.getString(dancheinfo, "lng");
        			LatLonPoint lalon=new	LatLonPoint(Double.parseDouble(lat),Double.parseDouble(lng));
        			time=  MapUtils.getString(dancheinfo, "posTime");
        			chesu= MapUtils.getString(dancheinfo, "vclSpd");
        			chepai= MapUtils.getString(dancheinfo, "vclNum");
        			state=MapUtils.getString(dancheinfo, "keySta");
        			
        			// vclDrct defaults to "0", so a missing direction draws the icon unrotated
        			// instead of failing in Float.valueOf.
        			angle= MapUtils.getString(dancheinfo, "vclDrct", "0");
        			locationInfo.setVehicleNumber(chepai);
        			locationInfo.setTime(time);
        			locationInfo.setChesu(chesu);
        			locationInfo.setAngle(Float.valueOf(angle));
        			if (state.equals("1")) {
        				locationInfo.setVeicon(veicons[0]);
        			}else {
        				locationInfo.setVeicon(veicons[1]);
					}
        			markerCluster=new MarkerCluster1(this, locationInfo);
        			if (state.equals("1")) {
        				regeoMarker.setIcon(markerCluster.getIcon(locationInfo));
        			}else {
        				regeoMarker.setIcon(markerCluster.getIcon(locationInfo));
        			}
        				// Only points inside the China rectangle are reverse geocoded; for others
        				// the car marker is not moved and no info window is opened.
        				if (isWithinChina(lalon)) {
        					getAddress(lalon);
        				} else {
        					ToastUtils.show(this, getResources().getString(R.string.coord_out_of_china));
        				}
        		}
        		
    		}else {
    			ToastUtils.showDataError(this, code);
			}
    		
    	}

    }
    
    /**
     * Returns false when either coordinate falls outside the rectangle; the bounds themselves
     * count as inside. For example, (39.9, 116.4) passes, while longitude 140.0 is above
     * rect_china_e and fails.
     */
    private boolean isWithinChina(LatLonPoint latlon){
        boolean result = true;
        if((latlon.getLatitude() < DancheActivity.rect_china_s) || (latlon.getLatitude() > DancheActivity.rect_china_n))
        {
             result = false;
        }
        if((latlon.getLongitude() < DancheActivity.rect_china_w) || (latlon.getLongitude() > DancheActivity.rect_china_e))
        {
             result = false;
       }

        return result;
    }
    

	/**
	 * Looks up the toolbar views; they must be bound before setonclicklistener registers this
	 * activity on them.
	 */
	private void initmarker() {
		servesta_img = (ImageView)findViewById(R.id.danche_servesta_img);
		refresh_img = (ImageView)findViewById(R.id.danche_img_refresh);
		danche_kaiji = (Button) findViewById(R.id.danche_kaiji);
		danche_guanji = (Button) findViewById(R.id.danche_guanji);
		btn_back = (ImageView) findViewById(R.id.danche_img_back);
	}

	/**
	 * Only the back, station and refresh views get a listener here; the info-window views get
	 * theirs in getInfoWindow each time a window is built.
	 */
	private void setonclicklistener() {
		btn_back.setOnClickListener(this);
		servesta_img.setOnClickListener(this);
		refresh_img.setOnClickListener(this);
	}
	
	
	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The aMap guard keeps the listeners and the car marker from being added twice; the
		// geocoder and progress dialog below are created again on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
			aMap.setOnMarkerClickListener(this);// 对marker添加点击监听
			aMap.setOnMarkerDragListener(this);
			aMap.setOnMapClickListener(this);
			// Anchored at its centre so the rotated icon turns around the vehicle's position; its
			// position is set only once geocoding succeeds.
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.title("car")
					.perspective(true)
					);
			aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图旋转不使用手势
		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(this);
		
	}
	
	  @Override  
	    protected void onResume() {  
	        super.onResume();
	        // The MapView has to receive the activity's lifecycle calls, here and in onPause,
	        // onSaveInstanceState and onDestroy, for the map to render and release its resources.
	        mapView.onResume();
	        MobclickAgent.onPageStart(mPageName); // 统计页面
	        MobclickAgent.onResume(this);
	    }  
	   
	    @Override  
	    protected void onPause() {  
	        super.onPause();
	        mapView.onPause();
	        MobclickAgent.onPageEnd(mPageName); // 统计页面
            MobclickAgent.onPause(this);
            // When MyApplication.flg is set, one "关闭" journal record is written and the flag is
            // cleared, so later pauses write nothing until the flag is set again.
            if(MyApplication.flg){
    			JournalRecordutils.setdata(this, "关闭");
    			MyApplication.flg=false;
    		}
	    }  
	   
	    
	    @Override  
	    protected void onSaveInstanceState(Bundle outState) {  
	        super.onSaveInstanceState(outState);  
	        mapView.onSaveInstanceState(outState);
	    }  
	   
	    @Override  
	    protected void onDestroy() {  
	        super.onDestroy();
	        if (timer != null) {
	        	timer.cancel();
	        }
	        // Drops tick messages still queued after the timer is cancelled, so handler stops
	        // touching mTime once the activity is gone.
	        handler.removeMessages(1);
	        mapView.onDestroy();
	    }  
	    /**
		 * 显示进度条对话框
		 */
		public void showDialog() {
			// Spinner shown by getAddress while the reverse-geocode request runs;
			// onRegeocodeSearched dismisses it whatever the outcome.
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage(getResources().getString(R.string.zhengzaihuoqudizhi));
			progDialog.show();
		}

		/**
		 * 隐藏进度条对话框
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
			showDialog();
			// Looks up an address within 200 metres of the point, treating it as an AMap
			// coordinate; the answer arrives asynchronously in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}

		/**
		 * 地理编码查询回调
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			
		}

		/**
		 * 逆地理编码回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			Log.d(mPageName, "onRegeocodeSearched"+result);
			dismissDialog();
			// rCode 0 is the success path; 27 and 32 get their own network and key messages, and
			// any other code is shown with its number appended.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					// The formatted address with the "nearby" suffix becomes the text of the car
					// window's location line in getInfoWindow.
					addressName = result.getRegeocodeAddress().getFormatAddress()+getResources().getString(R.string.fujin);
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 10));
					regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
					// Hiding before setSnippet and showing again rebuilds the window through
					// getInfoWindow with the new address, speed and time.
					regeoMarker.hideInfoWindow();
					regeoMarker.setSnippet(addressName);
					regeoMarker.showInfoWindow();
					// The car's position becomes the start point that the station navigation
					// button passes to NativeDialog.
					loc_now = new Location(Double.parseDouble(lat),Double.parseDouble(lng));
					regeoMarker.setDraggable(true);
				} else {
					ToastUtils.show(DancheActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				ToastUtils.show(DancheActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtils.show(DancheActivity.this, R.string.error_key);
			} else {
				ToastUtils.show(
						DancheActivity.this,
						getString(R.string.error_other) + rCode);
			}
		}
		@Override
		public void onClick(View v) {
			if (v == danche_kaiji) {//车辆开机
				
			}
			if (v == danche_guanji) {//车辆关机
				
			}
			// The track, fault, log, vehicle-info, close and navigation views are inflated again
			// by each getInfoWindow call, and these identity checks match whichever views were
			// inflated last.
			if (v == marker_guiji) {//轨迹查询
				Intent intent=new Intent(DancheActivity.this,TrackQueryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclId);
				bundle.putString("vclNum", chepai);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			if (v == marker_guzhang) {//故障信息
				Intent intent=new Intent(DancheActivity.this,SingleCarFaultWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclId);
				bundle.putString("vclNum", chepai);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			if (v == marker_rizhi) {//日志
				Intent intent=new Intent(DancheActivity.this, WorkLogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclId);
				bundle.putString("vclNum", chepai);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			if (v == btn_back) {// 返回
				finish();
			}
			if (v == marker_danchexinxi) {// 单车信息
				Intent intent=new Intent(DancheActivity.this, SingleCarRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			if (v==servesta_img) {//服务站
				JournalRecordutils.setdata(this, "单车地图-服务站");
				getSvaInfo();
			}
			if (v==marker_close) {
				regeoMarker.hideInfoWindow();
			}
			if (v==marker_close1) {
				marker.hideInfoWindow();
			}
			
		    // Navigates from the car position saved in onRegeocodeSearched to the marker clicked
		    // last, whose position becomes loc_end.
		    if (v==marker_daohang) {
		    	marker.hideInfoWindow();
		        LatLng latLonPoint = marker.getPosition();
				double lat = latLonPoint.latitude;
				double lng = latLonPoint.longitude;
				loc_end = new Location(lat, lng);
				NativeDialog msgDialog = new NativeDialog(this, loc_now, loc_end);
				msgDialog.show();
			}
		    
			// The first tap creates the timer and refreshes at once. Later taps refresh only when
			// mTime exceeds the vehicle_top_menu_refresh resource value and otherwise show the
			// timefresh toast; after a refresh, mTime restarts at 1 and must climb past that value
			// again.
			if (v==refresh_img) {
				if (timer != null && mTimerTask != null) {
					if (mTime > Integer.valueOf(getResources().getString(R.string.vehicle_top_menu_refresh))) {
						mTime = 1;
						getdata();
					} else {
						Toast to = Toast.makeText(this, R.string.timefresh, Toast.LENGTH_SHORT);
						to.show();
					}
				} else {
					timer = new Timer();
					mTimerTask = new MyTimerTask();
					// The first tick comes after 1 s and then one every second, each sent to
					// handler as a what=1 message.
					timer.schedule(mTimerTask, 1000, 1000);
					mTime = 1;
					getdata();
				}
				
				
			}

		}


		
		/**
		 * Toggles the service stations. With nothing loaded yet it starts loading, through
		 * getFacNgame when facName is empty, and otherwise it removes the markers on the map or
		 * re-adds the stored options.
		 */
		private void getSvaInfo() {
			if (listoptions.size()==0) {
				if (StringUtils.isEmpty(facName)){
					getFacNgame();
				}else {
					SearchSta();
				}
				
				// Set before any reply arrives, so a second tap while loading goes to the else
				// branch. With listoptions still empty, its hide loop does nothing and only clears
				// isshow.
				isshow=true;
			}else {
				if (isshow) {
					for (Marker mop : listmarkers) {
						mop.remove();
						isshow=false;
					}
					
				}else {
					// Re-adds every stored station at once; the true argument also moves the
					// camera so that all of them are in view.
					listmarkers=aMap.addMarkers(listoptions, true);
					isshow=true;
				}
			}
				
		}

		/*
		 * 车辆档案查询
		 */
		public void getFacNgame(){
			//参数处理 map
			Map vcdata=new CaseInsensitiveMap();
			// Request body: {proVersion: report_ver, accountId, data: {vclId}}; the reply arrives
			// in callbackgetvcdata.
			vcdata.put("vclId",vclId);
			//总map
			Map params=new CaseInsensitiveMap();
			params.put("proVersion", getResources().getString(R.string.report_ver));
			String account_info = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
	    	Map<String, Object> map = new HashMap<String, Object>();
	    	map = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
			String accountId =  MapUtils.getString(map,"accountId");
			params.put("accountId", accountId);
			params.put("data", vcdata);
			String jsonParams=JsonUtils.toJson(params);
			
		    ReportControlFactory.getControl().getvcdata("callbackgetvcdata", this, jsonParams);
		   
		}
		/**
		 * The reply is wrapped twice: an outer resultCode of 0 means resultContent holds inner
		 * JSON, whose resultCode 1 carries the vehicle record in data. facname from that record
		 * becomes facName for SearchSta. An outer code other than 0 shows nothing.
		 */
		public void callbackgetvcdata(String resultData){
			Map resultmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
			Log.d("ReportActivity", resultData);
			int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
			if (resultcode==0) {
				String resultContent = MapUtils.getString(resultmap, "resultContent", "");
				Map contentmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
				int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
				if(resultCode==1){
					Map data=new CaseInsensitiveMap();
					data=(Map) contentmap.get("data");
					// Stored in the field, so later taps and refreshes skip this lookup and go
					// straight to SearchSta.
					facName = MapUtils.getString(data, "facname", "");
					if (StringUtils.isEmpty(facName)) {
						Toast.makeText(this, getResources().getString(R.string.noservesta_data), Toast.LENGTH_SHORT).show();
					}else {
						SearchSta();
					}
				}else {
					Toast.makeText(this, getResources().getString(R.string.noservesta_data), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public boolean onMarkerClick(final Marker clickedMarker) {
			// From here on, marker is whichever marker was clicked last. That can be the car
			// or a service station. The station window's close button and navigation act on that
			// marker.
			if ("car".equals(clickedMarker.getTitle())) {
				// Returning false at the end lets AMap go on with its default click handling,
				// which opens the window built by getInfoWindow.
				marker=clickedMarker;
			}else {
				marker=clickedMarker;
				// Station markers carry their whole station record as JSON in the snippet, put
				// there by addmarkertomap; name, address, type and phone are read from it here,
				// with defaults where a key is missing.
				Map<String, Object> map = JsonUtils.fromJsonToCaseInsensitiveMap(clickedMarker.getSnippet());
				staname = MapUtils.getString(map, "staName", " ");
				staaddress = MapUtils.getString(map, "staAddr","暂无服务站位置");
				// A missing type defaults to "2", so every value other than "1" gets the second
				// label.
				statype = MapUtils.getString(map, "statype","2");
				if (statype.equals("1")) {
					statype="主机生产厂家";
				}else {
					statype="发动机生产厂家";
				}
				statel=MapUtils.getString(map, "staTel", "");
				// Wraps long addresses after 16 characters; a 20-character address, for example,
				// becomes its first 16 characters, a newline, then the last 4.
				if (staaddress.length()>15) {
					staaddress=staaddress.substring(0, 16)+"\n"+staaddress.substring(16);
				}
				// This branch applies only when the phone string has more than three
				// comma-separated parts. The first line is then built from parts 0 to 2; the rest
				// follows on the second line.
				if (statel.split(",").length>3) {
					String lan=statel.split(",")[0]+","+statel.split(",")[1]+","+statel.split(",")[2];
					statel=lan+"\n"+statel.substring(lan.length()+1);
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

		@Override
		public View getInfoWindow(Marker clickedMarker) {
			
				// Both layouts are inflated again on every call and all the view fields are
				// reassigned, so the listeners below are always on the views currently shown.
				marker_stainfo_view = getLayoutInflater().inflate(R.layout.dialog_serstation_info,null);

				marker_staname = (TextView)marker_stainfo_view.findViewById(R.id.dialog_serstation_staname);
				marker_daohang = (ImageView)marker_stainfo_view.findViewById(R.id.dialog_serstation_daohang);
				marker_staaddress = (TextView)marker_stainfo_view.findViewById(R.id.dialog_serstation_staaddress);
				marker_statel = (TextView)marker_stainfo_view.findViewById(R.id.dialog_serstation_statel);
				marker_close1 = (LinearLayout)marker_stainfo_view.findViewById(R.id.dialog_serstation_close);
				
				marker_info_view = getLayoutInflater().inflate(R.layout.infowindowuserdefined, null);
				marker_chepai = (TextView)marker_info_view.findViewById(R.id.marker_tv_chepai);
				marker_weizhi = (TextView)marker_info_view.findViewById(R.id.marker_tv_weizhi);
				marker_shijian = (TextView)marker_info_view.findViewById(R.id.marker_tv_shijian);
				marker_chesu = (TextView)marker_info_view.findViewById(R.id.marker_tv_chesu);
				marker_danchexinxi = (Button)marker_info_view.findViewById(R.id.marker_btn_danchexinxi);
				marker_guiji = (LinearLayout)marker_info_view.findViewById(R.id.marker_btn_guiji);
				marker_rizhi = (LinearLayout)marker_info_view.findViewById(R.id.marker_btn_rizhi);
				marker_guzhang = (LinearLayout)marker_info_view.findViewById(R.id.marker_btn_guzhang);
				marker_close = (LinearLayout)marker_info_view.findViewById(R.id.close_tv_ll);

				// faultFlag comes from the fault permission read in initSetData; 0 hides the fault
				// button.
				if(faultFlag==0){
					marker_guzhang.setVisibility(View.GONE);
				}else{
					marker_guzhang.setVisibility(View.VISIBLE);
				}
				// The vehicle-info label is English when CommonUtils.isEn returns "1" and Chinese
				// otherwise.
				if (CommonUtils.isEn(this).equals("1")) {
					marker_danchexinxi.setText("Vehicle Info");
				}else {
					marker_danchexinxi.setText("单车信息");
				}
				if (SystemConfigFactory.getInstance(this).getSystemConfig().hasAccessToTrack()) {
					marker_guiji.setVisibility(View.VISIBLE);
				}else {
					marker_guiji.setVisibility(View.GONE);
				}
				marker_guzhang.setOnClickListener(this);
				marker_guiji.setOnClickListener(this);
				marker_rizhi.setOnClickListener(this);
				marker_danchexinxi.setOnClickListener(this);
				marker_close.setOnClickListener(this);
				marker_close1.setOnClickListener(this);
				marker_daohang.setOnClickListener(this);
				
			
			
			// The car window shows addressName, chesu, time and chepai as afterGetData and
			// onRegeocodeSearched left them; the station window shows the fields onMarkerClick
			// filled for the clicked station.
			if(clickedMarker.getTitle().equals("car")){
				marker_weizhi.setText(addressName+" ");
				marker_chesu.setText(getResources().getString(R.string.chesuNo)+chesu+getResources().getString(R.string.km)+"/h");
				marker_shijian.setText(getResources().getString(R.string.shijianNo)+time);
				marker_chepai.setText(chepai);
				return marker_info_view;
			}else {
				marker_staaddress.setText(staaddress);
				marker_staname.setText(staname+"("+statype+")");
				marker_statel.setText(statel);
				return marker_stainfo_view;
			}
		}
		@Override
		public void initSetContentView() {
			setContentView(R.layout.activity_map_danche);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Has to come before super.onCreate: a window feature can only be requested before the
			// content view is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			
		}
		@Override
		public void initBindWidget() {
				
		}
		@Override
		public void initSetListener() {
			setonclicklistener();
		}
		
		int faultFlag;
		@Override
		public void initSetData() {
			noNetworkStr = getResources().getString(R.string.nonetwork);
			requestFail = getResources().getString(R.string.requestLinkfail);
			requestLinkFail = getResources().getString(R.string.requestLinkfail);
			app_resultCode_107 = getResources().getString(R.string.app_resultCode_107);
			app_resultCode_110 = getResources().getString(R.string.app_resultCode_110);
			app_resultCode_111 = getResources().getString(R.string.app_resultCode_111);
			app_resultCode_200 = getResources().getString(R.string.app_resultCode_200);
			app_resultCode_210 = getResources().getString(R.string.app_resultCode_210);
			app_resultCode_220 = getResources().getString(R.string.app_resultCode_220);
			app_resultCode_230 = getResources().getString(R.string.app_resultCode_230);
			app_resultCode_112 = getResources().getString(R.string.app_resultCode_112);
			app_resultCode_113 = getResources().getString(R.string.app_resultCode_113);
			app_resultCode_114 = getResources().getString(R.string.app_resultCode_114);
			app_resultCode_116 = getResources().getString(R.string.app_resultCode_116);
			NoData = getResources().getString(R.string.no_data);
			// Read before getdata so that getInfoWindow, which runs only after the vehicle reply,
			// can use it.
			faultFlag = SystemConfigFactory.getInstance(this).getSystemConfig().getFaultPermission();
			
			// Starts the first vehicle request; the map has to be ready by then because
			// afterGetData uses regeoMarker.
			getdata();
		}
		@Override
		public void initRefreshWidget() {
			
		}
		@Override
		public void MapinitBindWidget(Bundle savedInstanceState) {
			mapView = (MapView) findViewById(R.id.map);// 地图
			// The MapView must get onCreate with the saved state before getMap is called on it.
			mapView.onCreate(savedInstanceState);
			// mAMap and aMap are the map of the same MapView; this one only turns on the scale
			// control.
			mAMap = mapView.getMap();
			mAMap.getUiSettings().setScaleControlsEnabled(true);
			init();
			initmarker();
			
		}
		
		
		/**
		 * Asks for service stations by manufacturer name and vehicle, passing the vehicle's last
		 * lat and lng strings; the reply arrives in afterGetServStaData.
		 */
		public void SearchSta(){
			Map<String, Object> jsonmap = new HashMap<String, Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			String account_info = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
	    	Map<String, Object> ac_map = new HashMap<String, Object>();
			ac_map = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
			String accountId =  MapUtils.getString(ac_map,"accountId");
			map.put("facName", facName);
			map.put("vclId", vclId);
			map.put("lng", lng);
			map.put("lat", lat);
			jsonmap.put("proVersion", getResources().getString(R.string.svSta_ver));
	    	jsonmap.put("accountId", accountId);
	    	jsonmap.put("data", map);
	    	Log.e("serv", JsonUtils.toJson(jsonmap));
	    	SerStationControlFactory.getControl().getSerStation("afterGetServStaData", this, JsonUtils.toJson(jsonmap));
		}
		/**
		 * The reply is wrapped twice as in callbackgetvcdata. Outer 0 leads to the inner
		 * resultCode, where 1 means a station list and 107, 110, 111 and 230 get their own
		 * messages. Outer 3 means no network and -1 a failed request; any other code at either
		 * level shows the generic failure text.
		 */
		public void afterGetServStaData(String jsonparams){
			Map<String,Object> serallinfo=JsonUtils.fromJsonToHashMap(jsonparams);
			int resultcode = MapUtils.getIntValue(serallinfo, "resultCode");
			if(resultcode==0){
				List<Map<String, Object>> map;
				Map<String, Object> contentmap = new HashMap<String, Object>();
				String infostring = MapUtils.getString(serallinfo, "resultContent");
				Map<String,Object> maplist=JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
				int resultCode =  MapUtils.getIntValue(maplist, "resultCode");
				switch (resultCode) {
				case 1:
						map = (List<Map<String, Object>>) MapUtils.getObject(maplist, "data");
						if(map.size()<1){
							Toast.makeText(this, getResources().getString(R.string.noservesta_data), Toast.LENGTH_SHORT).show();
							Log.e("serv", ""+jsonparams);
						}else{
							// Each station becomes one marker; together these fill listoptions, so
							// later toggles work from this stored list.
							for (Map<String, Object> data : map) {
								addmarkertomap(data);
							}
						}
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
				case 230:
					Toast.makeText(this, app_resultCode_230, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(this, getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
					break;
				}
			}else if(3==resultcode){
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
			}else if(-1==resultcode){
				Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
			}
		}
		
		
		private void addmarkertomap(Map<String, Object> data) {
			// Wrapped so lat, lng and the other keys are read without regard to case; the wrapped
			// map is what the snippet stores.
			Map<String, Object> serStainfo=new CaseInsensitiveMap(data);
			latLng = new LatLng(MapUtils.getDouble(serStainfo, "lat"), MapUtils.getDouble(serStainfo, "lng"));
			options = new MarkerOptions();
			// The empty title keeps the marker from being taken for the car, and the snippet holds
			// the station JSON that onMarkerClick parses.
			options.anchor(0.5F,0.5F).title("") .position(latLng).snippet(JsonUtils.toJson(serStainfo)).icon(BitmapDescriptorFactory.fromResource(R.drawable.biaoji));
			Marker marker_sta=aMap.addMarker(options);
			// The options and the created marker are stored in step, so getSvaInfo can remove the
			// markers or re-add them from the options.
			listoptions.add(options);
			listmarkers.add(marker_sta);
			
		}
		@Override
		public void onMapClick(LatLng arg0) {
			if (marker!=null) {
			}
			
		}
		 public Bitmap getViewBitmap(LocationInfo veicon) {
		        View view = getLayoutInflater().inflate(R.layout.view_map_point, null);
		        ImageView view1 = (ImageView) view.findViewById(R.id.marker_img);
		        TextView txt = (TextView) view.findViewById(R.id.marker_no);
		        //根据该数据更新ui
		        txt.setText(veicon.getVehicleNumber());
		        return null;
		 }
		 
		 public void  VisitLogRecordback(String result){
			 Log.i("JournalRecordBroadcast", result); 
		 }

		 /**
		  * Created while the activity is being built, so messages are handled on the main thread.
		  * Only the what=1 messages from MyTimerTask are handled: each adds one to mTime, which
		  * the refresh check in onClick reads.
		  */
		 private Handler handler = new Handler(){

		    	public void handleMessage(android.os.Message msg) {
		    		switch (msg.what) {
		    		case 1:
		    			mTime++;
		    			break;
		    		}
		    		super.handleMessage(msg);
		    	}
			
			};
			
			
			/**
			 * Runs on the Timer's own thread, so instead of changing mTime it sends a what=1
			 * message to handler each second.
			 */
			class MyTimerTask extends TimerTask {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	    
}
