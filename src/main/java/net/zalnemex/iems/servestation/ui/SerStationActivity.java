/*
 * Shows a vehicle's position and nearby service stations on an AMap map. The vehicle's
 * coordinates, id and facName arrive as intent extras. SearchSta clears the map, drops a "car"
 * marker there, and posts a JSON request through the control from SerStationControlFactory, naming
 * afterGetData as the callback. afterGetData decodes the two-level result codes and adds one
 * marker per station, storing each station's fields as JSON in the marker snippet. Tapping a
 * station marker parses that snippet into staname, staaddress and statel, which getInfoWindow then
 * writes into one shared inflated view.
 */
package net.zalnemex.iems.servestation.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.servestation.control.SerStationControlFactory;
import net.zalnemex.iems.utils.AMapUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * aMap must be set by MapinitBindWidget before initSetData runs, since getdata calls SearchSta,
 * which uses aMap at once. Likewise, initSetListener needs the buttons that initmarker looks up.
 */
public class SerStationActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.InfoWindowAdapter {

	private ImageView btn_back, btn_fresh;
	private MapView mapView;
	/**
	 * Result-code messages loaded in initSetData. Of these, afterGetData shows the ones for 107,
	 * 110, 111 and 230, along with noNetworkStr, requestFail and NoData.
	 */
	private String app_resultCode_107,
			app_resultCode_110, app_resultCode_111, app_resultCode_112,
			app_resultCode_113, app_resultCode_114,
			app_resultCode_116, app_resultCode_200, app_resultCode_210,
			app_resultCode_220, app_resultCode_230, requestFail,
			requestLinkFail, noNetworkStr,NoData;
	private ProgressDialog progDialog = null;
	private GeocodeSearch geocoderSearch;
	private AMap aMap;
	private MarkerOptions options;
	private LinearLayout marker_info_view;
	private TextView marker_staname, marker_staaddress, marker_statel;
	private int vclId;
	/**
	 * The vehicle position is kept as the raw strings from the intent extras. SearchSta parses
	 * them on every call and also sends them unchanged as lng and lat.
	 */
	private String flt_lng, flt_lat, facName, addressName;
	private LatLng latLng;
	private List<Map<String, Object>> serstation;
	private List<LatLonPoint> latLonPoints;
	private Marker regeoMarker;
	/**
	 * Set by onMarkerClick from the tapped station's snippet and read back by getInfoWindow, so
	 * they hold the station tapped most recently.
	 */
	String staname, staaddress, statel;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so the start and end events
	 * pair up.
	 */
	private final String mPageName = "地图--服务站";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_servestation_layout);
	}

	@Override
	public void initBindWidget() {

	}

	@Override
	public void initSetListener() {
		setonclicklistener();
	}

	@Override
	public void initSetData() {
		// The messages are loaded before the request is sent, so they are ready when the
		// asynchronous result reaches afterGetData.
		noNetworkStr = this.getResources().getString(R.string.nonetwork);
		requestFail = this.getResources().getString(R.string.requestLinkfail);
		requestLinkFail = this.getResources().getString(
				R.string.requestLinkfail);
		app_resultCode_107 = this.getResources().getString(
				R.string.app_resultCode_107);
		app_resultCode_110 = this.getResources().getString(
				R.string.app_resultCode_110);
		app_resultCode_111 = this.getResources().getString(
				R.string.app_resultCode_111);
		app_resultCode_200 = this.getResources().getString(
				R.string.app_resultCode_200);
		app_resultCode_210 = this.getResources().getString(
				R.string.app_resultCode_210);
		app_resultCode_220 = this.getResources().getString(
				R.string.app_resultCode_220);
		app_resultCode_230 = this.getResources().getString(
				R.string.app_resultCode_230);
		app_resultCode_112 = this.getResources().getString(
				R.string.app_resultCode_112);
		app_resultCode_113 = this.getResources().getString(
				R.string.app_resultCode_113);
		app_resultCode_114 = this.getResources().getString(
				R.string.app_resultCode_114);
		app_resultCode_116 = this.getResources().getString(
				R.string.app_resultCode_116);
		NoData = this.getResources().getString(
				R.string.noservesta_data);
		getdata();

	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map_serstation);
		// MapView needs the saved state forwarded here, and init must follow because it takes the
		// AMap from this view.
		mapView.onCreate(savedInstanceState);
		init();
		initmarker();
	}

	@SuppressWarnings("unchecked")
	private void getdata() {
		Bundle bundle = getIntent().getExtras();
		// A missing vclId extra reads as 0.
		vclId = bundle.getInt("vclId");
		flt_lng = bundle.getString("flt_lng");
		flt_lat = bundle.getString("flt_lat");
		facName = bundle.getString("facName");
		SearchSta();
	}

	public void SearchSta() {
		// clear() removes the previous car and station markers, so a refresh through btn_fresh
		// does not stack duplicates.
		aMap.clear();
		// A null or non-numeric flt_lat or flt_lng makes Double.valueOf throw here.
		LatLng carlatlng = new LatLng(Double.valueOf(flt_lat),
				Double.valueOf(flt_lng));

		addcarmarkertomap(carlatlng);
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		String account_info = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, Object> userMessage = new HashMap<String, Object>();
		// accountId is read case-insensitively from the stored user-message JSON.
		userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		String accountId = MapUtils.getString(userMessage, "accountId");
		map.put("facName", facName);
		map.put("vclId", vclId);
		map.put("lng", flt_lng);
		map.put("lat", flt_lat);
		jsonmap.put("proVersion", this.getResources()
				.getString(R.string.svSta_ver));
		jsonmap.put("accountId", accountId);
		// Request body shape: {proVersion, accountId, data: {facName, vclId, lng, lat}}.
		jsonmap.put("data", map);
		Log.e("serv", JsonUtils.toJson(jsonmap));
		// The first argument is the callback method name and must match afterGetData below.
		SerStationControlFactory.getControl().getSerStation("afterGetData",
				SerStationActivity.this, JsonUtils.toJson(jsonmap));
	}

	/**
	 * 添加坐标图层
	 */
	private void addcarmarkertomap(LatLng carlatlng) {
		options = new MarkerOptions();
		// The "car" title is what onMarkerClick and getInfoWindow test to tell the vehicle apart
		// from station markers. The 0.5 anchor centres the arrow on the position.
		options.anchor(0.5f, 0.5f).title("car").position(carlatlng)
				.snippet("")
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.arrow_green));
		aMap.addMarker(options);
		// Moves the camera to the vehicle at zoom level 10.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				AMapUtil.convertToLatLng(new LatLonPoint(carlatlng.latitude,
						carlatlng.longitude)), 10));

	}

	/**
	 * 打开请求进度条
	 */
	public void showWaiting() {
		showLoading();
	}

	/***
	 * 关闭请求进度条
	 */
	public void closeWaiting() {
		hideLoading();
	}

	@SuppressWarnings("unchecked")
	public void afterGetData(String jsonparams) {
		int resultCode = -1;
		Map<String, Object> serallinfo = JsonUtils
				.fromJsonToHashMap(jsonparams);
		// The outer code is the transport status: 0 means a response arrived, 3 means no network
		// and -1 means the request failed. MapUtils.getIntValue yields 0 when the key is missing
		// or not numeric, so such a reply is treated like 0 and its resultContent is parsed.
		int resultcode = MapUtils.getIntValue(serallinfo, "resultCode");
		if (resultcode == 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			String infostring = MapUtils.getString(serallinfo, "resultContent");
			map = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
			// The inner code is the server's own status. Code 1 carries the station list under
			// data, and any code without its own case shows the generic link-failure text.
			resultCode = MapUtils.getIntValue(map, "resultCode");
			switch (resultCode) {
			case 1:
				List<Map<String, Object>> list = (List<Map<String, Object>>) MapUtils
						.getObject(map, "data");
				// An empty list shows NoData, and the loop below then adds nothing.
				if(list.size()<1){
					Toast.makeText(this, NoData, Toast.LENGTH_SHORT).show();
					Log.e("serv", "" + jsonparams);
				}
				for (Map<String, Object> data : list) {
					addmarkertomap(data);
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
				String requestlinkfail = this.getResources().getString(
						R.string.requestLinkfail);
				Toast.makeText(this, requestlinkfail, Toast.LENGTH_LONG).show();
			}

		} else if (3 == resultcode) {
			Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
		} else {
			String requestlinkfail = this.getResources().getString(
					R.string.requestLinkfail);
			Toast.makeText(this, requestlinkfail, Toast.LENGTH_LONG).show();
		}

	}

	@SuppressWarnings("unchecked")
	private void addmarkertomap(Map<String, Object> data) {
		Map<String, Object> serStainfo = new HashMap<String, Object>();
		// Wrapping the map in CaseInsensitiveMap lets the lat and lng keys, and later staName,
		// match whatever case the server used.
		serStainfo = new CaseInsensitiveMap(data);
		// getDouble returns a Double that is unboxed here, so each station must carry lat and lng.
		double lat = MapUtils.getDouble(serStainfo, "lat");
		double lng = MapUtils.getDouble(serStainfo, "lng");
		latLng = new LatLng(lat, lng);
		options = new MarkerOptions();
		// The whole station map is kept as JSON in the snippet so onMarkerClick can rebuild it
		// without another lookup. The empty title keeps it distinct from "car".
		options.anchor(0.5f, 0.5f).title("").position(latLng)
				.snippet(JsonUtils.toJson(serStainfo))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.komics_sta));
		aMap.addMarker(options);
	}

	/**
	 * 初始化marker_layout
	 */
	private void initmarker() {
		btn_back = (ImageView) findViewById(R.id.serstation_img_back);
		btn_fresh = (ImageView) findViewById(R.id.serstation_right_icon);
		// One info view is inflated with no parent, and getInfoWindow reuses it for every station
		// marker.
		marker_info_view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_serstation_info, null);
		marker_staname = (TextView) marker_info_view
				.findViewById(R.id.dialog_serstation_staname);
		marker_staaddress = (TextView) marker_info_view
				.findViewById(R.id.dialog_serstation_staaddress);
		marker_statel = (TextView) marker_info_view
				.findViewById(R.id.dialog_serstation_statel);

	}

	/**
	 * 注册监听
	 */
	private void setonclicklistener() {
		btn_back.setOnClickListener(this);
		btn_fresh.setOnClickListener(this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps the listeners and regeoMarker from being added twice if this runs
		// again.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(this);
			// 设置监听amap的marker
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMarkerDragListener(this);
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.title(getResources().getString(R.string.dizhi))
					.perspective(true));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive each activity lifecycle call. onResume and onPause also bracket the
		// MobclickAgent page timing.
		mapView.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map state that MapinitBindWidget hands back to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view's resources once the activity is gone.
		mapView.onDestroy();
	}

	/**
	 * 显示进度框
	 */
	public void showDialog() {
		// A single ProgressDialog is created on first use and reused afterwards. dismissDialog
		// does nothing if it was never created.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage(getResources()
				.getString(R.string.zhengzaihuoqudizhi));
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	public void getLatlon(String name) {
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 逆地理编码请求
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		showDialog();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. Refresh re-runs SearchSta, which redraws the map and re-sends
		// the request.
		if (v == btn_back) {
			this.finish();
		}
		if (v == btn_fresh) {
			SearchSta();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap on the vehicle marker, so no info window opens for it.
		if ("car".equals(marker.getTitle())) {
			marker.hideInfoWindow();
			return true;
		} else {
			Map<String, Object> serStainfo = new HashMap<String, Object>();
			serStainfo = JsonUtils
					.fromJsonToCaseInsensitiveMap(marker.getSnippet());
			// The address check below needs staAddr to be present, while statel falls back to an
			// empty string.
			staname = MapUtils.getString(serStainfo, "staName");
			staaddress = MapUtils.getString(serStainfo, "staAddr");
			statel = MapUtils.getString(serStainfo, "staTel", "");
			// Addresses longer than 15 characters break after the 16th: a 20-character address
			// becomes 16 characters, a newline, then the last 4.
			if (staaddress.length() > 15) {
				staaddress = staaddress.substring(0, 16) + "\n"
						+ staaddress.substring(16);
			}
			// With four or more comma fields, the first line holds fields 0 to 2, and the second
			// line holds the rest. For "a,bb,cc,dd,ee" this gives "a,bb,cc" and "dd,ee".
			if (statel.split(",").length > 3) {
				String statel1 = statel.split(",")[0] + "," + statel.split(",")[1]
						+ "," + statel.split(",")[2];
				statel = statel1
						+ "\n"
						+ statel.substring(statel1.length() + 1);
			}
			// Returning false below leaves the map's default tap handling, which opens the window
			// that getInfoWindow builds from these same values.
			marker_staname.setText(staname);
			marker_staaddress.setText(staaddress);
			marker_statel.setText(statel);
			return false;
		}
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
	public View getInfoWindow(Marker marker) {
		// The vehicle marker gets no custom window.
		if ("car".equals(marker.getTitle())) {
			return null;
		}
		// Refills the shared view from the fields set in onMarkerClick, so only one station's
		// details are shown at a time.
		marker_staaddress.setText(staaddress);
		marker_staname.setText(staname);
		marker_statel.setText(statel);
		return marker_info_view;
	}
}
