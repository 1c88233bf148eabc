/*
 * Holds one store's id, name, address, phone, image and map position, plus its distance, as a
 * serializable bean read and written through getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A store of a company, with its distance from the user in km (negative when unknown).
 */
public class MenDian implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long mendian_id;
    private String name;
    private String address;
    private String phone;
    /**
     * Kept as one String, exactly as set.
     */
    private String img;
    /**
     * lng comes before lat here, and both read 0.0 until set.
     */
    private double lng;
    private double lat;
    /**
     * This is a primitive, so it reads 0.0 until set, the same as a store right at the user's
     * spot. A negative value such as -1 is what marks the distance as unknown.
     */
    private double distance;

    public long getMendian_id() {
        return mendian_id;
    }

    public void setMendian_id(long mendian_id) {
        this.mendian_id = mendian_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

}
