/*
 * Stand-in for the search SDK: a search for the points of an address text within a city.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;

    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
