/*
 * Stand-in for the map SDK: a marker or line image, given as a drawable resource or a bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final int mResourceId;

    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /**
     * The drawable resource, or 0 for an image made from a bitmap.
     */
    public int getResourceId() {
        return mResourceId;
    }

    /**
     * The bitmap, or null for an image made from a resource.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
