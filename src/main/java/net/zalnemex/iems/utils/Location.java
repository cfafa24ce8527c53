package net.zalnemex.iems.utils;

/**
 * A point given by latitude and longitude in degrees, such as the start or the end of a route.
 */
public class Location {

    private final double lat;

    private final double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
