/*
 * Stand-in for the search SDK: the answer to an address-text search. Without a geocoding server
 * it holds no points.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    GeocodeResult() {
    }
}
