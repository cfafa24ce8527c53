/*
 * Data holder for one vehicle on the map: position, identifiers, display text, time, speed, key
 * state, icon file name and heading. MarkerCluster treats lat and lng as GPS values and converts
 * them before plotting. It uses veicon and angle to choose the marker image and the vehicle number
 * as the marker label.
 */
package net.zalnemex.iems.map.model;

/**
 * 摘要　：车辆信息
 */
public class LocationInfo {
    /**
     * A GPS latitude; MarkerCluster converts it with GpstoGaode before placing a marker.
     */
    private double lat;
    private double lng;
    private String VehicleNumber;
    private String ESNNumber;

    private String showContent;
    private String info;
    private String time;
    private String ChassisNumber;
    private String chesu;
    private int vclid;

    public String getVeicon() {
        return veicon;
    }

    public void setVeicon(String veicon) {
        this.veicon = veicon;
    }

    /**
     * Icon file name. MarkerCluster compares it with two fixed names to pick the marker colour
     * prefix and calls equals on it, so it must be non-null when a marker is drawn.
     */
    private String veicon;
    private int KeyState;

    public int getKeyState() {
        return this.KeyState;
    }

    public void setKeyState(int keyState) {
        KeyState = keyState;
    }

    /**
     * Heading in degrees. MarkerCluster turns it into one of 24 icon steps of 15 degrees each.
     */
    private float angle;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getESNNumber() {
        return ESNNumber;
    }

    public void setESNNumber(String ESNNumber) {
        this.ESNNumber = ESNNumber;
    }

    public String getChassisNumber() {
        return ChassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        ChassisNumber = chassisNumber;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getChesu() {
        return this.chesu;
    }

    public void setChesu(String chesu) {
        this.chesu = chesu;
    }

    public int getVclid() {
        return this.vclid;
    }

    public void setvclid(int vclid) {
        this.vclid = vclid;
    }

    public void setAngle(float ol) {
        angle = ol;
    }

    public float getAngle() {
        return angle;
    }
}
