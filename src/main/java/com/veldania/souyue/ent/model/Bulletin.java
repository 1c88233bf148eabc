/*
 * Holds one notice's id, title and time as a serializable bean with plain getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A shop's latest notice as the square lists it.
 */
public class Bulletin implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String title;
    /**
     * The Date object is stored as given, so the setter's caller and later getters share the same
     * instance.
     */
    private java.util.Date time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

}
