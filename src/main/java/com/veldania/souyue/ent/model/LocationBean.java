/*
 * Holds a place's title, address, latitude and longitude as a serializable bean, so one object
 * carries all four values together.
 */
package com.veldania.souyue.ent.model;

/**
 * A place to find the way to: its title, address and position.
 */
public class LocationBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String address;
    /**
     * Both coordinates read 0.0 until set, and 0.0 is a valid value, so an unset place cannot be
     * told apart from one at 0,0.
     */
    private double lat;
    private double lng;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
