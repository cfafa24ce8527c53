/*
 * Fetches vehicle positions from a server and shows them on an AMap, either grouped into grid
 * clusters or as one marker per vehicle. loadData turns the two toggle buttons into a keySta
 * request sent through CheliangControlFactory, and the response returns by name to getData.
 * getData uses addmarker to parse it into mLocationInfos, then redraws with updateMarker1
 * (clusters) or updateMarker (at most 300 single markers), chosen by the cb_map checkbox. Tapping
 * a single marker starts a reverse geocode whose result is written back into that marker's snippet
 * and info window; tapping a cluster opens a popup list of plate strings. The own-location button
 * starts an AMap location request guarded by a 10-second timeout (this class's run method). The
 * refresh button is rate-limited by a Timer-driven seconds counter.
 */
package net.zalnemex.iems.map.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.map.GpstoGaode;
import net.zalnemex.iems.map.control.CheliangControlFactory;
import net.zalnemex.iems.map.model.JHAdapter;
import net.zalnemex.iems.map.model.LocationInfo;
import net.zalnemex.iems.map.model.MarkerCluster;
import net.zalnemex.iems.map.model.SuochexiangqingListAdapter;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.searchcar.control.SearchFactory;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * A fragment that is also its own listener for camera, marker, map click, geocode and location
 * events, and its own Runnable. The run method is the location timeout that reqDingWei posts on
 * handlerdingwei.
 */
public class ClusterActivity extends BaseFragment implements AMap.OnCameraChangeListener, AMap.InfoWindowAdapter,
View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMapLocationListener,AMap.OnMapClickListener, Runnable{
	
	public final static String TAG = ClusterActivity.class.getSimpleName();
	/**
	 * Page name passed to MobclickAgent in onResume and onPause, and used as the log tag inside
	 * the popup.
	 */
	private final String mPageName = "地图--多车显示界面";
	/**
	 * Set to null when a location request starts and filled on the first usable fix, so run() can
	 * tell whether the 10-second timeout passed without a fix.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private ArrayList<LocationInfo> markerOptionsList = new ArrayList<LocationInfo>();
	/**
	 * Cleared at the start of every cluster rebuild in updateMarker1.
	 */
	private ArrayList<LocationInfo> markerOptionsListInView = new ArrayList<LocationInfo>();
	/**
	 * Zoom level of the last cluster rebuild triggered by a camera change; it starts at 0, so the
	 * first finished camera move with a different zoom can trigger a rebuild.
	 */
	private float zoom;//地图缩放级别
	public static final double WEST = 73.4;
	public static final double EAST = 135.23;
	public static final double NORTH = 53.33;
	public static final double SOUTH = 3.52;
	/**
	 * Grid size handed to every MarkerCluster; updateMarker1 uses each cluster's bounds to decide
	 * which locations join it.
	 */
	private int gridSize = 100;//网格掩码样式
	/**
	 * Parsed vehicles from the latest response. addmarker replaces the contents, and both drawing
	 * methods and the checkbox listener read them, so toggling the checkbox redraws without a new
	 * request.
	 */
	private List<LocationInfo> mLocationInfos = new ArrayList<LocationInfo>();//包装Marker的对象
	private Random mRandom = new Random();
	private String requestLinkFail;
	private ProgressDialog progDialog = null;// 进度条
	private int width;
	private int height;
	private String address;
	LatLng myLatLng;
	Map<String,Object> cheduilist = new HashMap<String, Object>();
	boolean hasTruk;
	MapView mMapView;
	private AMap mAMap;
	private RadioGroup mRadionGroup;
	private Button cheliang_guanji;
	private Button cheliang_kaiji;
	/**
	 * Together with guanjiState, picks the request in loadData. Both start true, so the first load
	 * asks for keySta "2".
	 */
	private boolean kaijiState = true;//编辑界面状态机
	private boolean guanjiState = true;//编辑界面状态机
	private String noNetworkStr;
	private String requestFail;
	private GeocodeSearch geocodeSearch;
	private LinearLayout marker_info_view;
	private LinearLayout marker_juheinfo_view;
	private TextView marker_chepai;
	private TextView marker_weizhi;
	private TextView marker_shijian;
	private TextView marker_chesu;
	private Button marker_danchexinxi;
	private LinearLayout marker_guiji;
	private LinearLayout marker_guzhang;
	private LinearLayout marker_rizhi;
	private LinearLayout marker_close;
	private ImageView search_img;
	private ImageView refresh_img;
	private ImageView more_img;
	MainActivity mainActivity;
	/**
	 * Icon names stored on each LocationInfo; addmarker picks them by index from its veicons
	 * array.
	 */
	private final static String NORTH225="Tuk_Hvy_lv.png";//图片
	private final static String NORTH45="Tuk_Hvy_hong.png";//图片
	private final static String SOUTH135="Tuk_Hvy_huang.png";//图片
	/**
	 * 账号信息
	 */
	private String accountId;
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
	private ImageView loc_img;
	private String NoData;
	private int vclId;
	private String vclNum;
	/**
	 * The last single-vehicle marker tapped. onRegeocodeSearched writes the address into its
	 * snippet and the close button hides its info window.
	 */
	private Marker marker;
	/**
	 * Read once in onCreate; 0 hides the fault button in every info window built later.
	 */
	int faultFlag;
	List<Marker> listMarker = new ArrayList<Marker>();
	/**
	 * Seconds counted since the last refresh, raised by handler once per second while the timer
	 * runs; onClick compares it with a configured threshold.
	 */
	int mTime = 0;
	Timer timer = null;
	/**
	 * The timer and its task are created together on the first refresh tap and cancelled together
	 * in onDestroy; onClick treats both being non-null as the counter already running.
	 */
	private MyTimerTask mTimerTask = null;
	public boolean isFirst = false;
	private LocationManagerProxy aMapLocManager = null;
	int vclid1;
	/**
	 * Carries the location timeout: reqDingWei posts this fragment as a Runnable, and onDestroy
	 * removes it.
	 */
	private Handler handlerdingwei = new Handler();
	Dialog dialog;
	SuochexiangqingPopupWindow suochexiangqingPopupWindow;
	private Marker markercar;
	private boolean isRun ;
	private int currentFragment;
	private TextView title;
	long mLastUpdateTime;


	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {
	}

	@Override
	public int initSetContentView() {
		return R.layout.fragment_map_cluster;
	}

	/**
	 * MapView.onCreate must receive the saved state before the map is used. The info-window views
	 * inflated here have no parent and are only the first instances: getInfoWindow inflates fresh
	 * ones each time and reassigns the same fields.
	 */
	@Override
	public void initBindWidget(Bundle savedInstanceState) {
		mMapView = (MapView)rootView.findViewById(R.id.map);

		mMapView.onCreate(savedInstanceState);// 此方法必须调用

		cheliang_kaiji = (Button)rootView.findViewById(R.id.cheliang_kaiji);
		// Starts selected, matching kaijiState starting true.
		cheliang_kaiji.setSelected(true);
		cheliang_guanji = (Button)rootView.findViewById(R.id.cheliang_guanji);
		loc_img = (ImageView) rootView.findViewById(R.id.loc_mine);
		mRadionGroup = (RadioGroup)rootView.findViewById(R.id.radio_group);


		marker_info_view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.infowindowuserdefined, null);
		marker_chepai = (TextView) marker_info_view.findViewById(R.id.marker_tv_chepai);
		marker_weizhi = (TextView) marker_info_view.findViewById(R.id.marker_tv_weizhi);
		marker_shijian = (TextView) marker_info_view.findViewById(R.id.marker_tv_shijian);
		marker_chesu = (TextView) marker_info_view.findViewById(R.id.marker_tv_chesu);
		marker_danchexinxi = (Button) marker_info_view.findViewById(R.id.marker_btn_danchexinxi);
		marker_guiji = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guiji);
		marker_rizhi = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_rizhi);
		marker_guzhang = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guzhang);
		marker_close = (LinearLayout) marker_info_view.findViewById(R.id.close_tv_ll);


		// CommonUtils.isEn returning "1" selects the English label; any other value selects the
		// Chinese one.
		if(CommonUtils.isEn(getActivity()).equals("1")){
			marker_danchexinxi.setText("Vehicle Info");
		}else{
			marker_danchexinxi.setText("单车信息");
		}		

		marker_juheinfo_view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.marker_juheinfo_view, null);
	}

	@Override
	public void initSetListener() {
		cheliang_guanji.setOnClickListener(this);
		cheliang_kaiji.setOnClickListener(this);
		loc_img.setOnClickListener(this);

		marker_danchexinxi.setOnClickListener(this);
		marker_guiji.setOnClickListener(this);
		marker_guzhang.setOnClickListener(this);
		marker_rizhi.setOnClickListener(this);
		marker_close.setOnClickListener(this);

	}

	@Override
	public void initSetData() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		if(mAMap == null){
			mAMap = mMapView.getMap();
			mAMap.setOnCameraChangeListener(this);
			mAMap.setOnMapClickListener(this);
			//关闭旋转手势，显示比例尺
			mAMap.getUiSettings().setRotateGesturesEnabled(false);
			mAMap.getUiSettings().setScaleControlsEnabled(true);
		}
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnMarkerClickListener(this);

		geocodeSearch = new GeocodeSearch(getActivity());
		geocodeSearch.setOnGeocodeSearchListener(this);

		Map<String,Object> params = new HashMap<String, Object>();
		Map<String, Object> datamap = new HashMap<String,Object>();
		String url = UrlFactory.getInstance(getActivity()).getServicesURL().getvclMaplist_ver();
		String resultStr = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getState();
		String account_info = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		Map<String,Object>  account = new HashMap<String, Object>();
		// A case-insensitive map lets "accountId" match the stored key whatever its letter case.
		account = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		accountId=MapUtils.getString(account, "accountId");
		// Decides in getInfoWindow whether the track button is shown.
		hasTruk = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().hasAccessToTrack();
		
		// Resets both toggle buttons to the btn_background2 and white look that onClick uses for
		// state true, matching both flags starting true.
		cheliang_guanji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background2));
		cheliang_guanji.setTextColor(Color.parseColor("#ffffff"));
		cheliang_kaiji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background2));
		cheliang_kaiji.setTextColor(Color.parseColor("#ffffff"));
		loadData();

	}

	@Override
	public void initRefreshWidget() {

	}

	public ClusterActivity() {
	}
	/**
	 * Response callback reached by name ("getData") from the CheliangControl request. Clearing
	 * isFirstRefsh makes onCameraChangeFinish skip its cluster rebuild until it has run once and
	 * set the flag again; the markers are rebuilt explicitly below instead.
	 */
	public void getData(String jsonparam){
		isFirstRefsh = false;
		Log.e("多车fanhui  ", jsonparam);
		// Every response resets the view to this fixed centre at zoom 4 before drawing.
		LatLng latLng = new LatLng(38.050702,114.493742);
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4f));

		addmarker(jsonparam);
		// Checkbox checked (or absent) means clusters. Otherwise single markers are drawn, and a
		// toast warns when more than 300 were parsed, because updateMarker draws only the first
		// 300.
		if(isJujiao()){
			long begin=System.currentTimeMillis();
			updateMarker1();
			long end = System.currentTimeMillis();
			long t = end-begin;
			Log.e("多车fanhui  ", "Time-->"+t);
		}else{
			updateMarker();
			if(mLocationInfos.size()>300){
				ToastUtil.show(getActivity(), "车辆较多，最多显示300台");
			}
		}
	}

	public boolean   isJujiao(){
		// Without a view or checkbox, clustering is treated as on. Otherwise the checkbox is shown
		// and a new listener is attached on every call, replacing the previous one.
		if(getView()==null ||( getView()).findViewById(R.id.cb_map)==null)
			return true;
		((CheckBox) getView().findViewById(R.id.cb_map)).setVisibility(View.VISIBLE);
		((CheckBox) getView().findViewById(R.id.cb_map)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					updateMarker1();
				else{
					updateMarker();
					if(mLocationInfos.size()>300){
						ToastUtil.show(getActivity(), "车辆较多，最多显示300台");
					}
				}
			}
		});
		return   ((CheckBox) getView().findViewById(R.id.cb_map)).isChecked();
	}

	/**
	 * Requests "lbs" location updates every 2000 ms or 10 m with this fragment as listener, and
	 * schedules run() 10000 ms later. If onLocationChanged has not stored a fix by then, run()
	 * reports failure and stops updates.
	 */
	private void reqDingWei() {
		showWaiting();
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		handlerdingwei.postDelayed(this, 10000);
	}

	/**
	 * 显示加载圈
	 *
	 */
	public void showWaiting()
	{
		// The cast fails when the host is not a MainActivity or the fragment is detached; the
		// exception is printed and no loading indicator is shown.
		try {
			((MainActivity) getActivity()).showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeWaiting()
	{
		try {
			((MainActivity) getActivity()).hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asynchronous reverse geocode with a search radius of 200 in AMap coordinates; the answer
	 * arrives in onRegeocodeSearched.
	 */
	private void getaddress(LatLonPoint latLonPoint){
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	//设置检索Marker的图片
	public void addmarker(String cldata){
		// Only index 0 (keySta "1") and index 1 (keySta "0") are picked here; any other keySta
		// leaves the icon unset.
		String[] veicons = {NORTH225,NORTH45,SOUTH135};
		Map<String,Object> datalist = new HashMap<String, Object>();
		Map<String,Object> onemap = new HashMap<String,Object>();
		Map<String,Object> allinfo = JsonUtils.fromJsonToCaseInsensitiveMap(cldata);
		// MapUtils.getIntValue gives 0 when the key is missing or not numeric, so a response
		// without "resultcode" takes the success branch.
		int resultcode = MapUtils.getIntValue(allinfo, "resultcode");
		mLocationInfos.clear();
		if(0==resultcode){
			String infostring = MapUtils.getString(allinfo, "resultContent","");
			Map<String,Object> map_cheliang = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);		
			int resultCode = MapUtils.getIntValue(map_cheliang, "resultCode");
			switch(resultCode){
			case 1:
				List<Map<String, Object>> list = (List<Map<String, Object>>)  MapUtils.getObject(map_cheliang, "data");
				if(list.size()<1){
					Toast.makeText(getActivity(), NoData, Toast.LENGTH_LONG).show();
				}else{
					for(Map<String, Object> data : list){
						CaseInsensitiveMap s = new CaseInsensitiveMap(data);
						double lat = MapUtils.getDouble(s, "lat");
						double lng = MapUtils.getDouble(s, "lng");
						String state = MapUtils.getString(s, "keySta");
						String vNum = MapUtils.getString(s, "vclNum");
						String time = MapUtils.getString(s, "posTime");
						String chesu = MapUtils.getString(s, "vclSpd");
						// Defaults to "0" so Float.valueOf below has a number when the direction
						// is absent.
						String angle = MapUtils.getString(s, "vclDrct","0");
						int vclid = MapUtils.getInteger(s, "vclId");
						LocationInfo locationInfo = new LocationInfo();
						if(state.equals("1")){
							locationInfo.setVeicon(veicons[0]);
						}
						if(state.equals("0")){
							locationInfo.setVeicon(veicons[1]);
						}
						locationInfo.setLat(lat);
						locationInfo.setLng(lng);
						locationInfo.setVehicleNumber(vNum);
						locationInfo.setTime(time);
						locationInfo.setChesu(chesu);
						locationInfo.setvclid(vclid);
						locationInfo.setAngle(Float.valueOf(angle));

						// The snippet JSON is read back by getInfoWindow ("time", "chesu",
						// "chepai", "vclid"), and onRegeocodeSearched later adds "tempaddress".
						Map<String,Object> timechesu = new HashMap<String, Object>();
						timechesu.put("time", time);
						timechesu.put("chesu", chesu);
						timechesu.put("chepai", vNum);
						timechesu.put("vclid", vclid);
						locationInfo.setShowContent(JsonUtils.toJson(timechesu));
						mLocationInfos.add(locationInfo);
					}						
				}
				break;
			case 107:
				Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_LONG).show();
				break;
			case 230:
				Toast.makeText(getActivity(), app_resultCode_230, Toast.LENGTH_LONG).show();
				break;				
			default:
				Toast.makeText(getActivity(), getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
			}
		}else if(3 == resultcode){
			Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_LONG).show();
		}else if(-1 == resultcode){
			Toast.makeText(getActivity(), requestFail, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getActivity(), getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
		}
	}
	/**还原InfoWindowAdapter
	 * 呈现Marker样式
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		marker_info_view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.infowindowuserdefined, null);
		marker_chepai = (TextView) marker_info_view.findViewById(R.id.marker_tv_chepai);
		marker_weizhi = (TextView) marker_info_view.findViewById(R.id.marker_tv_weizhi);
		marker_shijian = (TextView) marker_info_view.findViewById(R.id.marker_tv_shijian);
		marker_chesu = (TextView) marker_info_view.findViewById(R.id.marker_tv_chesu);
		marker_danchexinxi = (Button) marker_info_view.findViewById(R.id.marker_btn_danchexinxi);
		marker_guiji = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guiji);
		marker_rizhi = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_rizhi);
		marker_guzhang = (LinearLayout) marker_info_view.findViewById(R.id.marker_btn_guzhang);
		marker_close = (LinearLayout) marker_info_view.findViewById(R.id.close_tv_ll);

		//无故障权限时隐藏故障入口
		if(faultFlag == 0){
			marker_guzhang.setVisibility(View.GONE);
		}else{
			marker_guzhang.setVisibility(View.VISIBLE);
		}

		marker_danchexinxi.setOnClickListener(this);
		marker_guiji.setOnClickListener(this);
		marker_guzhang.setOnClickListener(this);
		marker_rizhi.setOnClickListener(this);
		marker_close.setOnClickListener(this);

		if(CommonUtils.isEn(getActivity()).equals("1")){
			marker_danchexinxi.setText("Vehicle Info");
		}else{
			marker_danchexinxi.setText("单车信息");
		}

		marker_juheinfo_view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.marker_juheinfo_view, null);

		if (marker.getTitle() == "聚合点") {
			return marker_juheinfo_view;		    
		}
		else{
			if(hasTruk){
				marker_guiji.setVisibility(View.VISIBLE);
			}else{
				marker_guiji.setVisibility(View.GONE);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			String tc = marker.getSnippet();
			map = JsonUtils.fromJsonToHashMap(tc);
			marker_chesu.setText(getResources().getString(R.string.chesuNo) + MapUtils.getString(map, "chesu") + getResources().getString(R.string.km) + "/h"  );
			marker_shijian.setText(getResources().getString(R.string.shijianNo)+ MapUtils.getString(map, "time"));
			marker_chepai.setText(MapUtils.getString(map, "chepai"));
			// These two values are what onClick passes to the record, track, fault and log
			// screens.
			vclId = MapUtils.getInteger(map, "vclid");
			vclNum = MapUtils.getString(map, "chepai");
			// Empty on the first draw, leaving the position text at its layout default. After the
			// reverse geocode, onRegeocodeSearched stores the address and re-shows the window,
			// which runs this method again.
			String addr = MapUtils.getString(map, "tempaddress", "");
			Log.d("--------tempaddress----------------",addr);
			//地址只有"附近"时显示位置未获取到,否则显示地址
			if(StringUtils.isNotBlank(addr)){
				// If the stored address is exactly the fujin resource text, the not-obtained
				// message is shown instead.
				if(addr.equals(getResources().getString(R.string.fujin))){
					marker_weizhi.setText(getResources().getString(R.string.weizhiweihuoqudao));
				}else{
					marker_weizhi.setText(addr);
				}
			}
			return marker_info_view;		    
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
						R.layout.item_mark_info, null);
		TextView tvTitle = ((TextView) infoContent.findViewById(R.id.tv_title));
		tvTitle.setText(marker.getTitle());
		TextView tvContent = ((TextView) infoContent
				.findViewById(R.id.tv_content));
		tvContent.setText(marker.getSnippet());
		return infoContent;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public  void onClick(View v) {
		if (v == cheliang_guanji) {
			isFirst = false;
			//给控件添加 点击后状态的变化
			if(guanjiState){
				guanjiState = false;
				cheliang_guanji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background));
				cheliang_guanji.setTextColor(Color.parseColor("#000000"));
			}
			else{
				guanjiState = true;
				cheliang_guanji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background2));
				cheliang_guanji.setTextColor(Color.parseColor("#ffffff"));
			};
			loadData();		
		}
		if (v == cheliang_kaiji) {
			isFirst = false;
			if(kaijiState){
				kaijiState = false;
				cheliang_kaiji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background));
				cheliang_kaiji.setTextColor(Color.parseColor("#000000"));
			}
			else{
				kaijiState = true;
				cheliang_kaiji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background2));
				cheliang_kaiji.setTextColor(Color.parseColor("#ffffff"));
			};
			loadData();
		} 
		if(v == marker_danchexinxi){
			JournalRecordutils.setdata(getActivity(), "地图-单车信息");
			/*单车档案*/
			Intent intent = new Intent(getActivity(), SingleCarRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			intent.putExtras(bundle);
			startActivity(intent);	
		}
		if(v==marker_guiji){
			JournalRecordutils.setdata(getActivity(), "地图-轨迹");
			Intent intent2 = new Intent(getActivity(), TrackQueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent2.putExtras(bundle);
			startActivity(intent2);
		}
		if(v==marker_guzhang){
			JournalRecordutils.setdata(getActivity(), "地图-故障");
			Intent intent4 = new Intent(getActivity(), SingleCarFaultWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("vclNum", vclNum);
			bundle.putInt("vclId", vclId);
			intent4.putExtras(bundle);
			startActivity(intent4);
		}
		if(v==marker_rizhi){
			/*运行日志*/
			JournalRecordutils.setdata(getActivity(), "地图-日志");
			Intent intent = new Intent(getActivity(), WorkLogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (v==more_img) {

			mainActivity.showLeftMenu();
		}
		if(v.getId()==R.id.iv_search_icon){
			Intent intent = new Intent(getActivity(), SearchCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("state", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Refresh throttle: the first tap starts a 1-second timer with mTime at 1 and refreshes.
		// Later taps refresh only when mTime exceeds the integer in vehicle_top_menu_refresh. For
		// example, with 5, mTime reaches 6 about five seconds after the last refresh, and only
		// then is a tap accepted.
		if(v.getId()==R.id.iv_fresh_icon){
			currentFragment = MyApplication.currentFragment;
			if (timer != null && mTimerTask != null) {
				if (mTime > Integer.valueOf(getResources().getString(R.string.vehicle_top_menu_refresh)) ) {
					mTime = 1;
					dorefresh();
				}else {
					Toast to =  Toast.makeText(getActivity(), getResources().getString(R.string.waitrefresh), Toast.LENGTH_SHORT);
					to.show();
				}
			}else {
				timer = new Timer();
				mTimerTask = new MyTimerTask();
				timer.schedule(mTimerTask, 1000, 1000);//开始计时
				mTime = 1;
				dorefresh();
			}
		}
		if(v == loc_img){
			reqDingWei();
		}
		if(v==marker_close){
			marker.hideInfoWindow();//关闭气泡
		}
	}

	/**
	 * Maps the toggle pair to a request: both on gives keySta "2", only kaiji gives "1", only
	 * guanji gives "0". With both off, the overlays are cleared and no request is made.
	 */
	private void loadData(){
		isRun = false;
		if(kaijiState && guanjiState){
			loadAllData();
		}else if(kaijiState && !guanjiState){
			loadKaijiData();
		}else if(!kaijiState && guanjiState){
			loadGuanjiData();
		}else{
			mAMap.clear();//清除所有覆盖物
		}
	}

	/**
	 * Sends {"proVersion":"2.0","accountId":…,"data":{"keySta":"1","vclId":""}}; the response
	 * comes back to getData by method name. The two methods below differ only in keySta.
	 */
	private void loadKaijiData(){
		Map<String,Object> jsonmap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("keySta", "1");//0关机,1开机
		map.put("vclId", "");
		jsonmap.put("proVersion", "2.0");
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.e("开机多车请求  ", JsonUtils.toJson(jsonmap));
		CheliangControlFactory.getCheliangControl().getChedui("getData",ClusterActivity.this, JsonUtils.toJson(jsonmap));
	}

	public void loadGuanjiData(){
		Map<String,Object> jsonmap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("keySta", "0");//0关机,1开机
		map.put("vclId", "");
		jsonmap.put("proVersion", "2.0");
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.e("关机多车请求  ", JsonUtils.toJson(jsonmap));
		CheliangControlFactory.getCheliangControl().getChedui("getData",ClusterActivity.this, JsonUtils.toJson(jsonmap));		
	}

	public void loadAllData(){
		Map<String,Object> jsonmap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("keySta", "2");//0关机,1开机,2全部
		map.put("vclId", "");
		jsonmap.put("proVersion", "2.0");
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		Log.e("开机 关机两种状态请求  ", JsonUtils.toJson(jsonmap));
		String param = JsonUtils.toJson(jsonmap);
		CheliangControlFactory.getCheliangControl().getChedui("getData",ClusterActivity.this, JsonUtils.toJson(jsonmap));		
	}

	private void refreshCurrentFragment() {
		// Cases 0, 1 and 2 all ask a MainActivity host to refresh; any other value does nothing.
		switch (currentFragment) {
		case 0 :
			if(this.getActivity() instanceof MainActivity){
				MainActivity ma = (MainActivity) this.getActivity();
				ma.RefreshFragment();			
			}
			break;
		case 1 :
			if(this.getActivity() instanceof MainActivity){
				MainActivity ma = (MainActivity) this.getActivity();
				ma.RefreshFragment();			
			}
			break;
		case 2 :
			if(this.getActivity() instanceof MainActivity){
				MainActivity ma = (MainActivity) this.getActivity();
				ma.RefreshFragment();			
			}
			break;
		default :

		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	boolean isFirstRefsh;
	private Marker myLocMarker;
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(zoom!=cameraPosition.zoom && isFirstRefsh && isJujiao()) {
			zoom = cameraPosition.zoom;
			updateMarker1();
		}
		if(myLatLng!=null){
			if(myLocMarker != null)
				myLocMarker.remove();
			myLocMarker = mAMap.addMarker(new MarkerOptions(). 
					anchor(0.2f, 0.2f). 
					icon(BitmapDescriptorFactory. 
							fromResource(R.drawable.my_loc)). 
							position(myLatLng ). 
							title("loc")); 
		}

		// From now on, camera changes may trigger rebuilds; getData clears this again.
		isFirstRefsh = true;
		isFirst = true;
	}

	/**
	 * 数据缓存计算+UI更新
	 */
	private void updateMarker1() {
		mAMap.clear();
		Projection projection = mAMap.getProjection();
		markerOptionsListInView.clear();
		Log.i(TAG, "网络  updateMarker: ");

			ArrayList<MarkerCluster> clustersMarker = new ArrayList<MarkerCluster>();
			  for (LocationInfo mp : mLocationInfos) {
	                if (clustersMarker.size() == 0) {
	                    clustersMarker.add(new MarkerCluster(getActivity(), mp, projection, gridSize));
	                    Log.i(TAG, "updateMarker: 添加0");
	                    continue;
	                }

	                boolean isIn = false;
	                LatLng converted = GpstoGaode.zhuanhuan(getActivity(), mp.getLat(), mp.getLng());
	                for (MarkerCluster cluster : clustersMarker) {
	                    if (cluster.getBounds().contains(converted)) {
	                        cluster.addMarker(mp);
	                        isIn = true;
	                        break;
	                    }
	                }
	                if (!isIn)
	                    clustersMarker.add(new MarkerCluster(getActivity(), mp, projection, gridSize));
	            }
	            // Each cluster's icon and position are set from its members, then it is added as
	            // one marker.
	            for (MarkerCluster markerCluster : clustersMarker) {
	                markerCluster.setPositionAndIcon();
	                mAMap.addMarker(markerCluster.getOptions());
	            }
	}


	/**
	 * One marker per vehicle with no grouping, limited to the first 300 entries through a subList
	 * view. For 450 vehicles, 300 are drawn: 100 added one by one and 200 in a single addMarkers
	 * call, with false so the camera is not moved to fit them.
	 */
	private void updateMarker() {
		mAMap.clear();
		Projection projection = mAMap.getProjection();

		List<LocationInfo> ar;
		if (mLocationInfos.size() > 300) {
			ar = mLocationInfos.subList(0, 300);
		} else
			ar = mLocationInfos;

		ArrayList<MarkerOptions> clusters = new ArrayList<>();
		for (int i = 0; i < ar.size(); i++) {
			LocationInfo mp = ar.get(i);
			MarkerCluster markerCluster = new MarkerCluster(getActivity(), mp, projection,
					gridSize);
			markerCluster.setPositionAndIcon1();
			if (i < 100)
				mAMap.addMarker(markerCluster.getOptions());
			else
				clusters.add(markerCluster.getOptions());
		}
		if (clusters.size() > 0)
			mAMap.addMarkers(clusters, false);

	}


	/**生命周期方法*/	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

		faultFlag = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getFaultPermission();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onPageStart(mPageName);
		Log.e(TAG, "DeviceNumberFragment onResume");
		mainActivity = (MainActivity) getActivity();
		mainActivity.setSlidingMenu(false);
		JournalRecordutils.setdata(getActivity(), "地图");
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
		stopLocation();
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		if(MyApplication.flg){
			JournalRecordutils.setdata(getActivity(), "关闭");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handlerdingwei.removeCallbacks(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
			mTimerTask = null;
		}
		mMapView.onDestroy();
	}

	private void initmarker() {
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	/**
	 * On rCode 0 with a formatted address, the "附近" suffix is appended and the text is shown at
	 * once. It is also stored as "tempaddress" in the tapped marker's snippet, and showInfoWindow
	 * redraws the window through getInfoWindow, which reads it back. Any other rCode shows a
	 * failure toast.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress()+ "附近";
				String show = marker.getSnippet();
				Log.e("----------address------------", address);
				if(marker_weizhi!=null)
					marker_weizhi.setText(address);

				Map<String,Object> map = new HashMap<String, Object>();
				String tc = marker.getSnippet();
				map = JsonUtils.fromJsonToHashMap(tc);
				map.put("tempaddress", address);
				marker.setSnippet(JsonUtils.toJson(map));
				//设置新的显示内容
				marker.showInfoWindow();

			}
			
			
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.weizhihuoqushibai), Toast.LENGTH_LONG).show();
		}

	}

	Marker markerBu;
	@Override
	public boolean onMarkerClick(Marker clickedmarker) {

		markercar = clickedmarker;
		if(clickedmarker.getTitle().equals("单车")){
			LatLonPoint latLonPoint = new LatLonPoint(clickedmarker.getPosition().latitude, clickedmarker.getPosition().longitude);
			getaddress(latLonPoint);
			marker = clickedmarker;
			return false;
		}else if(clickedmarker.getTitle().equals("聚合点")){
			listNum.clear();
			String  s[]= clickedmarker.getSnippet().split("/");

			for(int i=0;i<s.length;i++){
				listNum.add(s[i]);
			}
			if(s.length<10){
				suochexiangqingPopupWindow = new SuochexiangqingPopupWindow(getActivity(),listNum);
				suochexiangqingPopupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
			}
			return true;
		}
		else {
			return true;
		}


	}

	/**
	 * 搜索车牌功能结果展示界面popwindow
	 */
	class SuochexiangqingPopupWindow extends PopupWindow{
		private View mMenuView;  
		private ListView linkmanListView;
		private SuochexiangqingListAdapter adapter;
		private Context context;
		private int width;
		private int height;

		public  SuochexiangqingPopupWindow(final Context context,final List s){
			super(context);
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			mMenuView = inflater.inflate(R.layout.activity_suochexqingqing_pop, null);  

			linkmanListView = (ListView) mMenuView.findViewById(R.id.suochexiangqing_listview);
			adapter = new SuochexiangqingListAdapter(context, s);
			linkmanListView.setAdapter(adapter);  
			linkmanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					querySearchResult((String) s.get(position));
				}
			});
			show();
		}

		/** 
		 * 设置弹出窗体的View 
		 */  
		public void show(){
			this.setContentView(mMenuView);
			// The width is 32% of the screen width, e.g. 1080 px gives 345. The computed height is
			// not applied because the height is set to WRAP_CONTENT.
			getwh();
			// 设置弹出窗体的宽  
			this.setWidth(width);
			// 设置弹出窗体的高   
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击  
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明 
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
		}

		/**
		 * 获得当前手机的屏幕尺寸
		 */
		private void getwh() {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			width = (int) (dm.widthPixels * 0.32);
			height = (int) (dm.heightPixels * 0.20);
		}

		/** 
		 * 查询点击某条列表时的搜索结果
		 */
		public void querySearchResult(String key){
			Map<String,Object> mapData = new HashMap<String,Object>();
			mapData.put("db_key", "vclnum");
			mapData.put("db_value", key);
			Log.i(mPageName, "querySearchResult" + JsonUtils.toJson(mapData));
			SearchFactory.getControl().getSearchMessage("querySearchResultCallback", ClusterActivity.this, JsonUtils.toJson(mapData));
		}
	}

	//点击查询列表中条目回调
	public void querySearchResultCallback(String resultData){
		Log.i(mPageName, "querySearchResultCallback" + resultData);
		if(StringUtils.isNotBlank(resultData)){
			Map<String, Object> resultMap = new HashMap<String, Object>();
			resultMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
			int resultCode = MapUtils.getIntValue(resultMap, "resultcode", 0);
			if (resultCode == 0) {
				List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
				listData = (List<Map<String, Object>>) MapUtils.getObject(resultMap, "resultsuccess");
				Map<String, Object> map = new HashMap<String,Object>();
				map = listData.get(0);
				vclid1 = MapUtils.getIntValue(map, "vclid");
				/*单车档案*/
				Intent intent = new Intent(getActivity(), SingleCarRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclid1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Re-reads the stored account info, then reloads with the current toggle states through
	 * loadData.
	 */
	public void dorefresh(){
		isFirst = false;
		Map<String,Object> params = new HashMap<String, Object>();
		Map<String, Object> datamap = new HashMap<String,Object>();
		String url = UrlFactory.getInstance(getActivity()).getServicesURL().getvclMaplist_ver();
		String resultStr = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getState();
		String account_info = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		Map<String,Object>  account = new HashMap<String, Object>();
		account = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		MapUtils.getString(account, "accountId");
		loadData();
	}

	/**
	 * Created with the fragment on the main thread, so mTime is changed on the same thread where
	 * onClick reads it; the Timer thread only posts messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				mTime ++;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Scheduled at a 1-second delay and 1-second period; each run posts what = 1, which raises
	 * mTime by one.
	 */
	class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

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

	/**
	 * 定位功能
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Log.e("location", location.getAddress());
		} else{
			return;
		}
		if (location.getLatitude() != 0 || location.getLongitude() != 0) {
			closeWaiting();
			aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			myLatLng = new LatLng(geoLat,geoLng);

			mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(myLatLng, 10, 0, 0)), 300, null);
			ToastUtil.show(getActivity(), location.getAddress());

			ToastUtil.show(getActivity(), location.getAddress());
			stopLocation();
		}

	}

	/**
	 * Nulling the manager after removing updates lets this run repeatedly (here, in onPause and in
	 * run) without error, and reqDingWei fetches a new instance next time.
	 */
	private void stopLocation(){
		// 销毁定位
		if(aMapLocManager != null){
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	@Override
	public void run() {
		if (aMapLocation == null) {
			closeWaiting();
			ToastUtil.show(getActivity(), getResources().getString(R.string.huoqudangqianweizhishibai));
			stopLocation();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (marker !=null) {
		}
	}

	/**
	 * Adds up the measured height of every item, measured unconstrained via measure(0, 0), plus
	 * the divider height times the count minus one. For 3 items of 40 px with 2 px dividers, that
	 * is 120 + 4 = 124. The adapter must be a JHAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		JHAdapter listAdapter = (JHAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) params;  
		mlp.setMargins(10, 10, 10, 10);
	}
	/**
	 * Plate strings of the last tapped cluster. It is cleared and refilled on each tap and handed
	 * to the popup adapter as the same list instance.
	 */
	List listNum = new ArrayList();

}
