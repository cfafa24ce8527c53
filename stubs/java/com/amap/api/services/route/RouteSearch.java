/*
 * Stand-in for the search SDK: the route search, only named as a field type by the app.
 */
package com.amap.api.services.route;

public class RouteSearch {
}
