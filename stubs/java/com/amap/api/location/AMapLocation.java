/*
 * Stand-in for the location SDK: one location fix. Its address is the plain text of its
 * coordinates, since no geocoding server is asked.
 */
package com.amap.api.location;

import java.util.Locale;

public class AMapLocation {

    private final double mLatitude;

    private final double mLongitude;

    AMapLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return String.format(Locale.US, "%.5f,%.5f", mLatitude, mLongitude);
    }
}
