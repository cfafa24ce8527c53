/*
 * Draws single-vehicle markers and count badges without keeping any cluster state. A vehicle image
 * joins its number with a drawable chosen from its icon name and heading, and getView puts a count
 * over a given background. Bitmaps come from the drawing cache of freshly inflated views without a
 * parent, measured at their natural size. It also serves as an AMap info-window adapter that
 * supplies no custom views.
 */
package net.zalnemex.iems.map.model;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;

import net.zalnemex.iems.R;

/**
 * @see <html>MarkerOptions.title("")可返回特定值 用来判断点击类型<br>
 * Options对象保存位置、提示框信息、图标<br>
 * marker是显示实体，包括位置、提示框信息、图标即有options，可放点击事件</html>
 */
public class MarkerCluster1 implements AMap.InfoWindowAdapter {
    /**
     * Provides the layout inflater, the resources and the package name used to look up drawables.
     */
    private Activity activity;
    private LocationInfo temploacInfo;
    private GeocodeSearch geocoderSearch;
    String address;

    public MarkerCluster1(Activity activity, LocationInfo temploacInfo) {
        this.activity = activity;
        this.temploacInfo = temploacInfo;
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
     * veicon must be non-null because equals is called on it; each branch returns the same bitmap
     * from getViewBitmap(LocationInfo).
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
     * The label is the vehicle number, and the image name is the colour prefix l, h or d followed
     * by a heading step.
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
        // Angle 45 gives (360 - 45) / 15 = 21, so a Tuk_Hvy_hong.png vehicle uses h21. Angle 0
        // gives 24, which is reset to 0. Angle 375 gives -1, a name with no drawable.
        int temp = (int) ((360 - op.getAngle()) / 15);
        if (temp > 23)
            temp = 0;
        icon_name = icon_name + temp;
        Resources resources = activity.getResources();
        int iconNum = 0;
        // When the name is unknown, getIdentifier returns 0, which the d0 fallback below handles.
        try {
            iconNum = resources.getIdentifier(icon_name, "drawable",
                    activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any id below 1 means no match, so d0 is shown.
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
     * item_tuk_cluster_view getView
     */
    public View getView(int num, int imageId) {                                    //视图
        // Count badge: imageId becomes the background of tuk_bg and num becomes its text.
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.item_tuk_cluster_view, null);
        TextView tv_carNum = (TextView) v.findViewById(R.id.tuk_vehicle_no);
        RelativeLayout rl_bg = (RelativeLayout) v.findViewById(R.id.tuk_bg);
        rl_bg.setBackgroundResource(imageId);
        tv_carNum.setText(String.valueOf(num));
        return v;
    }
}
