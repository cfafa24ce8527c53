/*
 * Stand-in for the map SDK: converts between map coordinates and screen pixels of the map view.
 * The mapping is linear around the camera target, which sits at the centre of the view; one
 * degree is 256 * 2^zoom / 360 pixels on both axes, and screen y grows southwards.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final CameraPosition mCamera;

    private final int mWidth;

    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = pixelsPerDegree(mCamera.zoom);
        double x = mWidth / 2.0 + (latLng.longitude - mCamera.target.longitude) * scale;
        double y = mHeight / 2.0 - (latLng.latitude - mCamera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(mCamera.zoom);
        double latitude = mCamera.target.latitude - (point.y - mHeight / 2.0) / scale;
        double longitude = mCamera.target.longitude + (point.x - mWidth / 2.0) / scale;
        return new LatLng(latitude, longitude);
    }
}
