/*
 * Stand-in for the map SDK: a line drawn through points. The points are copied when added.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Width and texture settings are stored but, unlike the SDK class, cannot be read back.
 */
public class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();

    private float mWidth = 10f;

    private BitmapDescriptor mCustomTexture;

    private boolean mUseTexture;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        mCustomTexture = texture;
        return this;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        mUseTexture = useTexture;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
