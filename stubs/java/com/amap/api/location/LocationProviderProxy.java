/*
 * Stand-in for the location SDK: the name of the network location provider.
 */
package com.amap.api.location;

public class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";
}
