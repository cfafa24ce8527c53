/*
 * Shows one vehicle's driving track on an AMap map for a chosen time window and lets the user
 * inspect both ends of it. Once the map reports it has loaded, the window is set to today from
 * midnight until now, and a request goes out through TrackQueryControlFactory. afterGetData then
 * draws each returned segment as a textured polyline, places start and end markers whose snippets
 * carry JSON, and fits the camera. Clicking a marker starts a reverse geocode, and
 * onRegeocodeSearched writes the address into that marker's snippet before re-showing the info
 * window built by getInfoWindow. The two time pickers validate a new window and re-query, and the
 * oil icon requests mileage and fuel figures that are shown in a dialog.
 */
package net.zalnemex.iems.trackquery.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.calendardialog.PopupDateTimePick;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.trackquery.control.TrackQueryControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 轨迹查询
 *
 */
public class TrackQueryActivity extends BaseActivity
        implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Oil icon; a click sends getDataForList for the current window.
     */
    private ImageView youxiang_img;
    private RouteSearch routeSearch;    //路径查询
    private DriveRouteResult driveRouteResult;  //路径搜索结果
    private MapView mapView;    //地图
    private AMap aMap;
    /**
     * Marker last clicked. The reverse-geocode callback, getInfoWindow and the close button all
     * act on it, so onMarkerClick sets it before any of them can run.
     */
    private Marker marker;
    /**
     * Views of the most recently inflated info window. getInfoWindow replaces them on every call,
     * and onRegeocodeSearched writes the address into marker_pisition.
     */
    private LinearLayout marker_info_view;
    private TextView marker_shebeihao;
    private TextView marker_pisition;
    private TextView marker_time;
    private TextView marker_close;
    /**
     * Lower limit for a picked begin time, recomputed as now minus 90 days each time a picker is
     * opened.
     */
    private Calendar monthago;
    private GeocodeSearch geocoderSearch;
    private ProgressDialog progDialog = null;// 进度条
    String  staaddress, staname, statel;//得到开始信息
    private RelativeLayout track_ll_time;
    private ImageView btn_back;

    private TextView trackquery_starttime;
    private TextView trackquery_endtime;
    private TextView title;
    /**
     * Query bounds as "yyyy-MM-dd HH:mm:ss" strings, sent as bgnTime and endTime by both requests;
     * they change only when a picked window passes every check.
     */
    private String endtime;
    private String starttime;
    /**
     * Calendars that seed each PopupDateTimePick; they are replaced together with starttime and
     * endtime.
     */
    private Calendar endCalendar;
    private Calendar beginCalendar;
    /**
     * Message strings cached once in initSetData for the reply handlers.
     */
    private String NoData, noNetworkStr, requestFail, requestLinkFail;
    private String app_resultCode_107, app_resultCode_110, app_resultCode_111, app_resultCode_200, app_resultCode_210, app_resultCode_220, app_resultCode_230, app_resultCode_112, app_resultCode_113, app_resultCode_114, app_resultCode_116;
    private String toRunKm, toRunOil, perOil;
    /**
     * Vehicle id from the launching intent, sent with every request.
     */
    private int vclId;

    /*******************************************************************************************************************/
    private final String mPageName = "地图部分--轨迹查询";

    /*******************************************************************************************************************/
    //是否地图加载完全
    int mapstate = 0;

    /**
     * Sets the default window, from today's midnight until now, shows it on the two time labels
     * and sends the first track query. onMapLoaded calls it, so the labels bound in initmarker
     * must already exist.
     */
    private void getdata() {

        endCalendar = Calendar.getInstance();
        //得到当前时间
        beginCalendar = (Calendar) endCalendar.clone();

        //得到当天0:00的时间
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        // beginCalendar becomes a copy of now moved to hour 0, minute 0, so both pickers open on
        // today's window.
        beginCalendar.set(Calendar.MINUTE, 0);
        // getInt gives 0 when the extras lack vclId, but getExtras itself must be non-null, so the
        // activity has to be started with extras.
        vclId = getIntent().getExtras().getInt("vclId");
        //当前的时间
        endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // Splitting on the space puts the date part in darr[0]; starttime reuses that date with
        // 00:00:00, so a query made at 14:30:05 covers 00:00:00 to 14:30:05 of the same day.
        String[] darr = endtime.split(" ");
        //当天的0:00
        Calendar calendar = Calendar.getInstance();
        // The start label shows a separate Calendar set through Date to midnight with zero
        // seconds, which formatCalendar renders as that date at 00:00.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        calendar.setTime(date);
        starttime = darr[0] + " " + "00:00:00";
        new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Calendar.getInstance().getTime());
        String endt = endtime;
        String[] darrt = endt.split(" ");
        String starttimet = darrt[0] + " " + "00:00";
        trackquery_starttime.setText(Html.fromHtml(formatCalendar(calendar)));
        trackquery_endtime.setText(Html.fromHtml(formatCalendar(Calendar.getInstance())));

        // Sent at once; this path needs no mapstate check because onMapLoaded sets it just before
        // calling here.
        gettrackquery();
    }

    /****
     * 得到轨迹信息
     */
    private void gettrackquery() {


        // Builds {proVersion, accountId, data:{vclId, bgnTime, endTime}} from the stored user
        // message and the current window and hands it to the control layer. The string
        // "afterGetData" matches the name of the handler below, as "getTrackRunOil" does in
        // getDataForList.
        Map<String, Object> jsonmap = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        //得到用户信息
        String account_info = SystemConfigFactory.getInstance(this)
                .getSystemConfig().getUserMessage();
        // 转成map
        Map<String, Object> am = new HashMap<String, Object>();
        // Parsed case-insensitively, so the accountId lookup matches whatever key case the stored
        // JSON uses; a missing key leaves accountId null in the request.
        am = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);

        //获取用户ID
        String accountId = MapUtils.getString(am, "accountId");
        map.put("vclId", vclId);
        map.put("bgnTime", starttime);
        map.put("endTime", endtime);
        jsonmap.put("proVersion", "1.0");
        jsonmap.put("accountId", accountId);
        jsonmap.put("data", map);
        Log.e("trackquery+++++++++++++++++++", JsonUtils.toJson(jsonmap));
        TrackQueryControlFactory.getControl().getTrackQuery("afterGetData", this, JsonUtils.toJson(jsonmap));
    }

    //显示等待dialog
    public void showWaiting() {
        //显示等待dialog
        showLoading();
    }

    //请求数据后关闭等待dialog
    public void closeWaiting() {
        //关闭dialog
        hideLoading();
    }

    //接收服务器得到的信息
    public void afterGetData(String jsonparams) {
        // The time bar becomes visible on the first reply of any kind, success or failure.
        track_ll_time.setVisibility(View.VISIBLE);
        Log.e("trackquery", jsonparams);

        //解析String

        Map<String, Object> trackallinfo = JsonUtils
                .fromJsonToHashMap(jsonparams);

        // There are two result levels. This outer code is 0 when a reply arrived, 3 for no network
        // and -1 for a timeout or service error. Inside resultContent the server's own resultCode
        // follows, where only 1 means success.
        int resultcode = MapUtils.getIntValue(trackallinfo, "resultCode");
        // These maps become the JSON snippets of the start and end markers. getInfoWindow later
        // reads vclnum and postime from them, and onRegeocodeSearched adds tempaddress.
        Map<String, Object> serStainfo = new HashMap<String, Object>();
        Map<String, Object> serEndinfo = new HashMap<String, Object>();
        //判断状态码
        if (resultcode == 0) {

            List<List<Map<String, Object>>> listmap1 = new ArrayList<List<Map<String, Object>>>();
            Map<String, Object> mapr = new HashMap<String, Object>();
            // resultContent is itself a JSON string, parsed a second time to reach the server's
            // resultCode and data.
            String infostring = MapUtils.getString(trackallinfo, "resultContent");

            Map<String, Object> maplist = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
            int resultCode = MapUtils.getIntValue(maplist, "resultCode");
            // latLngs holds the points of one segment at a time, while latLngsAll gathers every
            // point across segments for the two markers and the camera bounds.
            List<LatLng> latLngs = new ArrayList<LatLng>();
            List<LatLng> latLngsAll = new ArrayList<LatLng>();
            //1为成功，其余为失败信息
            switch (resultCode) {
                case 1:
                    // Old polylines and markers are removed only on a successful reply; error
                    // codes leave the previous track on the map.
                    aMap.clear();
                    // data is a list of segments, each a list of point maps carrying lat, lng,
                    // vclnum and postime.
                    List<List<Map<String, Object>>> listmap = (List<List<Map<String, Object>>>) MapUtils.getObject(maplist, "data");
                    if (listmap == null || listmap.size() < 1) {

                        Toast.makeText(TrackQueryActivity.this, NoData, Toast.LENGTH_LONG).show();
                    } else {
                        // Start info comes from the first point of the first non-empty segment, and
                        // end info from the last point of the last non-empty segment, matching the
                        // loop below, which skips empty segments.
                        int firstSeg = 0, lastSeg = listmap.size() - 1;
                        while (firstSeg < lastSeg && listmap.get(firstSeg).isEmpty()) firstSeg++;
                        while (lastSeg > firstSeg && listmap.get(lastSeg).isEmpty()) lastSeg--;
                        // For segments [], [p1,p2], [p3], [] the loops stop at indexes 1 and 2,
                        // giving p1 as start and p3 as end. If every segment is empty, the loops
                        // meet on one empty segment, this test fails and both info maps stay
                        // empty.
                        if (!listmap.get(firstSeg).isEmpty()) {
                            serStainfo.put("vclnum", MapUtils.getString(listmap.get(firstSeg).get(0), "vclnum", ""));
                            serStainfo.put("postime", MapUtils.getString(listmap.get(firstSeg).get(0), "postime", ""));
                            serEndinfo.put("vclnum", MapUtils.getString(listmap.get(lastSeg).get(listmap.get(lastSeg).size() - 1), "vclnum", ""));
                            serEndinfo.put("postime", MapUtils.getString(listmap.get(lastSeg).get(listmap.get(lastSeg).size() - 1), "postime", ""));
                        }
                        Log.e("trackquery", listmap.size() + "");
                        List<LatLng> latlngsbounds = new ArrayList<LatLng>();
                        for (List<Map<String, Object>> data : listmap) {
                            latLngs.clear();
                            // Each non-empty segment becomes its own polyline, so gaps between
                            // segments are not joined, and empty segments draw nothing.
                            if (data.size() >= 1) {
                                for (Map<String, Object> point : data) {
                                    // lat and lng arrive as strings; a point missing either, or
                                    // holding a non-numeric value, makes Double.valueOf throw and
                                    // stops the rest of the handler.
                                    double point_lat = Double.valueOf(MapUtils.getString(point, "lat"));
                                    double point_lng = Double.valueOf(MapUtils.getString(point, "lng"));
                                    latLngs.add(new LatLng(point_lat, point_lng));
                                    latLngsAll.add(new LatLng(point_lat, point_lng));

                                }

                                //绘制轨迹线
                                aMap.addPolyline(new PolylineOptions()
                                        .addAll(latLngs)
                                        .width(15).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.jiantou5))//这里的width是线条的宽度
                                        .setUseTexture(true)
                                );

                                Log.e("latLngs.size()", latLngs.size() + "");
                            }
                        }
                        // Start and end markers go on the first and last point overall; with a
                        // single point both sit on the same spot. With no points at all, nothing
                        // is added and the camera stays put.
                        if (latLngsAll.size() >= 1) {
                            // 往地图上添加起点和终点marker
                            aMap.addMarker(new MarkerOptions()
                                    .position(latLngsAll.get(0))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.track_start)).title("")
                                    .snippet(JsonUtils.toJson(serStainfo))
                                    .perspective(true));
                            aMap.addMarker(new MarkerOptions()
                                    .position(latLngsAll.get(latLngsAll.size() - 1))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.track_end)).title("")
                                    .snippet(JsonUtils.toJson(serEndinfo))
                                    .perspective(true));
                            latlngsbounds.addAll(latLngsAll);
                        }

                        //用来将轨迹中所有的点放置视图中央
                        if (latlngsbounds.size() > 0) {
                            // Every drawn point is included, and the padding of 10 pixels keeps
                            // the track ends off the map edge.
                            LatLngBounds.Builder b = LatLngBounds.builder();
                            for (LatLng sepoint : latlngsbounds) {
                                b.include(sepoint);
                            }
                            LatLngBounds bounds = b.build();
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                    10));
                        }
                    }
                    break;
                // Only 107, 110, 111 and 230 get their own messages; any other server code falls
                // to the generic link-failure text, as does an unknown outer code.
                case 107:
                    Toast.makeText(TrackQueryActivity.this, app_resultCode_107, Toast.LENGTH_LONG).show();
                    break;
                case 110:
                    Toast.makeText(TrackQueryActivity.this, app_resultCode_110, Toast.LENGTH_LONG).show();
                    break;
                case 111:
                    Toast.makeText(TrackQueryActivity.this, app_resultCode_111, Toast.LENGTH_LONG).show();
                    break;
                case 230:
                    Toast.makeText(TrackQueryActivity.this, app_resultCode_230, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(TrackQueryActivity.this, getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
                    break;
            }


        } else if (3 == resultcode) {//无网络
            Toast.makeText(TrackQueryActivity.this, noNetworkStr, Toast.LENGTH_LONG).show();
        } else if (-1 == resultcode) {//超时或服务异常
            Toast.makeText(TrackQueryActivity.this, requestFail, Toast.LENGTH_LONG).show();
        } else {//状态码错误直接显示服务已中断
            Toast.makeText(TrackQueryActivity.this, getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
        }
    }

    /***********************************
     * 油耗
     ****************************************************/

    private void getDataForList() {
        // Requests mileage and fuel for the current window, wrapping the same vclId, bgnTime and
        // endTime with the trackRunOil_ver version string; the reply goes to getTrackRunOil.
        String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
        String accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
        Map message = new CaseInsensitiveMap();
        message.put("vclId", vclId);
        message.put("bgnTime", starttime);
        message.put("endTime", endtime);
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.trackRunOil_ver), message);
        Log.i(mPageName, "getDataForList" + jsonParams);
        TrackQueryControlFactory.getControl().getTrackRunOil("getTrackRunOil", this, jsonParams);

    }


    public void getTrackRunOil(String jsonparams) {
        // When unwrapToMap gives null, the reply is dropped without any message here.
        Map content = IOUtils.unwrapToMap(this, jsonparams);
        if (content != null) {
            //单车的数据
            String data = MapUtils.getString(content, "data", "");
            //单车返回代码
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {
                if (StringUtils.isNotBlank(data)) {
                    // Missing keys fall back to "--", and the fuel total is read from the key Oil.
                    Map<String, Object> datamap = JsonUtils.fromJsonToCaseInsensitiveMap(data);
                    toRunKm = MapUtils.getString(datamap, "toRunKm", "--");
                    toRunOil = MapUtils.getString(datamap, "Oil", "--");
                    perOil = MapUtils.getString(datamap, "perOil", "--");
                }
                // The dialog also opens when data is blank, then showing whatever the three fields
                // already hold.
                showDialog1(toRunKm, toRunOil, perOil);
            } else {
                // Any code other than 1 is reported through ToastUtils.showDataError, and no
                // dialog opens.
                ToastUtils.showDataError(this, code);
            }
        }
    }


    /**
     * Binds the title bar and time-bar views. It runs from MapinitBindWidget, and
     * setonclicklistener, initSetData and getdata all use these views.
     */
    private void initmarker() {
        track_ll_time = (RelativeLayout) findViewById(R.id.track_ll_time);
        youxiang_img = (ImageView) findViewById(R.id.trackquery_youxiang_icon);
        btn_back = (ImageView) findViewById(R.id.trackquery_img_back);
        trackquery_starttime = (TextView) findViewById(R.id.trackquery_starttime);
        trackquery_endtime = (TextView) findViewById(R.id.trackquery_endtime);
        title = (TextView) findViewById(R.id.trackquery_title_name);
    }


    /**
     * The info window's close text gets its listener in getInfoWindow instead, since that view is
     * inflated anew each time.
     */
    private void setonclicklistener() {
        btn_back.setOnClickListener(this);
        trackquery_starttime.setOnClickListener(this);
        youxiang_img.setOnClickListener(this);
        trackquery_endtime.setOnClickListener(this);
    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        // MapinitBindWidget has already fetched aMap, so this guard normally skips getMap. The
        // activity registers itself for map load, marker click, map click, info-window rendering
        // and geocode results.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Each lifecycle callback forwards to the MapView so the map can resume, pause, save and
        // release its state. MobclickAgent page start and end are paired across onResume and
        // onPause for analytics.
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

/*****************google样式进度条*************************************************************************************/

    public void showDialog() {
        // One ProgressDialog is created lazily and reused; its settings are reapplied on each
        // show, and the user can cancel it.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getResources().getString(R.string.zhengzaihuoqudizhi));
        progDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been created yet.
        if (progDialog != null) {
            progDialog.dismiss();

        }
    }
    /**************************************************************************************************/

    @Override
    public void initSetContentView() {
        setContentView(R.layout.activity_trackquery_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉native的标题栏
        super.onCreate(savedInstanceState);

    }

    //子类重写该函数,初始化子类控件
    @Override
    public void initBindWidget() {
    }

    //子类重写该函数，来监听控件的点击事件等
    @Override
    public void initSetListener() {
        setonclicklistener();

    }

    //初始化数据，给控件封装数据、给数据加载等操作
    @Override
    public void initSetData() {
        // The title shows the vclNum extra, or the default track title when that extra is absent.
        title.setText(getIntent().getExtras().getString("vclNum",getResources().getString(R.string.dancheguiji)));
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
    }

    //子类重写该函数，来刷新/更新界面控件
    @Override
    public void initRefreshWidget() {
    }


    //获得地图相关控件
    @Override
    public void MapinitBindWidget(Bundle savedInstanceState) {
        // MapView.onCreate receives the saved state before getMap is used. init then registers the
        // listeners, and initmarker binds the other views.
        mapView = (MapView) findViewById(R.id.map_trackquery);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        aMap.getUiSettings().setScaleControlsEnabled(true);
        init();
        initmarker();
    }

    /**
     * 地图加载成功的处理
     */
    @Override
    public void onMapLoaded() {
        // mapstate 1 allows accepted picker choices to call gettrackquery; the first query is
        // always sent from getdata here.
        mapstate = 1;
        getdata();
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker clickedMarker) {
        // Starts a 200 m reverse geocode around the clicked marker. The answer arrives later in
        // onRegeocodeSearched, which reads the marker field set just below.
        LatLonPoint latLonPoint = new LatLonPoint(clickedMarker.getPosition().latitude,
                clickedMarker.getPosition().longitude);
        getaddress(latLonPoint);


        marker = clickedMarker;
        // Returning false keeps the map's default click handling, which shows this marker's info
        // window through getInfoWindow.
        return false;
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(final String name) {
        // Starts an asynchronous forward geocode of name with no city restriction, with the
        // progress dialog up; the result is delivered to onGeocodeSearched.
        showDialog();
        final GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求


    }

    /**
     * 响应逆地理编码
     */
    public void getaddress(final LatLonPoint latLonPoint) {

        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求


    }

    // 整个信息窗口由getInfoWindow提供，这里不定制内容
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    // 自定义整个信息窗口，显示设备号、时间和位置
    @Override
    public View getInfoWindow(Marker arg0) {
        // Renders the marker field, not arg0; the two match after onMarkerClick. A new view is
        // inflated on each call and its TextViews replace the fields, so marker_pisition always
        // points at the latest window.
        marker_info_view = (LinearLayout) getLayoutInflater().inflate(
                R.layout.infowindowtrackdefined, null);
        marker_shebeihao = (TextView) marker_info_view
                .findViewById(R.id.tack_marker_tv_shebeihao);
        marker_pisition = (TextView) marker_info_view
                .findViewById(R.id.track_marker_tv_position);
        marker_time = (TextView) marker_info_view
                .findViewById(R.id.track_marker_tv_time);
        marker_close = (TextView) marker_info_view
                .findViewById(R.id.tack_marker_tv_close);
        marker_close.setOnClickListener(this);
        Map<String, Object> map = new HashMap<String, Object>();
        // The snippet is the JSON set in afterGetData, possibly extended with tempaddress by
        // onRegeocodeSearched.
        String tc = marker.getSnippet();
        map = JsonUtils.fromJsonToHashMap(tc);

        marker_shebeihao.setText(MapUtils.getString(map, "vclnum"));
        marker_time.setText(getResources().getString(R.string.shijianNo) + MapUtils.getString(map, "postime"));
        String addr = MapUtils.getString(map, "tempaddress", "");
        // There are three states. With no tempaddress yet, the loading text shows. Exactly "附近" is
        // what gets stored when the formatted address is empty ("" + "附近"), and it shows the
        // not-found text. Anything else is shown as the address.
        if (StringUtils.isNotBlank(addr)) {
            if (addr.equals("附近")) {
                marker_pisition.setText("位置： 信息未获取到..");
            } else {
                marker_pisition.setText("位置：" + addr);

            }
        } else {
            marker_pisition.setText("位置： 加载中");
        }
        return marker_info_view;
    }

    @Override
    public void onMapClick(LatLng point) {

        // Tapping the map closes the info window of the last clicked marker; marker stays null
        // until the first click.
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Last reverse-geocoded address with the 附近 suffix; only onRegeocodeSearched writes it.
     */
    private String addressName = "";

    @Override
    public void onGeocodeSearched(GeocodeResult geocoderResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.d(mPageName, "onRegeocodeSearched" + result);
        // rCode 0 is success; 27 and 32 are shown with the network and key error strings, and any
        // other code is appended to the generic error text.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                Map<String, Object> map = new HashMap<String, Object>();
                // The address is merged into that marker's own snippet, so reopening the marker
                // shows the stored address at once while a fresh lookup runs.
                String tc = marker.getSnippet();
                map = JsonUtils.fromJsonToHashMap(tc);
                map.put("tempaddress", addressName);
                marker_pisition.setText("位置：" + addressName);
                marker.setSnippet(JsonUtils.toJson(map));
                // showInfoWindow re-renders through getInfoWindow, which now finds tempaddress in
                // the snippet, so setSnippet has to come first.
                marker.showInfoWindow();
            } else {
                ToastUtil.show(TrackQueryActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(TrackQueryActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(TrackQueryActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(TrackQueryActivity.this, getString(R.string.error_other) + rCode);
        }

    }


    @Override
    public void onClick(View v) {
        // The checks are independent ifs, each comparing against a field. marker_close stays null
        // until an info window has been built, and until then it matches no clicked view.
        if (v == btn_back) {
            this.finish();
        }
        if (v == marker_close) {
            marker.hideInfoWindow();
        }
        if (v == trackquery_starttime) {

            /**
             * 时间控件
             *
             */
            monthago = Calendar.getInstance();
            // Counted back from the moment the picker opens; a begin time earlier than this is
            // rejected.
            monthago.add(Calendar.DATE, -90);

            // The picker starts from the current window, and nothing changes until its confirm
            // listener accepts a choice.
            final PopupDateTimePick popupDateTimePick = new PopupDateTimePick(TrackQueryActivity.this, beginCalendar, endCalendar);

            popupDateTimePick.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // dayDiff counts calendar days between the two dates, across years, and
                    // ignores the clock. Begin on day 100 at 23:00 and end on day 101 at 22:00
                    // gives 1 and passes, while day 100 to day 102 gives 2 and is rejected by the
                    // span check below.
                    int dayDiff = daysBetween(popupDateTimePick.getBeginCalendar(), popupDateTimePick.getEndCalendar());
                    if (popupDateTimePick.getBeginCalendar().getTime().after(Calendar.getInstance().getTime())
                            || popupDateTimePick.getEndCalendar().getTime().after(Calendar.getInstance().getTime()))
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.zuiwanshijianweidangqianshijian));
                        //开始时间不能大于结束时间
                    else if (popupDateTimePick.getBeginCalendar().getTime().after(popupDateTimePick.getEndCalendar().getTime()))
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.jieshushijianbi));
                    else if (popupDateTimePick.getBeginCalendar().getTime().before(monthago.getTime())) {
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.zhinengchazuijinyigeyue));

                    } else if (!(popupDateTimePick.getEndCalendar().compareTo(popupDateTimePick.getBeginCalendar()) > 0 && dayDiff <= 1)) {
                        // Rejects an end equal to or before begin, and any window spanning more
                        // than one calendar day. Begin at 08:00 with end at 08:00 the next day
                        // gives dayDiff 1 and passes.
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.shijiankuadu));

                    } else {
                        // Only an accepted window updates the calendars, labels and query strings.
                        // The picker is dismissed only here, so it stays open after a rejected
                        // choice.
                        beginCalendar = popupDateTimePick.getBeginCalendar();
                        endCalendar = popupDateTimePick.getEndCalendar();
                        trackquery_starttime.setText(Html.fromHtml(formatCalendar(popupDateTimePick
                                .getBeginCalendar())));
                        trackquery_endtime.setText(Html.fromHtml(formatCalendar(popupDateTimePick
                                .getEndCalendar())));
                        popupDateTimePick.dismiss();
                        starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(beginCalendar.getTime());
                        ;
                        endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endCalendar.getTime());
                        ;
                        // Until the map has loaded, an accepted window only updates the fields and
                        // labels; no query is sent.
                        if (mapstate == 1) {
                            gettrackquery();
                        }
                    }
                }
            });
            popupDateTimePick.show(true);
        }

        if (v == youxiang_img) {
            // Uses whatever window starttime and endtime hold at this moment.
            getDataForList();

        }
        if (v == trackquery_endtime) {
            /**
             * 时间控件
             *
             */
            monthago = Calendar.getInstance();
            //现在时间 减去90天为几月几日
            monthago.add(Calendar.DATE, -90);


            // The end-time picker repeats the start-time flow; only the message for begin after
            // end comes from a different string resource.
            final PopupDateTimePick popupDateTimePick = new PopupDateTimePick(TrackQueryActivity.this, beginCalendar, endCalendar);

            popupDateTimePick.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same calendar-day difference as in the start-time picker. Both pickers apply
                    // the same four checks in the same order: nothing after now, begin not after
                    // end, begin not older than 90 days, then the span rule.
                    int dayDiff = daysBetween(popupDateTimePick.getBeginCalendar(), popupDateTimePick.getEndCalendar());


                    //最晚时间为当前时间  结束时间大于当前时间 或 开始时间大于当前时间
                    if (popupDateTimePick.getBeginCalendar().getTime().after(Calendar.getInstance().getTime())
                            || popupDateTimePick.getEndCalendar().getTime().after(Calendar.getInstance().getTime()))
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.zuiwanshijianweidangqianshijian));
                        //开始日期不能晚于结束日期
                    else if (popupDateTimePick.getBeginCalendar().getTime().after(popupDateTimePick.getEndCalendar().getTime()))
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.jieshuriqibukechiyuzuori));
                        //起始时间最多能查前90天
                    else if (popupDateTimePick.getBeginCalendar().getTime().before(monthago.getTime())) {
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.zhinengchazuijinyigeyue));
                        //结束日期要大于开始日期 且一次性查询时间跨度为一天
                    } else if (!(popupDateTimePick.getEndCalendar().compareTo(popupDateTimePick.getBeginCalendar()) > 0 && dayDiff <= 1)) {
                        ToastUtil.show(TrackQueryActivity.this, getResources().getString(R.string.shijiankuadu));
                    } else {
                        beginCalendar = popupDateTimePick.getBeginCalendar();
                        endCalendar = popupDateTimePick.getEndCalendar();
                        trackquery_starttime.setText(Html.fromHtml(formatCalendar(popupDateTimePick
                                .getBeginCalendar())));
                        trackquery_endtime.setText(Html.fromHtml(formatCalendar(popupDateTimePick
                                .getEndCalendar())));
                        popupDateTimePick.dismiss();
                        starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(beginCalendar.getTime());
                        ;
                        endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endCalendar.getTime());
                        ;
                        if (mapstate == 1) {
                            gettrackquery();
                        }
                    }
                }
            });
            popupDateTimePick.show(false);
        }

    }

    // 两个日期之间相差的天数（跨年也正确，不计时分）
    private int daysBetween(Calendar begin, Calendar end) {
        // Starts with the DAY_OF_YEAR difference and adds the length of each year passed from
        // begin's year up to end's year. From day 365 of a 365-day year to day 1 of the next year:
        // 1 - 365 = -364, plus 365 gives 1. If end's year is earlier, the loop never runs and only
        // the day-of-year difference is returned.
        int diff = end.get(Calendar.DAY_OF_YEAR) - begin.get(Calendar.DAY_OF_YEAR);
        Calendar c = (Calendar) begin.clone();
        while (c.get(Calendar.YEAR) < end.get(Calendar.YEAR)) {
            // getActualMaximum gives 366 for a leap year, so leap days are counted; c advances one
            // year per pass until it reaches end's year.
            diff += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            c.add(Calendar.YEAR, 1);
        }
        return diff;
    }

    // 将时间转换成html
    private String formatCalendar(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1. Month and day are unpadded while hour and
        // minute get two digits, so month index 2, day 5 at 8:07 prints as year.3.5 08:07 inside
        // <u> tags, which Html.fromHtml underlines.
        return String.format("<u>%d.%d.%d %02d:%02d</u>",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }


    /**
     * Shows distance, fuel and fuel per 100 km with their units appended, in a custom layout. The
     * dialog can't be cancelled by back or by touching outside; only the cancel text dismisses it.
     */
    public void showDialog1(String toRunKm, String toRunOil, String perOil) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrackQueryActivity.this);
        RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater().inflate(R.layout.builder_trackquery, null);
        TextView milage = (TextView) vcinfowindows.findViewById(R.id.track_tv_km);
        TextView consumption = (TextView) vcinfowindows.findViewById(R.id.track_tv_youhao);
        TextView tvCancle = (TextView) vcinfowindows.findViewById(R.id.track_tv_cancle);
        TextView kmconsumption = (TextView) vcinfowindows.findViewById(R.id.track_tv_baigongli);
        milage.setText(toRunKm + "km");
        consumption.setText(toRunOil + "L");
        kmconsumption.setText(perOil + "L/100km");
        builder.setView(vcinfowindows);
        builder.setCancelable(false);
        final android.app.AlertDialog dia = builder.show();
        tvCancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }


}
