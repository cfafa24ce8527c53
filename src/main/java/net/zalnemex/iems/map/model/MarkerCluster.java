/*
 * Turns one or more vehicles into the MarkerOptions of a single AMap marker. The grid constructor
 * converts the first vehicle's GPS position, projects it to screen pixels and stores a square of
 * 2*gridSize pixels around it, which getBounds exposes; addMarker adds further vehicles to the
 * cluster. setPositionAndIcon then finishes the options: a lone vehicle gets a rotated vehicle
 * icon, and a group gets the average converted position, a snippet of vehicle numbers and a count
 * badge. Every icon is made by inflating a layout and capturing its drawing cache.
 */
package net.zalnemex.iems.map.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.List;

import net.zalnemex.iems.R;
import net.zalnemex.iems.map.GpstoGaode;

/**
 * @see <html>MarkerOptions.title("")可返回特定值 用来判断点击类型<br>
 * Options对象保存位置、提示框信息、图标<br>
 * marker是显示实体，包括位置、提示框信息、图标即有options，可放点击事件</html>
 */
public class MarkerCluster implements AMap.InfoWindowAdapter {
    private Activity activity;
    private MarkerOptions options;
    private MarkerOptions juheoption;
    private ArrayList<LocationInfo> locationInfos;
    private LocationInfo temploacInfo;
    private GeocodeSearch geocoderSearch;
    /**
     * The geographic rectangle that matched the pixel square at the projection's zoom when the
     * cluster was built; it does not follow later zoom changes.
     */
    private LatLngBounds bounds;
    private ProgressDialog progDialog = null;
    String address;
    /**
     * Vehicle numbers of a multi-vehicle cluster, rebuilt on each setPositionAndIcon call; it
     * stays empty for a single vehicle.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * Light constructor: only activity and the vehicle are set, so options and locationInfos stay
     * null and only the bitmap and view helpers can be used.
     */
    public MarkerCluster(Activity activity, LocationInfo temploacInfo) {
        this.activity = activity;
        this.temploacInfo = temploacInfo;
    }

    public MarkerCluster(Activity activity, LocationInfo firstMarkers,
                         Projection projection, int gridSize) {
        options = new MarkerOptions();
        this.activity = activity;
        // 将LocationInfo中经纬度转换高德坐标
        LatLng latLng = GpstoGaode.zhuanhuan(activity, firstMarkers.getLat(),
                firstMarkers.getLng());
        // 栅格地图 (网格地图)
        Point point = projection.toScreenLocation(latLng);
        // Screen y grows downward, so south-west lies left and below (y + gridSize) and north-east
        // lies right and above; for example, a point at (100, 200) with gridSize 40 gives corners
        // (60, 240) and (140, 160).
        Point southwestPoint = new Point(point.x - gridSize, point.y
                + gridSize);
        Point northeastPoint = new Point(point.x + gridSize, point.y
                - gridSize);
        bounds = new LatLngBounds(
                projection.fromScreenLocation(southwestPoint),
                projection.fromScreenLocation(northeastPoint));
        LatLonPoint la = new LatLonPoint(latLng.latitude, latLng.longitude);

        // Anchor 0.2, 0.2 sets the icon's anchor near its upper-left corner; the title 单车 stays
        // unless setPositionAndIcon finds more than one vehicle and changes it to 聚合点.
        options.anchor(0.2f, 0.2f).title("单车").position(latLng)
                .snippet(firstMarkers.getShowContent());
        locationInfos = new ArrayList<LocationInfo>();

        locationInfos.add(firstMarkers);
    }

    /**
     * Returns the live list rather than a copy, so its contents change on the next
     * setPositionAndIcon call.
     */
    public List getlist() {
        return list;
    }

    public void setList(List list) {
    }

    /**
     * 响应逆地理编码
     */
    private void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    // 获取view
    public static Bitmap getViewBitmap(View view) {
        // 测量View的宽高
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * All three branches return the same vehicle bitmap, because the colour is chosen inside
     * getViewBitmap(LocationInfo); a null veicon throws NullPointerException.
     */
    public BitmapDescriptor getIcon(LocationInfo op) {

        if (op.getVeicon().equals("Tuk_Hvy_lv.png")) {
            return BitmapDescriptorFactory.fromBitmap(getViewBitmap(op));
        } else if (op.getVeicon().equals("Tuk_Hvy_hong.png")) {
            return BitmapDescriptorFactory.fromBitmap(getViewBitmap(op));
        } else {
            return BitmapDescriptorFactory.fromBitmap(getViewBitmap(op));
        }

    }

    /**
     * Builds the single-vehicle image: the vehicle number as the label, plus a drawable named from
     * a colour prefix (l, h or d) followed by a heading step.
     */
    public Bitmap getViewBitmap(LocationInfo op) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.view_map_point, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.marker_img);
        TextView tv_no = (TextView) v.findViewById(R.id.marker_no);

        tv_no.setText(op.getVehicleNumber());
        String icon_name = null;
        if (op.getVeicon().equals("Tuk_Hvy_lv.png")) {
            icon_name = "l";
        } else if (op.getVeicon().equals("Tuk_Hvy_hong.png")) {
            icon_name = "h";
        } else {
            icon_name = "d";
        }
        // Step = (360 - angle) / 15, truncated. Angle 90 gives 18, so a Tuk_Hvy_lv.png vehicle
        // uses l18. Angle 0 gives 24, which wraps to 0. Angle 375 gives -1, a name with no
        // drawable.
        int temp = (int) ((360 - op.getAngle()) / 15);
        if (temp > 23)
            temp = 0;
        icon_name = icon_name + temp;
        Resources resources = activity.getResources();
        int iconNum = 0;
        try {
            // getIdentifier returns 0 when no drawable has that name.
            iconNum = resources.getIdentifier(icon_name, "drawable",
                    activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any id below 1 means no match, so the image falls back to d0.
        if (iconNum < 1) {
            imageView.setImageResource(R.drawable.d0);
        } else {
            imageView.setImageResource(iconNum);
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();

        return bmp;
    }

    /**
     * When both methods return null, AMap draws its default info window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Adds the vehicle without checking for duplicates or for the bounds. setPositionAndIcon must
     * run afterwards to update the icon and position.
     */
    public void addMarker(LocationInfo op) {
        locationInfos.add(op);
    }

    /**
     * The vehicle the grid constructor started the cluster with.
     */
    public LocationInfo getLocationInfo() {
        return locationInfos.get(0);
    }

    public int getLocationNum() {
        return locationInfos.size();
    }

    /**
     * A single vehicle keeps the converted position from the constructor; a group sits at the
     * average of its members' converted positions.
     */
    public void setPositionAndIcon() {
        // Cleared first so that repeated calls do not duplicate vehicle numbers.
        list.clear();
        int num = locationInfos.size();
        // The grid constructor always adds one vehicle, so the else branch means two or more
        // vehicles.
        if (num == 1) {
            options.icon(getIcon(locationInfos.get(0)));

        } else {
            double latItude = 0;
            double lngItude = 0;
            String Snippet = "";
            for (LocationInfo op : locationInfos) {
                LatLng converted = GpstoGaode.zhuanhuan(activity, op.getLat(),
                        op.getLng());
                // Plain averaging of degrees; for example, converted latitudes 30.0 and 30.2 give
                // 30.1.
                latItude += converted.latitude;
                lngItude += converted.longitude;
                // For vehicles A1 and B2 the snippet becomes "A1/B2/", ending with a slash.
                Snippet = Snippet + op.getVehicleNumber() + "/";
                list.add(op.getVehicleNumber());
            }
            options.position(new LatLng(latItude / num, lngItude / num));
            options.title("聚合点");
            options.snippet(Snippet);

            // Badge tier by num / 10: 2 to 9 vehicles use the plain count view, 10 to 19 use
            // marker_cluster_20, 20 to 39 use marker_cluster_30, 40 to 49 use marker_cluster_50,
            // and 50 or more use marker_cluster_100; for example, 27 vehicles gives 2 and the 30
            // image.
            int remainder = num / 10;// 按每10辆车分档选择图标
            switch (remainder) {
                case 0:
                    // getView1 sets no background, so the drawable passed here does not appear on
                    // the badge.
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView1(num,
                                    R.drawable.marker_cluster_10))));
                    break;
                case 1:
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView(num,
                                    R.drawable.marker_cluster_20))));
                    break;
                case 2:
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView(num,
                                    R.drawable.marker_cluster_30))));
                    break;
                case 3:
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView(num,
                                    R.drawable.marker_cluster_30))));
                    break;
                case 4:
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView(num,
                                    R.drawable.marker_cluster_50))));
                    break;
                default:
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(getView(num,
                                    R.drawable.marker_cluster_100))));
                    break;
            }
        }
    }

    /**
     * Sets only the icon, and only when there is a single vehicle; a larger cluster's options are
     * left unchanged.
     */
    public void setPositionAndIcon1() {
        if (locationInfos.size() == 1) {
            options.icon(getIcon(locationInfos.get(0)));

        }

    }

    /**
     * Null when the two-argument constructor was used.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        this.options = options;
    }

    /**
     * item_tuk_cluster_view getView
     */
    public View getView(int num, int imageId) {                                                                                             //视图

        // Inflates the badge layout without a parent, sets imageId as the tuk_bg background and
        // shows the count; the caller turns the view into a bitmap.
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.item_tuk_cluster_view, null);
        TextView tv_carNum = (TextView) v.findViewById(R.id.tuk_vehicle_no);
        RelativeLayout rl_bg = (RelativeLayout) v.findViewById(R.id.tuk_bg);
        rl_bg.setBackgroundResource(imageId);
        tv_carNum.setText(String.valueOf(num));

        return v;
    }

    /**
     * item_tuk_cluster_view1 getView1
     */
    public View getView1(int num, int imageId) {                                                                                             //视图

        // Count-only badge used for clusters of fewer than 10 vehicles; no background is set here.
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.item_tuk_cluster_view1, null);
        TextView tv_carNum = (TextView) v.findViewById(R.id.tuk_vehicle_num);
        tv_carNum.setText(num + "");

        return v;
    }
}
