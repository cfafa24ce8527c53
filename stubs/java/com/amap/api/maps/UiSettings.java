/*
 * Stand-in for the map SDK: the map's control and gesture switches. It keeps the values; there
 * are no controls or gestures to switch.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean mScaleControlsEnabled;

    private boolean mRotateGesturesEnabled;

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
