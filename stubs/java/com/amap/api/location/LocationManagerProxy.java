/*
 * Stand-in for the location SDK's location manager, a device stand-in: each request gets one fix
 * at the device position, posted to the main looper unless the listener was removed first. The
 * position is fixed and can be changed with setDevicePosition.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private static double sLatitude = 39.9;

    private static double sLongitude = 116.4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * Where the device is; a position of 0,0 is what a device without a fix reports.
     */
    public static void setDevicePosition(double latitude, double longitude) {
        sLatitude = latitude;
        sLongitude = longitude;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        mListeners.add(listener);
        final AMapLocation location = new AMapLocation(sLatitude, sLongitude);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destory() {
        mListeners.clear();
    }
}
