/*
 * Stand-in for the map SDK: a marker on the map. It keeps its title, snippet, position and icon,
 * and builds its info window through the map's InfoWindowAdapter the way the SDK does: the
 * adapter's getInfoWindow first, getInfoContents when that gives null. Only one marker's window
 * is shown at a time.
 */
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap mMap;

    private LatLng mPosition;

    private final String mTitle;

    private String mSnippet;

    private BitmapDescriptor mIcon;

    private boolean mDraggable;

    private boolean mRemoved;

    private boolean mInfoWindowShown;

    private View mInfoWindowView;

    /**
     * Made by AMap.addMarker from a copy of the options' values.
     */
    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        mIcon = options.icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    /**
     * Takes the marker off the map; a removed marker shows no info window.
     */
    public void remove() {
        hideInfoWindow();
        mMap.getMarkers().remove(this);
        mRemoved = true;
    }

    public void showInfoWindow() {
        if (mRemoved) {
            return;
        }
        for (Marker other : mMap.getMarkers()) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = null;
        AMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        mInfoWindowView = view;
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mInfoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /**
     * The view the adapter gave for the shown info window; null when none is shown or the
     * adapter left the default window.
     */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }
}
