/*
 * Converts a GPS latitude and longitude into AMap map coordinates with the SDK's
 * CoordinateConverter.
 */
package net.zalnemex.iems.map;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

/**
 * 摘要　：GPS坐标转高德坐标
 */
public class GpstoGaode {
    public static LatLng zhuanhuan(Context con, double Lat, double lon) {
        LatLng d = null;
        try {
            LatLng latlng = new LatLng(Lat, lon);
            CoordinateConverter c = new CoordinateConverter(con);
            //设置被转换的坐标点和当前坐标类型
            c.coord(latlng);
            c.from(CoordinateConverter.CoordType.GPS);
            d = c.convert();
        } catch (Exception e) {
            // If conversion throws, the unconverted input point is returned instead.
            d = new LatLng(Lat, lon);
        }
        return d;
    }
}
