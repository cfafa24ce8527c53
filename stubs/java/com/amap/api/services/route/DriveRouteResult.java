/*
 * Stand-in for the search SDK: a driving route result, only named as a field type by the app.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
