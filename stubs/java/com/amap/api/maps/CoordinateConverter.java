/*
 * Stand-in for the map SDK's coordinate converter: GPS coordinates are taken as map coordinates,
 * so convert() gives the point back unchanged.
 */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private LatLng mCoord;

    private CoordType mFrom;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter coord(LatLng latLng) {
        mCoord = latLng;
        return this;
    }

    public CoordinateConverter from(CoordType type) {
        mFrom = type;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
