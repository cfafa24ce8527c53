/*
 * Stand-in for the search SDK: the house-number part of an address. Without a geocoding server
 * only its point is known.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {

    private final LatLonPoint mPoint;

    StreetNumber(LatLonPoint point) {
        mPoint = point;
    }

    public String getStreet() {
        return "";
    }

    public String getNumber() {
        return "";
    }

    public String getDirection() {
        return "";
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
