/*
 * Stand-in for the map SDK: a camera move, either to a given position or to fit a rectangle in
 * the map view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

    static final float MIN_ZOOM = 3f;

    static final float MAX_ZOOM = 20f;

    private final CameraPosition mPosition;

    private final LatLngBounds mBounds;

    private final int mPadding;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
        mBounds = null;
        mPadding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        mPosition = null;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera after this move. Fitting a rectangle centres it and takes the largest zoom at
     * which it fits inside the view less the padding; the zoom stays when the view has no size
     * yet or the rectangle is a single point.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (mPosition != null) {
            return mPosition;
        }
        LatLng southwest = mBounds.southwest;
        LatLng northeast = mBounds.northeast;
        LatLng center = new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
        float zoom = current.zoom;
        int innerWidth = width - 2 * mPadding;
        int innerHeight = height - 2 * mPadding;
        double latSpan = northeast.latitude - southwest.latitude;
        double lngSpan = northeast.longitude - southwest.longitude;
        if (innerWidth > 0 && innerHeight > 0 && (latSpan > 0 || lngSpan > 0)) {
            double scale = Math.min(latSpan > 0 ? innerHeight / latSpan : Double.MAX_VALUE,
                    lngSpan > 0 ? innerWidth / lngSpan : Double.MAX_VALUE);
            zoom = (float) (Math.log(scale * 360 / 256) / Math.log(2));
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }
}
