/*
 * Stand-in for the search SDK's geocoder, a geocoding server stand-in: a point's address is the
 * plain text of its coordinates and an address text finds no points. Answers are posted to the
 * main looper with code 0, the code the app takes as success.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    private static final int CODE_SUCCESS = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(
                            new RegeocodeResult(new RegeocodeAddress(query.point)), CODE_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGeocodeSearched(new GeocodeResult(), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
