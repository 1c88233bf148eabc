/*
 * Holds a company's mall id, name, address, phone, logo and map position as a serializable bean
 * with plain getters and setters. CARD_IS_SET gives the card flag value for code that compares
 * against it.
 */
package com.veldania.souyue.ent.model;

/**
 * A company's contact details.
 */
public class Company implements java.io.Serializable {
    /**
     * The fixed value lets a serialized object still be read after compatible changes, such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;
    /** card_set value of a company that gives a member card on subscribing. */
    public static final int CARD_IS_SET = 1;
    /**
     * Reads 0 until set.
     */
    private long mall_id;
    private String company_name;
    private String company_address;
    private String company_phone;
    private String company_logo;
    /**
     * lng and lat default to 0.0 when never set, so an unset position reads as the point 0,0.
     */
    private double lng;
    private double lat;

    public long getMall_id() {
        return mall_id;
    }

    public void setMall_id(long mall_id) {
        this.mall_id = mall_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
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

}
