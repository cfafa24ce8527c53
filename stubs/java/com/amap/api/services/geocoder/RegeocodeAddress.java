/*
 * Stand-in for the search SDK: the address found for a point. Without a geocoding server the
 * formatted address is the plain text of the point's coordinates and the named parts are empty.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeAddress {

    private final LatLonPoint mPoint;

    RegeocodeAddress(LatLonPoint point) {
        mPoint = point;
    }

    public String getFormatAddress() {
        return mPoint.toString();
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(mPoint);
    }
}
