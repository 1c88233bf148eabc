/*
 * Holds one latitude and longitude pair as plain doubles. Both read 0.0 until set, which is also a
 * real point on the map.
 */
package com.veldania.souyue.ent.model;

/**
 * A place on the map.
 */
public class Coordinate implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
