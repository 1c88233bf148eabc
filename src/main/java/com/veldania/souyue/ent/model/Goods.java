/*
 * Holds one product's id, name and image text as a serializable bean with plain getters and
 * setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A product of a company site.
 */
public class Goods implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long gd_id;
    private String gd_name;
    /**
     * Kept as one String, exactly as set; no parsing is done here.
     */
    private String imgs;

    public long getGd_id() {
        return gd_id;
    }

    public void setGd_id(long gd_id) {
        this.gd_id = gd_id;
    }

    public String getGd_name() {
        return gd_name;
    }

    public void setGd_name(String gd_name) {
        this.gd_name = gd_name;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

}
