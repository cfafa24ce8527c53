/*
 * Shows a street address for a coordinate in a TextView by reverse geocoding through the AMap
 * GeocodeSearch service. A constructor binds the view and a host (activity, fragment or plain
 * context) and loads a placeholder string into addressName; regeocode(float, float) filters out
 * non-positive coordinates, and regeocode(LatLonPoint) starts a query whose answer arrives in
 * onRegeocodeSearched. That callback keeps addressName as the last good address and writes it to
 * the view while the host is still usable.
 */
package net.zalnemex.iems.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import net.zalnemex.iems.R;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class RegeocodeView implements GeocodeSearch.OnGeocodeSearchListener {
    private static String logTag = RegeocodeView.class.getSimpleName();
    private TextView view;
    private LatLonPoint Point;
    private Context context;
    private Activity act;
    private Fragment frag;
    /**
     * Last text shown: the placeholder until a lookup succeeds, then the newest found address; a
     * failed lookup shows it again unchanged.
     */
    String addressName = "";

    public RegeocodeView() {
    }

    public RegeocodeView(Activity act, TextView view) {
        super();
        this.act = act;
        this.context = act;
        this.addressName = act.getResources().getString(R.string.weizhizhengzai);

        this.view = view;
        addressName = act.getResources().getString(R.string.weizhizhengzai);

    }

    public RegeocodeView(Fragment frag, TextView view) {
        super();
        this.frag = frag;
        // The fragment's activity becomes the context used for the geocoder.
        this.context = frag.getActivity();
        this.view = view;
        this.addressName = frag.getResources().getString(R.string.weizhizhengzai);

    }

    public RegeocodeView(Context context, TextView view) {
        super();
        this.context = context;
        this.addressName = context.getResources().getString(R.string.weizhizhengzai);

        this.view = view;
        addressName = context.getResources().getString(R.string.weizhizhengzai);
    }

    public void regeocode(float lat, float lon) {

        LatLonPoint Point;
        // Both values must be strictly positive: (39.9, 116.4) is looked up, while (0, 116.4) or a
        // negative southern or western coordinate shows the current addressName instead of a
        // lookup.
        if (lat > 0 && lon > 0) {
            Point = new LatLonPoint(lat, lon);
        } else {
            // The checks fall through to the context test, so whenever context is non-null the
            // text is set even if the fragment is hidden or the activity is finishing.
            if (frag != null && frag.isVisible()) {
                view.setText(addressName);
                return;
            } else if (act != null && !act.isFinishing()) {
                view.setText(addressName);
                return;
            } else if (context != null) {
                view.setText(addressName);
                return;
            }
            return;
        }
        regeocode(Point);
    }

    public void regeocode(LatLonPoint Point) {
        // Kept only for the log in the callback; a second call before the first answer overwrites
        // it.
        this.Point = Point;
        GeocodeSearch geocoderSearch = new GeocodeSearch(this.context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(Point, 50f, GeocodeSearch.AMAP);
        // The result is delivered to onRegeocodeSearched, the listener set above.
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 with a non-empty formatted address counts as found; a formatted address A is
        // then stored as A followed by 附近.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && StringUtils.isNotEmpty(result.getRegeocodeAddress().getFormatAddress())) {

                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                view.setText(addressName);
                Log.i(logTag,
                        "长安地图的纬度" + Point.getLatitude() + "\n" + "长安地图的经度"
                                + Point.getLongitude() + "\n" + "逆地理编码返回地址:"
                                + result.getRegeocodeAddress().getFormatAddress() + "\n"
                                + "的所在省名称、直辖市的名称 :"
                                + result.getRegeocodeAddress().getProvince() + "\n"
                                + "所在城市名称 :" + result.getRegeocodeAddress().getCity()
                                + "\n" + "所在区（县）名称:"
                                + result.getRegeocodeAddress().getDistrict() + "\n"
                                + " 乡镇名称:" + result.getRegeocodeAddress().getTownship()
                                + "\n" + " 社区名称:"
                                + result.getRegeocodeAddress().getNeighborhood() + "\n"
                                + " 建筑物名称:" + result.getRegeocodeAddress().getBuilding()
                                + "\n" + " 门牌信息中的方向:"
                                + result.getRegeocodeAddress().getStreetNumber().getDirection()
                                + "\n" + " 牌信息中的门牌号码:"
                                + result.getRegeocodeAddress().getStreetNumber().getNumber()
                                + "\n" + " 牌信息中的街道名称:"
                                + result.getRegeocodeAddress().getStreetNumber().getStreet()
                                + "\n" + " 门牌信息中的经纬度坐标:"
                                + result.getRegeocodeAddress().getStreetNumber().getLatLonPoint()
                                + "\n ................................................................");
            }

        }
        // Runs whether or not the lookup succeeded, with the same fall-through host checks as the
        // float overload.
        if (frag != null && frag.isVisible()) {
            view.setText(addressName);
        } else if (act != null && !act.isFinishing()) {
            view.setText(addressName);
        } else if (context != null) {
            view.setText(addressName);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }
}
