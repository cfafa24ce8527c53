/*
 * Stand-in for the search SDK: a latitude/longitude point in degrees.
 */
package com.amap.api.services.core;

import java.util.Locale;

public class LatLonPoint {

    private final double mLatitude;

    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        // Stub geocoding returns this text as the formatted address.
        return String.format(Locale.US, "%.5f,%.5f", mLatitude, mLongitude);
    }
}
